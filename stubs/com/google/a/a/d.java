// Stand-in for the shrunk protobuf-nano runtime (InvalidProtocolBufferNanoException): hands on to
// javanano's exception.
package com.google.a.a;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public class d extends InvalidProtocolBufferNanoException {
    public d(String message) {
        super(message);
    }
}
