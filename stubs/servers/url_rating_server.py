#!/usr/bin/env python3
"""Stand-in for the URL rating server TcpUrlScanner talks to (not the real service).

A TLS server on 127.0.0.1 (certificate url_rating_server.crt for 127.0.0.1/localhost, trusted by
the app through url_rating_truststore.p12) that asks for the app's client certificate
(app_client.crt, the key in res/raw/keystore). On one connection it answers each request the
scanner writes: a varint-length-prefixed ModeMessage, then a varint-length-prefixed Envelope whose
PairList holds the StringPair (url, host without www. and scheme). The reply is a
varint-length-prefixed Event with field 9, a GroupList whose first TripletGroup lists the host's
categories from CATEGORIES below as IndexTriplet starts; a host it does not know gets only 109
(unrated), which the scanner skips.

Usage: python3 url_rating_server.py [port]   (default 8704; point the app at it with
-Durlrating.address=127.0.0.1:8704). Stops on SIGTERM or Ctrl-C.
"""
import os
import signal
import socket
import ssl
import sys
import threading

HERE = os.path.dirname(os.path.abspath(__file__))
UNRATED = 109
# host -> its categories in the order the rating lists them (the filter keys of
# res/xml/pref_filter_categories.xml, 1..8; UNRATED where a part of the site is not rated yet)
CATEGORIES = {
    "adult.example": [1],
    "casino.example": [2, 8],
    "phish.example": [3],
    "malware.example": [4, 3],
    "drugs.example": [5],
    "weapons.example": [6],
    "social.example": [7],
    "games.example": [8],
    "forum.example": [UNRATED, 7],
}


def read_varint(data, pos):
    value = shift = 0
    while True:
        byte = data[pos]
        pos += 1
        value |= (byte & 0x7F) << shift
        if not byte & 0x80:
            return value, pos
        shift += 7


def varint(value):
    out = bytearray()
    while True:
        byte = value & 0x7F
        value >>= 7
        if value:
            out.append(byte | 0x80)
        else:
            out.append(byte)
            return bytes(out)


def fields(data):
    """Yields (field number, value) of a message: an int for varints, bytes for length-delimited."""
    pos = 0
    while pos < len(data):
        key, pos = read_varint(data, pos)
        number, wire = key >> 3, key & 7
        if wire == 0:
            value, pos = read_varint(data, pos)
        elif wire == 2:
            length, pos = read_varint(data, pos)
            value, pos = data[pos:pos + length], pos + length
        elif wire == 1:
            value, pos = data[pos:pos + 8], pos + 8
        elif wire == 5:
            value, pos = data[pos:pos + 4], pos + 4
        else:
            raise ValueError("wire type %d" % wire)
        yield number, value


def message(number, body):
    return varint(number << 3 | 2) + varint(len(body)) + body


def reply_for(envelope):
    """The Event for an Envelope: categories of the host in its PairList (field 9)."""
    host = ""
    for number, value in fields(envelope):
        if number == 9:
            for item_number, pair in fields(value):
                if item_number == 1:
                    name = value_ = ""
                    for pair_number, text in fields(pair):
                        if pair_number == 1:
                            name = text.decode("utf-8")
                        elif pair_number == 2:
                            value_ = text.decode("utf-8")
                    host = (value_ or name).split("/")[0].lower()
    categories = CATEGORIES.get(host, [UNRATED])
    triplets = b"".join(message(1, varint(1 << 3) + varint(c)) for c in categories)
    event = message(9, message(1, triplets))
    return varint(len(event)) + event


class Connection:
    def __init__(self, conn):
        self.conn = conn
        self.buffer = b""

    def read_message(self):
        """The next varint-length-prefixed message, or None at the end of the stream."""
        while True:
            try:
                length, pos = read_varint(self.buffer, 0)
                if len(self.buffer) >= pos + length:
                    body = self.buffer[pos:pos + length]
                    self.buffer = self.buffer[pos + length:]
                    return body
            except IndexError:
                pass
            chunk = self.conn.recv(4096)
            if not chunk:
                return None
            self.buffer += chunk


def serve(context, plain):
    try:
        conn = context.wrap_socket(plain, server_side=True)
    except (OSError, ssl.SSLError):
        plain.close()  # a port probe or a client without the app's certificate
        return
    with conn:
        try:
            reader = Connection(conn)
            while True:
                mode = reader.read_message()
                envelope = reader.read_message()
                if mode is None or envelope is None:
                    return
                conn.sendall(reply_for(envelope))
        except (OSError, ValueError) as e:
            print("url rating stand-in: %s" % e, flush=True)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8704
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "url_rating_server.crt"), os.path.join(HERE, "url_rating_server.key"))
    context.verify_mode = ssl.CERT_REQUIRED
    context.load_verify_locations(os.path.join(HERE, "app_client.crt"))
    server = socket.create_server(("127.0.0.1", port))
    signal.signal(signal.SIGTERM, lambda signum, frame: sys.exit(0))
    print("url rating stand-in on 127.0.0.1:%d" % port, flush=True)
    try:
        while True:
            conn, _ = server.accept()
            threading.Thread(target=serve, args=(context, conn), daemon=True).start()
    except KeyboardInterrupt:
        pass
    finally:
        server.close()


if __name__ == "__main__":
    main()
