package com.alvinix.proto.messages;

import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

// Event message with a one-of payload in fields 3 to 9
public interface EventContainer {
    
    // Event
    public static final class Event extends e {
        /**
         * 0 means no payload is set, and 3 to 9 name the field held in payload. Only one payload
         * field is ever held at a time.
         */
        private int payloadCase = 0;
        
        // Field number 1: Metadata message
        public EmptyContainer.EmptyMessage metadata = null;
        // Field number 2: Integer sequence number
        public int sequence = 0;
        
        // Payload message selected by payloadCase
        private Object payload = null;

        public Event() {
            this.payloadCase = 0;
            this.payload = null;
            this.g_2 = -1;
        }

        @Override
        protected final int a() {
            int size = super.a();
            if (this.metadata != null) {
                size += b.b(1, this.metadata);
            }
            if (this.sequence != 0) {
                size += b.d(2, this.sequence);
            }
            if (this.payloadCase == 3) {
                size += b.b(3, (e) this.payload);
            }
            if (this.payloadCase == 4) {
                size += b.b(4, (e) this.payload);
            }
            if (this.payloadCase == 5) {
                size += b.b(5, (e) this.payload);
            }
            if (this.payloadCase == 6) {
                size += b.b(6, (e) this.payload);
            }
            if (this.payloadCase == 7) {
                size += b.b(7, (e) this.payload);
            }
            if (this.payloadCase == 8) {
                size += b.b(8, (e) this.payload);
            }
            if (this.payloadCase == 9) {
                size += b.b(9, (e) this.payload);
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
                    case 10:
                        if (this.metadata == null) {
                            this.metadata = new EmptyContainer.EmptyMessage();
                        }
                        input.a(this.metadata);
                        break;
                    case 16:
                        this.sequence = input.f();
                        break;
                    case 26:
                        // A new object is built only when the case changes. Repeating field 3
                        // therefore merges into the existing ModeSetting.
                        if (this.payloadCase != 3) {
                            this.payload = new ModeInfo.ModeSetting();
                        }
                        // The cast relies on payload matching payloadCase. The case is updated
                        // only after the read, so a failed read leaves the new object under the
                        // old case number.
                        input.a((e) this.payload);
                        this.payloadCase = 3;
                        break;
                    case 34:
                        if (this.payloadCase != 4) {
                            this.payload = new ItemListMessages.ItemList();
                        }
                        input.a((e) this.payload);
                        this.payloadCase = 4;
                        break;
                    case 42:
                        if (this.payloadCase != 5) {
                            this.payload = new FlagListMessages.FlagList();
                        }
                        input.a((e) this.payload);
                        this.payloadCase = 5;
                        break;
                    case 50:
                        if (this.payloadCase != 6) {
                            this.payload = new FlagListMessagesAlt.FlagListAlt();
                        }
                        input.a((e) this.payload);
                        this.payloadCase = 6;
                        break;
                    case 58:
                        if (this.payloadCase != 7) {
                            this.payload = new ItemContainer.ItemList();
                        }
                        input.a((e) this.payload);
                        this.payloadCase = 7;
                        break;
                    case 66:
                        if (this.payloadCase != 8) {
                            this.payload = new ChunkContainer.ChunkList();
                        }
                        input.a((e) this.payload);
                        this.payloadCase = 8;
                        break;
                    case 74:
                        if (this.payloadCase != 9) {
                            this.payload = new RecordContainer.GroupList();
                        }
                        input.a((e) this.payload);
                        this.payloadCase = 9;
                        break;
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
            if (this.metadata != null) {
                output.a(1, this.metadata);
            }
            if (this.sequence != 0) {
                output.b(2, this.sequence);
            }
            if (this.payloadCase == 3) {
                output.a(3, (e) this.payload);
            }
            if (this.payloadCase == 4) {
                output.a(4, (e) this.payload);
            }
            if (this.payloadCase == 5) {
                output.a(5, (e) this.payload);
            }
            if (this.payloadCase == 6) {
                output.a(6, (e) this.payload);
            }
            if (this.payloadCase == 7) {
                output.a(7, (e) this.payload);
            }
            if (this.payloadCase == 8) {
                output.a(8, (e) this.payload);
            }
            if (this.payloadCase == 9) {
                output.a(9, (e) this.payload);
            }
            super.a(output);
        }

        /**
         * Returns null unless field 9 is the active payload.
         */
        public final RecordContainer.GroupList getRecord() {
            return this.payloadCase == 9 ? (RecordContainer.GroupList) this.payload : null;
        }
    }
}
