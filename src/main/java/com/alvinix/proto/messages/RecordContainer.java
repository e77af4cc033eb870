/*
 * Defines a three-level message tree: GroupList holds repeated TripletGroup messages, each
 * TripletGroup holds repeated IndexTriplet messages, and each IndexTriplet holds three ints. Event
 * stores a GroupList as its field 9 payload. At each level, mergeFrom appends repeated elements to
 * those already held and passes each nested message to readMessage, so parsing descends the tree.
 * writeTo and computeSerializedSize go through the same arrays in order, skipping null slots and
 * zero fields, so the sizes match the bytes written.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

// Record triplet container messages
public interface RecordContainer {
    
    // Index triplet: three int fields
    public static final class IndexTriplet extends MessageNano {
        /**
         * Shared zero-length array returned by emptyArray and used as TripletGroup's default; it
         * is volatile so the double-checked lock publishes it correctly.
         */
        private static volatile IndexTriplet[] emptyCache;
        
        // Field number 1: First index
        public int start = 0;
        // Field number 2: Second index
        public int end = 0;
        // Field number 3: Third index
        public int step = 0;

        public IndexTriplet() {
            this.cachedSize = -1;
        }

        /**
         * Creates the empty array once under the library's lazy-init lock; later calls skip the
         * lock because the volatile field is already set.
         */
        public static IndexTriplet[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new IndexTriplet[0];
                    }
                }
            }
            return emptyCache;
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Start and step are written as uint32 while end uses int32, so a negative end costs
            // 10 value bytes and a negative start 5; readInt32 returns the same int for both
            // forms. For example, end = -1 adds 11 bytes (a tag plus ten), while start = -1 adds
            // 6.
            if (this.start != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.start);
            }
            if (this.end != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.end);
            }
            if (this.step != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.step);
            }
            return size;
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 marks the end of the input. Tags 8, 16 and 24 are fields 1 to 3 as
                    // varints, and parseUnknownField skips any other tag.
                    case 0:
                        return this;
                    case 8:
                        this.start = input.readInt32();
                        break;
                    case 16:
                        this.end = input.readInt32();
                        break;
                    case 24:
                        this.step = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.start != 0) {
                output.writeUInt32(1, this.start);
            }
            if (this.end != 0) {
                output.writeInt32(2, this.end);
            }
            if (this.step != 0) {
                output.writeUInt32(3, this.step);
            }
            super.writeTo(output);
        }
    }
    
    // Triplet group
    public static final class TripletGroup extends MessageNano {
        /**
         * Zero-length array shared as GroupList's default groups value, built lazily in
         * emptyArray.
         */
        private static volatile TripletGroup[] emptyCache;
        
        // Field number 1: One or more triplet message instances
        public IndexTriplet[] triplets = IndexTriplet.emptyArray();

        public TripletGroup() {
            this.cachedSize = -1;
        }

        public static TripletGroup[] emptyArray() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyCache == null) {
                        emptyCache = new TripletGroup[0];
                    }
                }
            }
            return emptyCache;
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each non-null triplet adds its tag, a length prefix and its own serialized size. A
            // triplet with all three fields at 0 still adds 2 bytes: tag 10 and length 0.
            if (this.triplets != null && this.triplets.length > 0) {
                for (int i = 0; i < this.triplets.length; i++) {
                    IndexTriplet element = this.triplets[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // Sizes the new array once from the run of consecutive tag-10 entries,
                        // counted from this one with the position rewound; existing triplets keep
                        // their indexes at the front.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int currentLength = this.triplets == null ? 0 : this.triplets.length;
                        IndexTriplet[] newArray = new IndexTriplet[currentLength + arrayLength];
                        
                        if (currentLength != 0) {
                            System.arraycopy(this.triplets, 0, newArray, 0, currentLength);
                        }
                        
                        int j = currentLength;
                        // Each triplet in the run except the last is followed by an already
                        // counted tag 10, which readTag consumes. The last triplet is read after
                        // the loop, so the next tag stays for the outer switch. For example, 0
                        // existing and 2 incoming triplets: one is read in the loop and one after
                        // it.
                        for (; j < newArray.length - 1; j++) {
                            newArray[j] = new IndexTriplet();
                            input.readMessage(newArray[j]);
                            input.readTag();
                        }
                        
                        newArray[j] = new IndexTriplet();
                        input.readMessage(newArray[j]);
                        this.triplets = newArray;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.triplets != null && this.triplets.length > 0) {
                for (int i = 0; i < this.triplets.length; i++) {
                    IndexTriplet element = this.triplets[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }
    }
    
    // Group list
    public static final class GroupList extends MessageNano {
        // Field number 1: One or more primitive triplet group messages
        public TripletGroup[] groups = TripletGroup.emptyArray();

        /**
         * Unlike the two element types, GroupList has no emptyArray. Its cachedSize starts at -1,
         * so its size is computed on first request.
         */
        public GroupList() {
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // A null or empty groups array adds nothing, so a GroupList with no groups serializes
            // to zero bytes; as an Event payload it becomes just tag 74 and length 0.
            if (this.groups != null && this.groups.length > 0) {
                for (int i = 0; i < this.groups.length; i++) {
                    TripletGroup element = this.groups[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // Uses the same append scheme as TripletGroup: count the run of tag-10
                        // entries, allocate once, copy the old groups, then read each new group,
                        // which in turn parses its own triplets.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int currentLength = this.groups == null ? 0 : this.groups.length;
                        TripletGroup[] newArray = new TripletGroup[currentLength + arrayLength];
                        
                        if (currentLength != 0) {
                            System.arraycopy(this.groups, 0, newArray, 0, currentLength);
                        }
                        
                        int j = currentLength;
                        for (; j < newArray.length - 1; j++) {
                            newArray[j] = new TripletGroup();
                            input.readMessage(newArray[j]);
                            input.readTag();
                        }
                        
                        newArray[j] = new TripletGroup();
                        input.readMessage(newArray[j]);
                        this.groups = newArray;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.groups != null && this.groups.length > 0) {
                for (int i = 0; i < this.groups.length; i++) {
                    TripletGroup element = this.groups[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }
    }
}
