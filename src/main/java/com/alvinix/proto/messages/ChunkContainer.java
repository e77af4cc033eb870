package com.alvinix.proto.messages;

import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

// Chunk container message
public interface ChunkContainer {
    
    // Chunk list
    public static final class ChunkList extends e {
        // Field number 1: One or more chunk messages
        public SessionMessages.Envelope[] chunks = SessionMessages.Envelope.emptyArray();

        /**
         * Sets the cached size to -1 so it counts as not yet computed.
         */
        public ChunkList() {
            this.g_2 = -1;
        }

        @Override
        protected final int a() {
            int size = super.a();
            if (this.chunks != null && this.chunks.length > 0) {
                for (int i = 0; i < this.chunks.length; i++) {
                    SessionMessages.Envelope element = this.chunks[i];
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
                        // Counts the run of consecutive field 1 tags ahead, for example 3, so the
                        // array grows by 3 in a single copy.
                        int arrayLength = g.b(input, 10);
                        int currentLength = this.chunks == null ? 0 : this.chunks.length;
                        SessionMessages.Envelope[] newArray = new SessionMessages.Envelope[currentLength + arrayLength];
                        
                        if (currentLength != 0) {
                            System.arraycopy(this.chunks, 0, newArray, 0, currentLength);
                        }
                        
                        int j = currentLength;
                        // Reads the next tag after each chunk but the last; the final tag read
                        // belongs to the outer loop.
                        for (; j < newArray.length - 1; j++) {
                            newArray[j] = new SessionMessages.Envelope();
                            input.a(newArray[j]);
                            input.a();
                        }
                        
                        newArray[j] = new SessionMessages.Envelope();
                        input.a(newArray[j]);
                        this.chunks = newArray;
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
            if (this.chunks != null && this.chunks.length > 0) {
                for (int i = 0; i < this.chunks.length; i++) {
                    SessionMessages.Envelope element = this.chunks[i];
                    if (element != null) {
                        output.a(1, element);
                    }
                }
            }
            super.a(output);
        }
    }
}
