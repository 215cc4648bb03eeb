#!/usr/bin/env python3
"""Stand-in for the app's outside servers, not the real services: the channel service
(tvapp.example), the upload feed (gdata.youtube.com) and the menu icon host (channels.example).
It answers on 127.0.0.1:80 from channels.json and uploads.json beside it; the hosts file beside
it points those names here. Image paths get image.png."""
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))


def read(name, mode='r'):
    with open(os.path.join(HERE, name), mode) as f:
        return f.read()


CHANNELS = json.loads(read('channels.json'))
UPLOADS = json.loads(read('uploads.json'))
IMAGE = read('image.png', 'rb')


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        parts = url.path.strip('/').split('/')
        if url.path.endswith('/api.php') and 'getchanel' in query:
            body = {'data': [c for c in CHANNELS if c['cid'] == query['getchanel']]}
        elif parts[:3] == ['feeds', 'api', 'users'] and len(parts) == 5 and parts[4] == 'uploads':
            videos = UPLOADS.get(parts[3], [])
            start = max(int(query.get('start-index', 1)), 1) - 1
            page = videos[start:start + int(query.get('max-results', 25))]
            body = {'data': {'totalItems': len(videos), 'items': [
                {'id': vid, 'title': title, 'duration': duration,
                 'thumbnail': {'hqDefault': 'http://gdata.youtube.com/vi/%s/hqdefault.png' % vid}}
                for vid, title, duration in page]}}
        elif parts[0] in ('vi', 'tvapp') and url.path.endswith('.png'):
            return self.send(200, 'image/png', IMAGE)
        else:
            return self.send(404, 'text/plain', b'not found')
        self.send(200, 'application/json', json.dumps(body).encode())

    def send(self, code, content_type, data):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', 80), Handler).serve_forever()
