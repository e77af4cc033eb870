#!/usr/bin/env python3
"""Stand-in for the virus database update server the app downloads from (not the real service).

Serves HTTP GET on 127.0.0.1:
  .../version.txt  the version file VirusDbUpdater parses, key=value lines: virusdb=<version of the
                   database>, virusdb_md5=<MD5 hex of the database file>;
  .../bases.cvd    the signature database the scan engine reads: text lines
                   "<sha1 hex> <threat level> <verdict>", then the version as 4 little-endian bytes.
With a folder given, both are made on each request from FOLDER/bases.cvd (a FOLDER/version.txt, if
there, is served as it is); without one, the database is built from the sample list below.

Usage: python3 update_server.py [port] [folder]   (default 8702; point the app at it with
-Dupdate.url=http://127.0.0.1:8702). Stops on SIGTERM or Ctrl-C.
"""
import hashlib
import os
import struct
import sys
from http.server import BaseHTTPRequestHandler

from http_stand_in import serve

# (file content, threat level, verdict): the database lists the SHA-1 of each content
SAMPLES = [
    (b"security-app sample: risky payload\n", 9, "Trojan.SampleRisk.A"),
    (b"security-app sample: adware payload\n", 3, "Adware.SampleAds.B"),
]
SAMPLE_VERSION = 2
FOLDER = None


def database():
    if FOLDER is not None:
        with open(os.path.join(FOLDER, "bases.cvd"), "rb") as f:
            return f.read()
    lines = ["# signature database built by the update stand-in"]
    lines += ["%s %d %s" % (hashlib.sha1(data).hexdigest(), level, verdict) for data, level, verdict in SAMPLES]
    return ("\n".join(lines) + "\n").encode("ascii") + struct.pack("<i", SAMPLE_VERSION)


def version_file():
    if FOLDER is not None and os.path.exists(os.path.join(FOLDER, "version.txt")):
        with open(os.path.join(FOLDER, "version.txt"), "rb") as f:
            return f.read()
    data = database()
    version = struct.unpack("<i", data[-4:])[0]
    return ("virusdb=%d\nvirusdb_md5=%s\n" % (version, hashlib.md5(data).hexdigest())).encode("ascii")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split("?")[0]
        if path.endswith("/version.txt"):
            body = version_file()
        elif path.endswith("/bases.cvd"):
            body = database()
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    global FOLDER
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8702
    FOLDER = sys.argv[2] if len(sys.argv) > 2 else None
    serve(Handler, port, "update")


if __name__ == "__main__":
    main()
