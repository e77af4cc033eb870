// Stand-in for the shrunk protobuf-nano runtime (MessageNano), for use with the javanano-backed
// a (input) and b (output).
package com.google.a.a;

public abstract class e {
    /** cachedSize. */
    protected volatile int g_2 = -1;

    /** computeSerializedSize. */
    protected int a() {
        return 0;
    }

    /** writeTo. */
    public void a(b output) throws b.a {
    }

    /** mergeFrom. */
    public abstract e a(a input) throws d;

    /** getSerializedSize. */
    public int c() {
        int size = a();
        g_2 = size;
        return size;
    }

    /** getCachedSize. */
    int d() {
        if (g_2 < 0) c();
        return g_2;
    }
}
