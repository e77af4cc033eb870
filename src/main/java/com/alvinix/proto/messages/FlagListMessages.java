/*
 * Holds a repeated boolean list on field 1 and accepts it in two wire forms: unpacked (tag 8, one
 * varint per value) and packed (tag 10, one length-prefixed run of varints). Either form adds
 * values after those already held. writeTo always uses the unpacked form, and
 * computeSerializedSize counts exactly those bytes.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface FlagListMessages {
    public final static class FlagList extends MessageNano {

        /**
         * Starts as the shared empty boolean array and is replaced, not filled, when values are
         * parsed.
         */
        public boolean[] values = WireFormatNano.EMPTY_BOOLEAN_ARRAY;

        public FlagList() {
            cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            if(values != null && values.length > 0) {
                // One tag byte per value, since tag 8 is a single byte.
                i += values.length * 1;
                // One byte per encoded bool. Three flags therefore cost 3 tag bytes plus 3 value
                // bytes, 6 in all.
                i += values.length * 1;
            }
            return i;
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            do {
                do {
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
                            // The count covers this value and every directly following tag-8
                            // value, so the array is sized once per run.
                            int j = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                            int k = values == null ? 0 : values.length;
                            boolean aflag[] = new boolean[j + k];
                            if(k != 0)
                                System.arraycopy(values, 0, aflag, 0, k);
                            for(; k < aflag.length - 1; k++) {
                                aflag[k] = input.readBool();
                                input.readTag();
                            }

                            aflag[k] = input.readBool();
                            values = aflag;
                            break;

                        case 10: // '\n'
                            // The length prefix becomes a temporary read limit. pushLimit returns
                            // the outer limit, which popLimit restores once the run is read.
                            int l = input.pushLimit(input.readInt32());
                            int i1 = input.getPosition();
                            int j1;
                            // The first pass only counts the values up to the limit so the array
                            // can be sized. rewindToPosition then goes back to the start of the
                            // run for the second pass that stores them.
                            for(j1 = 0; input.getBytesUntilLimit() > 0; j1++)
                                input.readBool();

                            input.rewindToPosition(i1);
                            int k1 = values != null ? values.length : 0;
                            boolean aflag1[] = new boolean[j1 + k1];
                            if(k1 != 0)
                                System.arraycopy(values, 0, aflag1, 0, k1);
                            for(; k1 < aflag1.length; k1++)
                                aflag1[k1] = input.readBool();

                            values = aflag1;
                            input.popLimit(l);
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
            if(values != null && values.length > 0) {
                // Each value gets its own tag, even if it was read in packed form.
                for(int i = 0; i < values.length; i++)
                    output.writeBool(1, values[i]);

            }
            super.writeTo(output);
        }
    }
}
