package com.alvinix.proto.messages;

import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

// Item container messages
public interface ItemContainer {
    
    // Item list
    public static final class ItemList extends e {
        // Field number 1: One or more item messages
        public FlagMessages.FlagValue[] items = FlagMessages.FlagValue.emptyArray();

        /**
         * Sets the cached size to -1 so it counts as not yet computed.
         */
        public ItemList() {
            this.g_2 = -1;
        }

        @Override
        protected final int a() {
            int size = super.a();
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    FlagMessages.FlagValue element = this.items[i];
                    if (element != null) {
                        size += b.b(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public final e a(com.google.a.a.a input) throws d {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // Counts how many consecutive field 1 entries lie ahead, including this
                        // one, so the array grows once per run instead of once per entry.
                        int arrayLength = g.b(input, 10);
                        int currentLength = this.items == null ? 0 : this.items.length;
                        FlagMessages.FlagValue[] newArray = new FlagMessages.FlagValue[currentLength + arrayLength];
                        
                        if (currentLength != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, currentLength);
                        }
                        
                        int j = currentLength;
                        // Every entry but the last is followed by reading the next tag. The last
                        // one leaves the tag read to the outer loop, which then sees whatever
                        // follows the run.
                        for (; j < newArray.length - 1; j++) {
                            newArray[j] = new FlagMessages.FlagValue();
                            input.a(newArray[j]);
                            input.a();
                        }
                        
                        newArray[j] = new FlagMessages.FlagValue();
                        input.a(newArray[j]);
                        this.items = newArray;
                        break;
                    }
                    default:
                        if (!g.a(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public final void a(b output) throws b.a {
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    FlagMessages.FlagValue element = this.items[i];
                    if (element != null) {
                        output.a(1, element);
                    }
                }
            }
            super.a(output);
        }
    }
}
