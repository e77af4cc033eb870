#!/usr/bin/env python3
"""Stand-in for the cloud hash lookup UdpScanEngine asks (not the real service).

Answers UdpScanEngine's UDP requests on 127.0.0.1 from its own list of SHA-1 hashes (a text file,
one hex hash a line, '#' starts a comment). A lookup request (byte 0 = 4) carries the file's SHA-1
in bytes 26-45; the reply echoes the request's bytes 1-4, then a count of 1 and, in byte 5 (the
byte the engine reads), 2 when the hash is on the list ("malicious") or 1 when it is not. An
upload request (byte 0 = 6) is acknowledged the same way with byte 5 = 0.

Usage: python3 cloud_lookup.py [port] [list]   (default 8703 and cloud_hashes.txt beside this
file; point the app at it with -Dcloud.lookup=127.0.0.1:8703). Stops on SIGTERM or Ctrl-C.
"""
import os
import signal
import socket
import sys


def load(path):
    with open(path) as f:
        lines = (line.split("#", 1)[0].strip().lower() for line in f)
        return {line for line in lines if line}


def answer(request, hashes):
    if len(request) >= 46 and request[0] == 4:
        verdict = 2 if request[26:46].hex() in hashes else 1
    elif len(request) >= 5 and request[0] == 6:
        verdict = 0
    else:
        return None
    return request[1:5] + bytes([1, verdict])


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8703
    path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "cloud_hashes.txt")
    hashes = load(path)
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind(("127.0.0.1", port))
    signal.signal(signal.SIGTERM, lambda signum, frame: sys.exit(0))
    print("cloud lookup stand-in on 127.0.0.1:%d (%d hashes)" % (port, len(hashes)), flush=True)
    try:
        while True:
            request, peer = sock.recvfrom(2048)
            reply = answer(request, hashes)
            if reply is not None:
                sock.sendto(reply, peer)
    except KeyboardInterrupt:
        pass
    finally:
        sock.close()


if __name__ == "__main__":
    main()
