#!/usr/bin/env python3
"""Stand-in for the licence server camlibrary talks to (not the real service).

Serves camlibrary's signup_service POST requests on 127.0.0.1 and refuses every licence: a
licence key check is answered <Valid>false</Valid>, the other requests with an ErrorResponse
(801, licence key not found). It never answers a licence as valid.

Usage: python3 licence_server.py [port]   (default 8701; point the app at it with
-Dcam.url=http://127.0.0.1:8701). Stops on SIGTERM or Ctrl-C.
"""
import datetime
import sys
from http.server import BaseHTTPRequestHandler

from http_stand_in import serve

REFUSED_KEY = ("<CheckLicenseKeyResponse><Data><Valid>false</Valid><IsHalted>false</IsHalted>"
               "<Checkcode>{now}</Checkcode></Data></CheckLicenseKeyResponse>")
NOT_FOUND = ("<ErrorResponse><Data><Checkcode>{now}</Checkcode><Code>801</Code>"
             "<Message>License key not found</Message></Data></ErrorResponse>")
REPLIES = {
    "/signup_service/check_license_key": REFUSED_KEY,
    "/signup_service/get_license_for_customer": NOT_FOUND,
    "/signup_service/update_user_details": NOT_FOUND,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        self.rfile.read(int(self.headers.get("Content-Length") or 0))
        reply = REPLIES.get(self.path)
        if reply is None:
            self.send_error(404)
            return
        # Checkcode is the server time, as "yyyy-MM-dd'T'HH:mm:ss+hh:mm"
        now = datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%dT%H:%M:%S+00:00")
        body = ('<?xml version="1.0" encoding="UTF-8"?>' + reply.format(now=now)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/xml; charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8701
    serve(Handler, port, "licence")


if __name__ == "__main__":
    main()
