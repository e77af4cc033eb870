/*
 * Carries a type code on field 2, a byte string on field 3 and a flags value on field 4. Each
 * field is left out of both size and output while it holds its default. mergeFrom keeps only type
 * values 0 to 9 and flags 0 to 3, and replaces data whole on every occurrence of field 3.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public interface HeaderMessages {
    public final static class Header extends MessageNano {

        /**
         * 0 is the default and is not written. Parsing accepts 0 to 9.
         */
        public int type = 0;
        public byte data[];
        /**
         * 0 is the default. Parsing accepts 0 to 3, and other values leave the field unchanged.
         */
        public int flags = 0;

        public Header() {
            // data starts as the shared empty array EMPTY_BYTES, and Arrays.equals against it decides
            // whether data is counted and written, so a parsed empty array is also omitted.
            data = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            if(type != 0)
                i += CodedOutputByteBufferNano.computeInt32Size(2, type);
            if(!Arrays.equals(data, WireFormatNano.EMPTY_BYTES))
                i += CodedOutputByteBufferNano.computeBytesSize(3, data);
            if(flags != 0)
                i += CodedOutputByteBufferNano.computeInt32Size(4, flags);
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

                            case 16: // '\020'
                                int j = input.readInt32();
                                // A value outside 0..9 is consumed and dropped, leaving type as
                                // before. For example, 12 on the wire has no effect.
                                switch(j)
                                {
                                case 0: // '\0'
                                case 1: // '\001'
                                case 2: // '\002'
                                case 3: // '\003'
                                case 4: // '\004'
                                case 5: // '\005'
                                case 6: // '\006'
                                case 7: // '\007'
                                case 8: // '\b'
                                case 9: // '\t'
                                    type = j;
                                    break;
                                }
                                break;

                            case 26: // '\032'
                                // Each occurrence replaces data, so with repeated field 3 the last
                                // one wins.
                                data = input.readBytes();
                                break;

                            case 32: // ' '
                                int k = input.readInt32();
                                // Accepts 0 to 3. A value such as 4 is read but not stored.
                                switch(k)
                                {
                                case 0: // '\0'
                                case 1: // '\001'
                                case 2: // '\002'
                                case 3: // '\003'
                                    flags = k;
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
            // Written in ascending field order, matching the terms summed in
            // computeSerializedSize.
            if(type != 0)
                output.writeInt32(2, type);
            if(!Arrays.equals(data, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, data);
            if(flags != 0)
                output.writeInt32(4, flags);
            super.writeTo(output);
        }
    }
}
