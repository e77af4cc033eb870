// Stand-in for the shrunk protobuf-nano runtime (CodedInputByteBufferNano): hands on to javanano,
// turning IOException into d.
package com.google.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

public final class a {
    private final CodedInputByteBufferNano in;

    public a(byte[] buf) {
        in = CodedInputByteBufferNano.newInstance(buf);
    }

    static d wrap(IOException ex) {
        if (ex instanceof d) return (d) ex;
        d x = new d(ex.getMessage());
        x.initCause(ex);
        return x;
    }

    CodedInputByteBufferNano in() {
        return in;
    }

    public int a() throws d {
        try { return in.readTag(); } catch (IOException ex) { throw wrap(ex); }
    }

    /** readMessage: varint length, then the message within that limit. */
    public void a(e msg) throws d {
        try {
            int old = in.pushLimit(in.readRawVarint32());
            msg.a(this);
            in.checkLastTagWas(0);
            in.popLimit(old);
        } catch (IOException ex) { throw wrap(ex); }
    }

    public long b() throws d {
        try { return in.readInt64(); } catch (IOException ex) { throw wrap(ex); }
    }

    public int b(int limit) throws d {
        try { return in.pushLimit(limit); } catch (IOException ex) { throw wrap(ex); }
    }

    public boolean c() throws d {
        try { return in.readBool(); } catch (IOException ex) { throw wrap(ex); }
    }

    public void c(int oldLimit) {
        in.popLimit(oldLimit);
    }

    public String d() throws d {
        try { return in.readString(); } catch (IOException ex) { throw wrap(ex); }
    }

    public void d(int position) {
        in.rewindToPosition(position);
    }

    public byte[] e() throws d {
        try { return in.readBytes(); } catch (IOException ex) { throw wrap(ex); }
    }

    public int f() throws d {
        try { return in.readInt32(); } catch (IOException ex) { throw wrap(ex); }
    }

    public int g() {
        return in.getBytesUntilLimit();
    }

    public int h() {
        return in.getPosition();
    }
}
