/*
 * Defines ItemList, which carries a repeated field 1 of FlagValue messages. Size computation and
 * writing both skip null array slots and treat a null array as empty, which keeps the two in step.
 * mergeFrom grows the array by the number of consecutive field 1 entries it finds, keeping
 * existing items at the front.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

// Item container messages
public interface ItemContainer {
    
    // Item list
    public static final class ItemList extends MessageNano {
        // Field number 1: One or more item messages
        public FlagMessages.FlagValue[] items = FlagMessages.FlagValue.emptyArray();

        /**
         * A cachedSize of -1 marks the size as not yet computed.
         */
        public ItemList() {
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    FlagMessages.FlagValue element = this.items[i];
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
                        // Counts the run of consecutive tag-10 entries starting at this one, then
                        // rewinds, so a single allocation holds them all. A run of 1 added to an
                        // empty list gives an array of length 1 and skips the loop below.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int currentLength = this.items == null ? 0 : this.items.length;
                        FlagMessages.FlagValue[] newArray = new FlagMessages.FlagValue[currentLength + arrayLength];
                        
                        if (currentLength != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, currentLength);
                        }
                        
                        int j = currentLength;
                        // Within the run, each element but the last is followed by a tag 10 that
                        // was already counted and must be consumed before the next readMessage.
                        // The final element is read after the loop without consuming the tag that
                        // follows it, so the outer readTag handles that tag.
                        for (; j < newArray.length - 1; j++) {
                            newArray[j] = new FlagMessages.FlagValue();
                            input.readMessage(newArray[j]);
                            input.readTag();
                        }
                        
                        newArray[j] = new FlagMessages.FlagValue();
                        input.readMessage(newArray[j]);
                        this.items = newArray;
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
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    FlagMessages.FlagValue element = this.items[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }
    }
}
