/*
 * Defines Event, a message with a metadata submessage, a sequence number and a one-of payload
 * whose field number, 3 to 9, selects one of seven message types. The private payloadCase records
 * which payload field arrived last, and payload holds its message. computeSerializedSize and
 * writeTo emit the payload only under that field number, so at most one payload field is ever
 * written. mergeFrom is the only shown code that sets the payload, and getRecord exposes it only
 * when it holds the field 9 GroupList.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

// Event message with a one-of payload in fields 3 to 9
public interface EventContainer {
    
    // Event
    public static final class Event extends MessageNano {
        /**
         * Field number of the payload currently held, or 0 when none is set. It must always change
         * together with payload, because writeTo and computeSerializedSize cast payload on the
         * basis of this value alone.
         */
        private int payloadCase = 0;
        
        // Field number 1: Metadata message
        public EmptyContainer.EmptyMessage metadata = null;
        // Field number 2: Integer sequence number
        public int sequence = 0;
        
        // Payload message selected by payloadCase
        private Object payload = null;

        /**
         * Resets the one-of to empty (case 0, null payload), so no payload field is written until
         * mergeFrom reads one.
         */
        public Event() {
            this.payloadCase = 0;
            this.payload = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.metadata != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.metadata);
            }
            // Sequence is written as uint32, so a negative value takes 5 bytes; mergeFrom reads it
            // back with readInt32, which restores the same int.
            if (this.sequence != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.sequence);
            }
            // Only one of these branches can match; for case 7, only field 7 adds its tag, length
            // prefix and body.
            if (this.payloadCase == 3) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.payload);
            }
            if (this.payloadCase == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.payload);
            }
            if (this.payloadCase == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.payload);
            }
            if (this.payloadCase == 6) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.payload);
            }
            if (this.payloadCase == 7) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) this.payload);
            }
            if (this.payloadCase == 8) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano) this.payload);
            }
            if (this.payloadCase == 9) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano) this.payload);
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
                    case 10:
                        // Metadata is an EmptyMessage, so its body is skipped on read. The
                        // instance is still kept, so writeTo emits field 1 again as an empty
                        // submessage: tag 10, then length 0.
                        if (this.metadata == null) {
                            this.metadata = new EmptyContainer.EmptyMessage();
                        }
                        input.readMessage(this.metadata);
                        break;
                    case 16:
                        this.sequence = input.readInt32();
                        break;
                    case 26:
                        // A repeated occurrence of the same payload field merges into the existing
                        // message. A different field replaces the previous payload, so the last
                        // case seen wins: fields 3 then 4 leave payloadCase at 4, and the
                        // ModeSetting is dropped.
                        if (this.payloadCase != 3) {
                            this.payload = new ModeInfo.ModeSetting();
                        }
                        input.readMessage((MessageNano) this.payload);
                        this.payloadCase = 3;
                        break;
                    case 34:
                        if (this.payloadCase != 4) {
                            this.payload = new ItemListMessages.ItemList();
                        }
                        input.readMessage((MessageNano) this.payload);
                        this.payloadCase = 4;
                        break;
                    case 42:
                        if (this.payloadCase != 5) {
                            this.payload = new FlagListMessages.FlagList();
                        }
                        input.readMessage((MessageNano) this.payload);
                        this.payloadCase = 5;
                        break;
                    case 50:
                        if (this.payloadCase != 6) {
                            this.payload = new FlagListMessagesAlt.FlagListAlt();
                        }
                        input.readMessage((MessageNano) this.payload);
                        this.payloadCase = 6;
                        break;
                    case 58:
                        if (this.payloadCase != 7) {
                            this.payload = new ItemContainer.ItemList();
                        }
                        input.readMessage((MessageNano) this.payload);
                        this.payloadCase = 7;
                        break;
                    case 66:
                        if (this.payloadCase != 8) {
                            this.payload = new ChunkContainer.ChunkList();
                        }
                        input.readMessage((MessageNano) this.payload);
                        this.payloadCase = 8;
                        break;
                    case 74:
                        if (this.payloadCase != 9) {
                            this.payload = new RecordContainer.GroupList();
                        }
                        input.readMessage((MessageNano) this.payload);
                        this.payloadCase = 9;
                        break;
                    default:
                        // Unknown tags, including any for field numbers above 9, are skipped;
                        // false from parseUnknownField means an end-group tag closed this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.metadata != null) {
                output.writeMessage(1, this.metadata);
            }
            if (this.sequence != 0) {
                output.writeUInt32(2, this.sequence);
            }
            // Fields are written in field-number order, the same order computeSerializedSize uses,
            // so the size it computes matches the bytes written here.
            if (this.payloadCase == 3) {
                output.writeMessage(3, (MessageNano) this.payload);
            }
            if (this.payloadCase == 4) {
                output.writeMessage(4, (MessageNano) this.payload);
            }
            if (this.payloadCase == 5) {
                output.writeMessage(5, (MessageNano) this.payload);
            }
            if (this.payloadCase == 6) {
                output.writeMessage(6, (MessageNano) this.payload);
            }
            if (this.payloadCase == 7) {
                output.writeMessage(7, (MessageNano) this.payload);
            }
            if (this.payloadCase == 8) {
                output.writeMessage(8, (MessageNano) this.payload);
            }
            if (this.payloadCase == 9) {
                output.writeMessage(9, (MessageNano) this.payload);
            }
            super.writeTo(output);
        }

        /**
         * Returns the field 9 payload as a GroupList, or null when the event holds no payload or
         * holds a different one.
         */
        public final RecordContainer.GroupList getRecord() {
            return this.payloadCase == 9 ? (RecordContainer.GroupList) this.payload : null;
        }
    }
}
