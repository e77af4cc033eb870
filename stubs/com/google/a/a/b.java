// Stand-in for the shrunk protobuf-nano runtime (CodedOutputByteBufferNano): hands on to javanano,
// turning IOException into b.a.
package com.google.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import java.io.IOException;

public final class b {
    /** OutOfSpaceException. */
    public static class a extends IOException {
        public a(String message) {
            super(message);
        }
    }

    private final CodedOutputByteBufferNano out;

    public b(byte[] buf, int len) {
        out = CodedOutputByteBufferNano.newInstance(buf, 0, len);
    }

    private static a wrap(IOException ex) {
        if (ex instanceof a) return (a) ex;
        a x = new a(ex.getMessage());
        x.initCause(ex);
        return x;
    }

    public void a(int field, int value) throws a {
        try { out.writeInt32(field, value); } catch (IOException ex) { throw wrap(ex); }
    }

    public void b(int field, int value) throws a {
        try { out.writeUInt32(field, value); } catch (IOException ex) { throw wrap(ex); }
    }

    public void a(int field, long value) throws a {
        try { out.writeInt64(field, value); } catch (IOException ex) { throw wrap(ex); }
    }

    public void a(int field, boolean value) throws a {
        try { out.writeBool(field, value); } catch (IOException ex) { throw wrap(ex); }
    }

    public void a(int field, String value) throws a {
        try { out.writeString(field, value); } catch (IOException ex) { throw wrap(ex); }
    }

    public void a(int field, byte[] value) throws a {
        try { out.writeBytes(field, value); } catch (IOException ex) { throw wrap(ex); }
    }

    /** writeMessage: tag, varint length, message. */
    public void a(int field, e msg) throws a {
        try { out.writeTag(field, 2); } catch (IOException ex) { throw wrap(ex); }
        a(msg);
    }

    /** writeMessageNoTag: varint length, message. */
    public void a(e msg) throws a {
        try { out.writeRawVarint32(msg.d()); } catch (IOException ex) { throw wrap(ex); }
        msg.a(this);
    }

    public static int a(int field) {
        return CodedOutputByteBufferNano.computeTagSize(field);
    }

    public static int b(int value) {
        return CodedOutputByteBufferNano.computeRawVarint32Size(value);
    }

    public static int a(long value) {
        return CodedOutputByteBufferNano.computeRawVarint64Size(value);
    }

    /** Size of bytes field 3 (the only field it is used for). */
    public static int a(byte[] value) {
        return CodedOutputByteBufferNano.computeBytesSize(3, value);
    }

    public static int b(byte[] value) {
        return CodedOutputByteBufferNano.computeBytesSizeNoTag(value);
    }

    public static int c(int field, int value) {
        return CodedOutputByteBufferNano.computeInt32Size(field, value);
    }

    public static int d(int field, int value) {
        return CodedOutputByteBufferNano.computeUInt32Size(field, value);
    }

    public static int b(int field, long value) {
        return CodedOutputByteBufferNano.computeInt64Size(field, value);
    }

    public static int b(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    public static int b(int field, e msg) {
        int size = msg.c();
        return a(field) + b(size) + size;
    }
}
