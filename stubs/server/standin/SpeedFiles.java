// Stand-in for the speed-test file server (a server this project cannot have here), on loopback:
// GET /downFile sends bytes, POST /upload/check reads the whole body and says how much came. Both
// move a 64 KB chunk every 60 ms (about 1 MB/s), as a network would, so a transfer takes time.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SpeedFiles {
    public static final int DOWNLOAD_SIZE = 2 * 1024 * 1024;
    private static final int CHUNK = 64 * 1024;

    private final HttpServer server;

    public SpeedFiles() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/downFile", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, DOWNLOAD_SIZE);
            byte[] chunk = new byte[CHUNK];
            try (OutputStream out = exchange.getResponseBody()) {
                for (int sent = 0; sent < DOWNLOAD_SIZE; sent += chunk.length) {
                    out.write(chunk, 0, Math.min(chunk.length, DOWNLOAD_SIZE - sent));
                    out.flush();
                    pace();
                }
            }
        });
        server.createContext("/upload/check", exchange -> {
            long size = 0;
            byte[] buffer = new byte[CHUNK];
            try (InputStream in = exchange.getRequestBody()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    size += n;
                    if (size / CHUNK != (size - n) / CHUNK) {
                        pace();
                    }
                }
            }
            BackEnd.send(exchange, "application/json",
                    ("{\"result\":10000,\"size\":" + size + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    private static void pace() {
        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
