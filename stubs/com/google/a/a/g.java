// Stand-in for the shrunk protobuf-nano runtime (WireFormatNano): hands on to javanano, turning
// IOException into d.
package com.google.a.a;

import com.google.protobuf.nano.WireFormatNano;
import java.io.IOException;

public final class g {
    public static final int[] a = WireFormatNano.EMPTY_INT_ARRAY;
    public static final long[] b = WireFormatNano.EMPTY_LONG_ARRAY;
    public static final boolean[] e = WireFormatNano.EMPTY_BOOLEAN_ARRAY;
    public static final byte[][] g = WireFormatNano.EMPTY_BYTES_ARRAY;
    public static final byte[] h = WireFormatNano.EMPTY_BYTES;

    /** parseUnknownField. */
    public static boolean a(a input, int tag) throws d {
        try { return WireFormatNano.parseUnknownField(input.in(), tag); } catch (IOException ex) { throw com.google.a.a.a.wrap(ex); }
    }

    /** getRepeatedFieldArrayLength. */
    public static int b(a input, int tag) throws d {
        try { return WireFormatNano.getRepeatedFieldArrayLength(input.in(), tag); } catch (IOException ex) { throw com.google.a.a.a.wrap(ex); }
    }
}
