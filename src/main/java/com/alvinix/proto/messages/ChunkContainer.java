/*
 * Defines ChunkList, a message whose only field, number 1, repeats Envelope messages.
 * computeSerializedSize and writeTo go through the array in order and skip null slots, so both
 * agree on the output, and a null array counts as empty. mergeFrom appends incoming elements to
 * the existing array rather than replacing it, so merging twice accumulates chunks.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

// Chunk container message
public interface ChunkContainer {
    
    // Chunk list
    public static final class ChunkList extends MessageNano {
        // Field number 1: One or more chunk messages
        public SessionMessages.Envelope[] chunks = SessionMessages.Envelope.emptyArray();

        /**
         * A cachedSize of -1 means the size has not been computed yet.
         */
        public ChunkList() {
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.chunks != null && this.chunks.length > 0) {
                for (int i = 0; i < this.chunks.length; i++) {
                    SessionMessages.Envelope element = this.chunks[i];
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
                        // getRepeatedFieldArrayLength counts this tag plus the consecutive tag-10
                        // entries that follow it, then rewinds the input, so the array is sized
                        // only once. For example, 2 existing chunks and 3 incoming entries give a
                        // new array of 5.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int currentLength = this.chunks == null ? 0 : this.chunks.length;
                        SessionMessages.Envelope[] newArray = new SessionMessages.Envelope[currentLength + arrayLength];
                        
                        if (currentLength != 0) {
                            System.arraycopy(this.chunks, 0, newArray, 0, currentLength);
                        }
                        
                        int j = currentLength;
                        // Every element except the last is followed by another tag 10 that was
                        // already counted, so readTag consumes it here; without that call, the
                        // next readMessage would take the tag as a length. The last element, read
                        // after the loop, leaves the tag that follows it for the outer switch.
                        for (; j < newArray.length - 1; j++) {
                            newArray[j] = new SessionMessages.Envelope();
                            input.readMessage(newArray[j]);
                            input.readTag();
                        }
                        
                        newArray[j] = new SessionMessages.Envelope();
                        input.readMessage(newArray[j]);
                        this.chunks = newArray;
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
            if (this.chunks != null && this.chunks.length > 0) {
                for (int i = 0; i < this.chunks.length; i++) {
                    SessionMessages.Envelope element = this.chunks[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }
    }
}
