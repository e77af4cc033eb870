/*
 * PairList carries a repeated list of StringPair messages on field 1 and a repeated int list, ids,
 * on field 2. StringPair carries a name string and a value string. ids is read in unpacked form
 * (tag 16) or packed form (tag 18) and always written unpacked, one tag per id. Both repeated
 * fields add to what is already held during a merge. StringPair.getInstances lazily creates one
 * shared zero-length array, which every new PairList uses as its starting items.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface PairMessages {
    public final static class PairList extends MessageNano {

        public StringPair items[];
        public int ids[];

        public PairList()
        {
            // Shared zero-length array. mergeFrom assigns a new array rather than writing into it,
            // so no instance's data reaches another through this sharing.
            items = StringPair.getInstances();
            ids = WireFormatNano.EMPTY_INT_ARRAY;
            cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            if(items != null && items.length > 0)
            {
                for(int j = 0; j < items.length; j++)
                {
                    StringPair stringpair = items[j];
                    if(stringpair != null)
                        i += CodedOutputByteBufferNano.computeMessageSize(1, stringpair);
                }

            }
            if(ids != null && ids.length > 0)
            {
                int k = 0;
                for(int l = 0; l < ids.length; l++)
                    k += CodedOutputByteBufferNano.computeRawVarint32Size(ids[l]);

                i += k;
                // One tag byte is counted per id, matching the output.writeUInt32(2, ...) call in the write
                // loop.
                i += ids.length * 1;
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

                        case 10: // '\n'
                            // Counts this element and every directly following tag-10 element, so
                            // the array is sized for the whole run at once.
                            int j = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int k = items == null ? 0 : items.length;
                            StringPair astringpair[] = 
                                new StringPair[j + k];
                            if(k != 0)
                                System.arraycopy(items, 0, astringpair, 0, k);
                            // All but the last element consume the next tag 10 after being read.
                            // The last is read after the loop so the outer readTag sees the
                            // following tag.
                            for(; k < astringpair.length - 1; k++)
                            {
                                astringpair[k] = new StringPair();
                                input.readMessage(astringpair[k]);
                                input.readTag();
                            }

                            astringpair[k] = new StringPair();
                            input.readMessage(astringpair[k]);
                            items = astringpair;
                            break;

                        case 16: // '\020'
                            // Unpacked ids: one varint per tag 16, counted as a consecutive run
                            // like the items above.
                            int l = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                            int i1 = ids == null ? 0 : ids.length;
                            int ai[] = new int[l + i1];
                            if(i1 != 0)
                                System.arraycopy(ids, 0, ai, 0, i1);
                            for(; i1 < ai.length - 1; i1++)
                            {
                                ai[i1] = input.readInt32();
                                input.readTag();
                            }

                            ai[i1] = input.readInt32();
                            ids = ai;
                            break;

                        case 18: // '\022'
                            // Packed ids: the length prefix sets a temporary limit, and pushLimit
                            // returns the outer limit for popLimit to restore.
                            int j1 = input.pushLimit(input.readInt32());
                            int k1 = input.getPosition();
                            int l1;
                            // Counting pass: ids are decoded only to learn how many fit within the
                            // limit. The position is then rewound for the storing pass.
                            for(l1 = 0; input.getBytesUntilLimit() > 0; l1++)
                                input.readInt32();

                            input.rewindToPosition(k1);
                            int i2 = ids == null ? 0 : ids.length;
                            int ai1[] = new int[l1 + i2];
                            if(i2 != 0)
                                System.arraycopy(ids, 0, ai1, 0, i2);
                            // Stores exactly the counted number of ids after the kept ones. For 2
                            // existing ids and a packed run of 3, ids ends with 5.
                            for(; i2 < ai1.length; i2++)
                                ai1[i2] = input.readInt32();

                            ids = ai1;
                            // Restores the enclosing limit. Without this, later fields would be
                            // cut off at the packed run's end.
                            input.popLimit(j1);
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
            if(items != null && items.length > 0)
            {
                for(int i = 0; i < items.length; i++)
                {
                    StringPair stringpair = items[i];
                    if(stringpair != null)
                        output.writeMessage(1, stringpair);
                }

            }
            if(ids != null && ids.length > 0)
            {
                for(int j = 0; j < ids.length; j++)
                    output.writeUInt32(2, ids[j]);

            }
            super.writeTo(output);
        }
    }

    /**
     * Empty strings are the defaults, so a pair with both strings empty adds only what super.computeSerializedSize()
     * counts.
     */
    public final static class StringPair extends MessageNano {

        /**
         * volatile makes a thread that sees a non-null value also see the fully built array.
         */
        private static volatile StringPair cache[];
        public String name;
        public String value;

        public static StringPair[] getInstances()
        {
            // Double-checked creation: the unlocked check skips the lock once the array exists,
            // and the check inside the lock makes sure only one array is ever assigned.
            if(cache == null)
                synchronized(InternalNano.LAZY_INIT_LOCK)
                {
                    if(cache == null)
                        cache = new StringPair[0];
                }
            return cache;
        }

        public StringPair()
        {
            // Empty strings are the defaults. The skip checks in computeSerializedSize and writeTo
            // compare against "".
            name = "";
            value = "";
            cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            // Each non-empty string costs a tag, a length varint and its UTF-8 bytes. A 3-letter
            // ASCII name costs 5.
            if(!name.equals(""))
                i += CodedOutputByteBufferNano.computeStringSize(1, name);
            if(!value.equals(""))
                i += CodedOutputByteBufferNano.computeStringSize(2, value);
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

                        case 10: // '\n'
                            // Each occurrence replaces name, so the last field-1 string wins.
                            name = input.readString();
                            break;

                        case 18: // '\022'
                            // Replaces value in the same way; the last field-2 string wins.
                            value = input.readString();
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
            // Field 1 is written before field 2, in the order computeSerializedSize counts them.
            if(!name.equals(""))
                output.writeString(1, name);
            if(!value.equals(""))
                output.writeString(2, value);
            super.writeTo(output);
        }
    }

}
