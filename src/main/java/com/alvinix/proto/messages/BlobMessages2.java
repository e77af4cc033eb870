/*
 * Encodes and decodes a protobuf message holding an int type on field 1 and a repeated bytes list
 * on field 2, using the nano runtime. computeSerializedSize and writeTo apply the same skip rules,
 * so the counted size matches the bytes written: type is left out at 0, and null entries in blobs
 * are left out of both. mergeFrom reads tags until the input ends or an unknown tag is refused.
 * Blobs read from the input are added after the ones the instance already holds, so merging two
 * inputs into one instance joins their lists rather than replacing the first.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Each class here keeps the same rules: fields at their default value are neither counted nor
 * written, and unknown tags are handed to WireFormatNano.parseUnknownField, which decides whether parsing goes on.
 */
public interface BlobMessages2 {
    public final static class BlobMessage extends MessageNano {

        public int type = 0;
        /**
         * Starts as the library's shared empty array. Parsing builds a new array and assigns it,
         * and never writes into the old one.
         */
        public byte[] blobs[] = WireFormatNano.EMPTY_BYTES_ARRAY;

        public BlobMessage() {
            // -1 marks the serialized size as not yet computed.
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
                        // computeBytesSizeNoTag counts the length varint plus the bytes
                        // themselves. A 200-byte blob costs 2 + 200.
                        k += CodedOutputByteBufferNano.computeBytesSizeNoTag(abyte0);
                    }
                }
                i += k;
                // Adds one tag byte per non-null blob, because the field-2 tag 18 fits in a single
                // varint byte. For blobs of 3 and 200 bytes plus one null, k is (1+3)+(2+200)=206
                // and l is 2, so 208 is added.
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
                            // A tag of 0 ends the loop, and so does any unknown tag parseUnknownField rejects,
                            // through the fall-through into case 0.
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
                                // Only 0, 1 and 2 are kept. Any other value is still consumed from
                                // the input but dropped, and type keeps what it held before.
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
                                // getRepeatedFieldArrayLength gives the number of consecutive field-2 entries; they are
                                // appended after the blobs already held, so repeated occurrences
                                // accumulate. For example, 2 existing and 3 new give an array of
                                // 5.
                                int k = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                                int l = blobs != null ? blobs.length : 0;
                                byte abyte0[][] = new byte[k + l][];
                                if(l != 0)
                                    System.arraycopy(blobs, 0, abyte0, 0, l);
                                // Each entry except the last is followed on the wire by another
                                // tag 18, which readTag consumes. The last value is read without
                                // taking the next tag, so the outer loop reads that tag itself.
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
                for(int i = 0; i < blobs.length; i++) {
                    byte abyte0[] = blobs[i];
                    if(abyte0 != null)
                        output.writeBytes(2, abyte0);
                }

            }
            // Fields are written in ascending field order before super.writeTo adds its part.
            super.writeTo(output);
        }
    }
}
