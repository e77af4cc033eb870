// Stand-in for the shrunk protobuf-nano runtime (InternalNano): hands on to javanano.
package com.google.a.a;

import com.google.protobuf.nano.InternalNano;

public final class c {
    public static final Object c = InternalNano.LAZY_INIT_LOCK;
}
