/*
 * Checks that the generated nano messages encode to exact protobuf wire bytes and parse back, that
 * two length-prefixed messages written back to back can be read one after the other from a longer
 * zero-padded buffer, and that fields a message does not define are skipped while parsing. frame()
 * builds each length-plus-body array, and bytes() turns int literals into the expected byte
 * arrays.
 */
package com.alvinix.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvinix.proto.messages.EnvelopeMessages;
import com.alvinix.proto.messages.HeaderMessages;
import com.alvinix.proto.messages.ModeMessages;
import com.alvinix.proto.messages.PairMessages;
import com.alvinix.proto.messages.RecordMessages;
import com.alvinix.proto.messages.SessionMessages;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The messages through protobuf-nano: wire bytes, the varint-length framing TcpUrlScanner uses,
 * and unknown fields.
 */
public class ProtoNanoTest {

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        // The cast keeps the low 8 bits, so unsigned literals such as 0xac can be written and
        // become the signed byte -84.
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /** As TcpUrlScanner.serialize: varint length, then the message. */
    private static byte[] frame(MessageNano msg) throws IOException {
        int length = msg.getSerializedSize();
        // The array is exactly the body plus the varint holding its length, because
        // writeMessageNoTag writes that varint and then the body.
        byte[] buff = new byte[length + CodedOutputByteBufferNano.computeRawVarint32Size(length)];
        CodedOutputByteBufferNano.newInstance(buff, 0, buff.length).writeMessageNoTag(msg);
        return buff;
    }

    @Test
    public void recordItemHasItsWireBytesAndParsesBack() throws Exception {
        RecordMessages.RecordItem item = new RecordMessages.RecordItem();
        item.kind = 1;
        item.flags = 300;
        item.payload = bytes(7, 8);
        item.label = "ok";
        item.active = true;
        byte[] out = new byte[item.getSerializedSize()];
        item.writeTo(CodedOutputByteBufferNano.newInstance(out, 0, out.length));

        // Each field is a tag byte (field number shifted left by 3, with wire type 0 for varints
        // and 2 for length-delimited values), then its value. For example, 300 encodes as 0xac
        // 0x02: its low 7 bits, 0x2c, get the continuation bit 0x80, and 300 >> 7 gives 2.
        assertArrayEquals(bytes(0x08, 1, 0x10, 0xac, 0x02, 0x1a, 2, 7, 8, 0x22, 2, 'o', 'k', 0x28, 1), out);

        RecordMessages.RecordItem back = new RecordMessages.RecordItem();
        // mergeFrom reads fields until the end of the buffer, so the whole array is taken as one
        // message.
        back.mergeFrom(CodedInputByteBufferNano.newInstance(out));
        assertEquals(1, back.kind);
        assertEquals(300, back.flags);
        assertArrayEquals(bytes(7, 8), back.payload);
        assertEquals("ok", back.label);
        assertTrue(back.active);
    }

    @Test
    public void framedRequestsAreReadBackOneByOne() throws Exception {
        ModeMessages.ModeMessage mode = new ModeMessages.ModeMessage();
        mode.mode = 0;
        mode.level = 6;
        HeaderMessages.Header header = new HeaderMessages.Header();
        header.type = 7;
        header.data = "1700000000000".getBytes();
        PairMessages.PairList pairs = new PairMessages.PairList();
        pairs.items = new PairMessages.StringPair[] {new PairMessages.StringPair()};
        // new char[100] holds 100 NUL chars, which become 'p', so the name alone is 123 characters
        // and the envelope passes 127 bytes.
        pairs.items[0].name = "http://www.example.com/" + new String(new char[100]).replace('\0', 'p');
        pairs.items[0].value = "example.com";
        EnvelopeMessages.Envelope envelope = new EnvelopeMessages.Envelope();
        envelope.status = 65;
        envelope.header = header;
        envelope.which = 9;
        envelope.payload = pairs;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] modeFrame = frame(mode);
        stream.write(modeFrame);
        byte[] envelopeFrame = frame(envelope);
        stream.write(envelopeFrame);

        // mode 0 is still written, as 0x08 0, so the body is 4 bytes and the prefix is the single
        // byte 4.
        assertArrayEquals(bytes(4, 0x08, 0, 0x10, 6), modeFrame);
        // Over 127 bytes, so the length takes two varint bytes.
        int length = envelope.getSerializedSize();
        assertTrue(length > 127);
        // The first varint byte is the low 7 bits of the length with the continuation bit set.
        assertEquals((length & 0x7f) | 0x80, envelopeFrame[0] & 0xff);
        // The second byte is the rest of the length, which only holds while the length is below
        // 16384 and fits in two bytes.
        assertEquals(length >> 7, envelopeFrame[1]);

        // Read as TcpUrlScanner reads its reply: from a larger, zero-padded buffer.
        byte[] received = new byte[1024];
        System.arraycopy(stream.toByteArray(), 0, received, 0, stream.size());
        CodedInputByteBufferNano in = CodedInputByteBufferNano.newInstance(received);
        ModeMessages.ModeMessage modeBack = new ModeMessages.ModeMessage();
        // readMessage reads the varint length and stops at the end of that frame, so the next call
        // starts at the envelope. The zero padding after the two frames is never read.
        in.readMessage(modeBack);
        EnvelopeMessages.Envelope envelopeBack = new EnvelopeMessages.Envelope();
        in.readMessage(envelopeBack);

        assertEquals(6, modeBack.level);
        assertEquals(65, envelopeBack.status);
        assertEquals(7, envelopeBack.header.type);
        assertArrayEquals(header.data, envelopeBack.header.data);
        assertEquals(9, envelopeBack.which);
        PairMessages.StringPair pair = ((PairMessages.PairList) envelopeBack.payload).items[0];
        assertEquals(pairs.items[0].name, pair.name);
        assertEquals("example.com", pair.value);
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        // stamp=5 (field 1), then unknown field 7 (varint 300) and field 9 (bytes "zz"),
        // then note="hi" (field 2).
        byte[] data = bytes(0x08, 5, 0x38, 0xac, 0x02, 0x4a, 2, 'z', 'z', 0x12, 2, 'h', 'i');
        SessionMessages.StampInfo stamp = new SessionMessages.StampInfo();
        stamp.mergeFrom(CodedInputByteBufferNano.newInstance(data));

        assertEquals(5L, stamp.stamp);
        assertEquals("hi", stamp.note);
        // 6 bytes counts only the known fields: 0x08 5 for stamp and 0x12 2 'h' 'i' for note. The
        // 9 bytes of unknown fields are not kept and would not be written back.
        assertEquals(6, stamp.getSerializedSize());
    }
}
