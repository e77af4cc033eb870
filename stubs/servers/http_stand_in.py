"""Shared by the HTTP stand-ins in this folder: serves a handler on 127.0.0.1 until SIGTERM or Ctrl-C."""
import signal
import sys
from http.server import HTTPServer


def serve(handler, port, name):
    server = HTTPServer(("127.0.0.1", port), handler)
    signal.signal(signal.SIGTERM, lambda signum, frame: sys.exit(0))
    print("%s stand-in on 127.0.0.1:%d" % (name, server.server_address[1]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
