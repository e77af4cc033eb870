/*
 * Defines EmptyMessage, a message with no fields: mergeFrom reads and discards every field until
 * the input ends or an end-group tag appears. It overrides neither the size method nor writeTo, so
 * it serializes to zero bytes.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

// Empty container message
public interface EmptyContainer {
    
    // Empty message: skips every field it reads
    public static final class EmptyMessage extends MessageNano {
        
        public EmptyMessage() {
            this.cachedSize = -1;
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // False here means an end-group tag was met, which closes this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
