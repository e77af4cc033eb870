/*
 * Holds a repeated list of AttributeContainer.Attribute messages on field 1. Each parsed element
 * is a new instance filled by readMessage, and new elements are added after existing ones. Null
 * slots in items are skipped by both computeSerializedSize and writeTo, so a list with gaps is
 * written compactly.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ItemListMessages {
    public final static class ItemList extends MessageNano {

        /**
         * Starts as the array from AttributeContainer.Attribute.emptyArray(). Parsing assigns a
         * new array instead of changing it.
         */
        public AttributeContainer.Attribute[] items = AttributeContainer.Attribute.emptyArray();

        public ItemList() {
            cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            if(items != null && items.length > 0) {
                for(int j = 0; j < items.length; j++) {
                    AttributeContainer.Attribute attribute = items[j];
                    if(attribute != null)
                        i += CodedOutputByteBufferNano.computeMessageSize(1, attribute);
                }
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
                                // Counts this element and every directly following tag-10 element,
                                // so one array covers the whole run.
                                int j = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                                int k = items != null ? items.length : 0;
                                AttributeContainer.Attribute[] attributes = 
                                    new AttributeContainer.Attribute[j + k];
                                if(k != 0)
                                    System.arraycopy(items, 0, attributes, 0, k);
                                // Elements before the last consume the repeated tag 10 that
                                // follows them. The last one is read after the loop without
                                // consuming a tag.
                                for(; k < attributes.length - 1; k++) {
                                    attributes[k] = new AttributeContainer.Attribute();
                                    input.readMessage(attributes[k]);
                                    input.readTag();
                                }

                                // The final element is read outside the loop so the next tag is
                                // left for the outer readTag.
                                attributes[k] = new AttributeContainer.Attribute();
                                input.readMessage(attributes[k]);
                                items = attributes;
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
            if(items != null && items.length > 0) {
                for(int i = 0; i < items.length; i++) {
                    AttributeContainer.Attribute attribute = items[i];
                    // Null slots are skipped here, matching the size count.
                    if(attribute != null)
                        output.writeMessage(1, attribute);
                }

            }
            super.writeTo(output);
        }
    }
}
