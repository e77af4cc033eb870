#!/usr/bin/env python3
"""Stand-in for the web service that takes the app's false-positive reports (not the real service).

Takes the JSON that SafeListHelper posts to /ws.php?op=sendEmail when an app is put on the trusted
list, keeps each report (appended as one line to the file named on the command line, if any) and
answers {"status": "sent", "reports": N}.

Usage: python3 report_server.py [port] [file]   (default 8705; point the app at it with
-Dreport.url=http://127.0.0.1:8705). Stops on SIGTERM or Ctrl-C.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler

from http_stand_in import serve

reports = []


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        if self.path != "/ws.php?op=sendEmail":
            self.send_error(404)
            return
        try:
            report = json.loads(body)
        except ValueError:
            self.send_error(400)
            return
        reports.append(report)
        if len(sys.argv) > 2:
            with open(sys.argv[2], "a", encoding="utf-8") as out:
                out.write(json.dumps(report) + "\n")
        reply = json.dumps({"status": "sent", "reports": len(reports)}).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8705
    serve(Handler, port, "report")


if __name__ == "__main__":
    main()
