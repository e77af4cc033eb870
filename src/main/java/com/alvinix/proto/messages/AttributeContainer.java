package com.alvinix.proto.messages;

import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

// Attribute container message
public interface AttributeContainer {
    
    // Attribute
    public static final class Attribute extends e {
        /**
         * Shared zero-length array, built once and reused for Attribute arrays.
         */
        private static volatile Attribute[] emptyCache;
        
        // Field number 1: Type enum (values 0 to 3), defaults to 1
        public int type = 1;
        // Field number 2: Attribute name
        public String name = "";
        // Field number 3: Attribute size
        public int size = 0;
        // Field number 4: Attribute description string
        public String description = "";
        // Field number 5: Attribute priority
        public int priority = 0;
        // Field number 6: Timestamp
        public long timestamp = 0L;

        public Attribute() {
            this.g_2 = -1;
        }

        public static Attribute[] emptyArray() {
            if (emptyCache == null) {
                synchronized (c.c) {
                    if (emptyCache == null) {
                        emptyCache = new Attribute[0];
                    }
                }
            }
            return emptyCache;
        }

        @Override
        protected final int a() {
            int size = super.a();
            if (this.type != 1) {
                // Field 1 uses the same helper as field 3, and it must stay paired with the writer
                // calls below.
                size += b.c(1, this.type);
            }
            if (!this.name.equals("")) {
                size += b.b(2, this.name);
            }
            if (this.size != 0) {
                size += b.c(3, this.size);
            }
            if (!this.description.equals("")) {
                size += b.b(4, this.description);
            }
            if (this.priority != 0) {
                size += b.d(5, this.priority);
            }
            if (this.timestamp != 0L) {
                size += b.b(6, this.timestamp);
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
                    case 8:
                        // A value outside 0 to 3 is read and then dropped, so type keeps its
                        // previous value.
                        int value = input.f();
                        // Unknown enum values are ignored
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.type = value;
                                break;
                        }
                        break;
                    case 18:
                        this.name = input.d();
                        break;
                    case 24:
                        this.size = input.f();
                        break;
                    case 34:
                        this.description = input.d();
                        break;
                    case 40:
                        this.priority = input.f();
                        break;
                    case 48:
                        this.timestamp = input.b();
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
            if (this.type != 1) {
                output.a(1, this.type);
            }
            if (!this.name.equals("")) {
                output.a(2, this.name);
            }
            if (this.size != 0) {
                output.a(3, this.size);
            }
            if (!this.description.equals("")) {
                output.a(4, this.description);
            }
            if (this.priority != 0) {
                output.b(5, this.priority);
            }
            if (this.timestamp != 0L) {
                output.a(6, this.timestamp);
            }
            super.a(output);
        }
    }
}
