/*
 * Wraps an optional header on field 1, a status number on field 2, and at most one payload taken
 * from six message types on fields 4 to 9. which records the field number of the payload held, and
 * payload holds the instance itself. computeSerializedSize and writeTo both branch on which, so
 * only that payload is counted and written. mergeFrom swaps in a new payload instance when a
 * different payload field arrives and merges into the current one when the same field repeats.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface EnvelopeMessages {
    public final static class Envelope extends MessageNano {

        // field number of the payload currently held, 0 when none is set
        public int which = 0;
        /**
         * null means no header; it is then neither counted nor written.
         */
        public HeaderMessages.Header header = null;
        /**
         * 0 is the default and is left out of size and output. Any other value is written as field
         * 2.
         */
        public int status = 0;
        /**
         * Typed as Object. Its class depends on which, following the pairing set in mergeFrom (4
         * BlobHolder, 5 ByteHolder, 6 RecordList, 7 BlobMessage, 8 BlobMessageAlt, 9 PairList).
         */
        public Object payload = null;

        public Envelope() {
            which = 0;
            payload = null;
            cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            if(header != null)
                i += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if(status != 0)
                i += CodedOutputByteBufferNano.computeUInt32Size(2, status);
            // Each branch casts payload to MessageNano, so payload must be a MessageNano whenever which is 4..9.
            if(which == 4)
                i += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano)payload);
            if(which == 5)
                i += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano)payload);
            if(which == 6)
                i += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano)payload);
            if(which == 7)
                i += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano)payload);
            if(which == 8)
                i += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano)payload);
            if(which == 9)
                i += CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano)payload);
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
                                // A repeated header is merged into the existing one rather than
                                // replacing it.
                                if(header == null)
                                    header = new HeaderMessages.Header();
                                // readMessage reads a length prefix and merges that many bytes
                                // into header within a temporary limit.
                                input.readMessage(header);
                                break;

                            case 16: // '\020'
                                // Stored as read, with no range check, unlike the enum-style
                                // fields in the other messages.
                                status = input.readInt32();
                                break;

                            case 34: // '"'
                                // A payload of another kind, or none, is dropped and replaced by a
                                // fresh BlobHolder. If field 4 repeats, the new bytes merge into
                                // the existing holder. For example, field 4 followed by field 5
                                // leaves a ByteHolder in payload and 5 in which.
                                if(which != 4)
                                    payload = new BlobMessages.BlobHolder();
                                input.readMessage((MessageNano)payload);
                                which = 4;
                                break;

                            case 42: // '*'
                                if(which != 5)
                                    payload = new ByteMessages.ByteHolder();
                                input.readMessage((MessageNano)payload);
                                which = 5;
                                break;

                            case 50: // '2'
                                if(which != 6)
                                    payload = new RecordMessages.RecordList();
                                input.readMessage((MessageNano)payload);
                                which = 6;
                                break;

                            case 58: // ':'
                                if(which != 7)
                                    payload = new BlobMessages2.BlobMessage();
                                input.readMessage((MessageNano)payload);
                                which = 7;
                                break;

                            case 66: // 'B'
                                if(which != 8)
                                    payload = new BlobMessagesAlt.BlobMessageAlt();
                                input.readMessage((MessageNano)payload);
                                which = 8;
                                break;

                            case 74: // 'J'
                                if(which != 9)
                                    payload = new PairMessages.PairList();
                                input.readMessage((MessageNano)payload);
                                which = 9;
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
        public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
            if(header != null)
                output.writeMessage(1, header);
            if(status != 0)
                output.writeUInt32(2, status);
            // Only the payload named by which is written. With which at 0, no payload field
            // appears even if payload is non-null.
            if(which == 4)
                output.writeMessage(4, (MessageNano)payload);
            if(which == 5)
                output.writeMessage(5, (MessageNano)payload);
            if(which == 6)
                output.writeMessage(6, (MessageNano)payload);
            if(which == 7)
                output.writeMessage(7, (MessageNano)payload);
            if(which == 8)
                output.writeMessage(8, (MessageNano)payload);
            if(which == 9)
                output.writeMessage(9, (MessageNano)payload);
            // super.writeTo runs after all fields, as in computeSerializedSize.
            super.writeTo(output);
        }
    }
}
