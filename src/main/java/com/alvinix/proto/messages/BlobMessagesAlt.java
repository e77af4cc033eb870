/*
 * Encodes and decodes a message with the same wire layout as BlobMessage: an int type on field 1
 * that accepts 0 to 2, and repeated bytes on field 2. Sizing and writing skip a type of 0 and any
 * null blob. Parsing appends new blobs after existing ones, so a second merge adds to the list.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface BlobMessagesAlt {
    public final static class BlobMessageAlt extends MessageNano {

        public int type = 0;
        /**
         * Initialised to the library's shared empty array. mergeFrom swaps in a freshly built
         * array instead of filling this one.
         */
        public byte[] blobs[] = WireFormatNano.EMPTY_BYTES_ARRAY;

        public BlobMessageAlt() {
            // -1 means the serialized size has not been computed yet.
            cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            if(type != 0)
                i += CodedOutputByteBufferNano.computeInt32Size(1, type);
            if(blobs != null && blobs.length > 0) {
                int k = 0;
                int l = 0;
                for(int i1 = 0; i1 < blobs.length; i1++) {
                    byte abyte0[] = blobs[i1];
                    if(abyte0 != null) {
                        l++;
                        k += CodedOutputByteBufferNano.computeBytesSizeNoTag(abyte0);
                    }
                }
                i += k;
                // Each counted blob needs one tag byte, since tag 18 is a one-byte varint. Two
                // blobs of 1 and 4 bytes give k = 2 + 5 = 7 and l = 2, so 9 is added.
                i += l * 1;
            }
            return i;
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            do
            {
                do
                    {
                    label0:
                        {
                            int i = input.readTag();
                            switch(i)
                            {
                            default:
                                if(WireFormatNano.parseUnknownField(input, i))
                                    continue;
                                // fall through

                            case 0: // '\0'
                                break label0;

                            case 8: // '\b'
                                int j = input.readInt32();
                                // A value outside 0..2 is read and discarded, and type is left
                                // unchanged. For example, a 3 on the wire has no effect.
                                switch(j)
                                {
                                case 0: // '\0'
                                case 1: // '\001'
                                case 2: // '\002'
                                    type = j;
                                    break;
                                }
                                break;

                            case 18: // '\022'
                                // New entries are appended to existing ones, and the array grows
                                // by the run length getRepeatedFieldArrayLength reports.
                                int k = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                                int l = blobs != null ? blobs.length : 0;
                                byte abyte0[][] = new byte[k + l][];
                                if(l != 0)
                                    System.arraycopy(blobs, 0, abyte0, 0, l);
                                // The loop stores all but the final value, consuming the repeated
                                // tag 18 after each one. The final value is stored after the loop,
                                // leaving the following tag for readTag at the top.
                                for(; l < abyte0.length - 1; l++)
                                {
                                    abyte0[l] = input.readBytes();
                                    input.readTag();
                                }

                                abyte0[l] = input.readBytes();
                                blobs = abyte0;
                                break;
                            }
                            continue;
                        }
                    break;
                } while(true);
                return this;
            } while(true);
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(type != 0)
                output.writeInt32(1, type);
            if(blobs != null && blobs.length > 0) {
                // Null entries are skipped here just as in computeSerializedSize, so size and
                // output stay in step.
                for(int i = 0; i < blobs.length; i++) {
                    byte abyte0[] = blobs[i];
                    if(abyte0 != null)
                        output.writeBytes(2, abyte0);
                }

            }
            super.writeTo(output);
        }
    }
}
