/*
 * Encodes two enum-style ints: mode on field 1 and level on field 2. Unlike the other messages
 * here, mode is always counted and written, even at 0. level defaults to 1 and is left out only
 * while it equals 1. mergeFrom keeps mode values 0 and 1 and level values 1 to 6, and reads and
 * drops any other value.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ModeMessages {
    public final static class ModeMessage extends MessageNano {

        public int mode = 0;
        /**
         * Defaults to 1, not 0, so the skip checks in computeSerializedSize and writeTo compare
         * against 1.
         */
        public int level = 1;

        public ModeMessage() {
            cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            // Counted unconditionally, so a mode of 0 still costs 2 bytes: tag 8 and a zero
            // varint.
            i += CodedOutputByteBufferNano.computeInt32Size(1, mode);
            if(level != 1)
                i += CodedOutputByteBufferNano.computeInt32Size(2, level);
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
                                // Only 0 and 1 are stored. A 2 on the wire leaves mode unchanged.
                                switch(j)
                                {
                                case 0: // '\0'
                                case 1: // '\001'
                                    mode = j;
                                    break;
                                }
                                break;

                            case 16: // '\020'
                                int k = input.readInt32();
                                // 0 is not in the accepted set. A level of 0 or 7 on the wire is
                                // dropped and level keeps its value.
                                switch(k)
                                {
                                case 1: // '\001'
                                case 2: // '\002'
                                case 3: // '\003'
                                case 4: // '\004'
                                case 5: // '\005'
                                case 6: // '\006'
                                    level = k;
                                    break;
                                }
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
            // Always written, matching the unconditional term in computeSerializedSize.
            output.writeInt32(1, mode);
            if(level != 1)
                output.writeInt32(2, level);
            super.writeTo(output);
        }
    }
}
