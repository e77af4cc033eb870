package com.alvinix.proto.messages;

import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

// Empty container message
public interface EmptyContainer {
    
    // Empty message: skips every field it reads
    public static final class EmptyMessage extends e {
        
        public EmptyMessage() {
            this.g_2 = -1;
        }

        @Override
        public final e a(com.google.a.a.a input) throws d {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!g.a(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
