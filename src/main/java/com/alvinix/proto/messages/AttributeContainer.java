/*
 * Defines one flat protobuf-nano message, Attribute, with six scalar fields numbered 1 to 6.
 * writeTo and computeSerializedSize check the fields in the same order and skip any field still at
 * its default (type 1, empty strings, zeros), so the size one reports matches the bytes the other
 * writes. mergeFrom reads tags until the input ends or an end-group tag appears. It overwrites
 * each field it sees and skips unknown ones, so fields absent from the input keep whatever the
 * object already held.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

// Attribute container message
public interface AttributeContainer {
    
    // Attribute
    public static final class Attribute extends MessageNano {
        /**
         * Lazily created zero-length array handed out by emptyArray; it is volatile so the
         * double-checked lock in emptyArray publishes it correctly to other threads.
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

        /**
         * A cachedSize of -1 marks the serialized size as not yet computed, so the first size
         * query runs computeSerializedSize.
         */
        public Attribute() {
            this.cachedSize = -1;
        }

        /**
         * Returns one shared zero-length array to use as a default repeated-field value; sharing
         * it does no harm because an empty array has no slots to change.
         */
        public static Attribute[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new Attribute[0];
                    }
                }
            }
            return emptyCache;
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Type is compared with 1, not 0, because 1 is its default; a type of 0 is therefore
            // written and costs 2 bytes (tag 8, then value 0).
            if (this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
            }
            if (this.size != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.size);
            }
            if (!this.description.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.description);
            }
            // Priority is sized and written as uint32, so a negative value takes 5 bytes here
            // instead of the 10 an int32 would take; mergeFrom reads it back with readInt32, which
            // restores the same int bits.
            if (this.priority != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, this.priority);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.timestamp);
            }
            return size;
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint
                // and 18 is field 2 length-delimited. A tag of 0 means the input is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        int value = input.readInt32();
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
                        this.name = input.readString();
                        break;
                    case 24:
                        this.size = input.readInt32();
                        break;
                    case 34:
                        this.description = input.readString();
                        break;
                    case 40:
                        this.priority = input.readInt32();
                        break;
                    case 48:
                        this.timestamp = input.readInt64();
                        break;
                    default:
                        // parseUnknownField skips a field this message does not know and returns
                        // false only on an end-group tag, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != 1) {
                output.writeInt32(1, this.type);
            }
            if (!this.name.equals("")) {
                output.writeString(2, this.name);
            }
            if (this.size != 0) {
                output.writeInt32(3, this.size);
            }
            if (!this.description.equals("")) {
                output.writeString(4, this.description);
            }
            if (this.priority != 0) {
                output.writeUInt32(5, this.priority);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(6, this.timestamp);
            }
            super.writeTo(output);
        }
    }
}
