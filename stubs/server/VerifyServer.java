// Stand-in for the verification backend, which can't be had here: accepts the app's multipart uploads on this machine.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /upload with the headers Authorization (the user's token) and x-api-key, and the multipart
 * parts "file" and "type": stores the file under its new key and answers {"key": "..."}. An upload
 * without a token or an API key is refused with 401. Run: java stubs/server/VerifyServer.java [port]
 */
public final class VerifyServer {
    /** One stored upload. */
    public record Upload(String key, String type, String token, String apiKey, Path file) {}

    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Path store;

    public VerifyServer(int port) throws IOException {
        store = Files.createTempDirectory("uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upload", this::upload);
        server.start();
    }

    /** The base URL that the app's Flags.baseUrl points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        String apiKey = exchange.getRequestHeaders().getFirst("x-api-key");
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            answer(exchange, 400, "{\"error\":\"multipart POST expected\"}");
            return;
        }
        if (token == null || token.isEmpty() || apiKey == null || apiKey.isEmpty()) {
            answer(exchange, 401, "{\"error\":\"token and API key required\"}");
            return;
        }
        // ISO-8859-1 keeps every byte as one char, so the file's bytes come back unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = null;
        byte[] file = null;
        for (String part : body.split("--" + contentType.substring(at + 9).replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            if (headers.contains("name=\"type\"")) type = content;
            if (headers.contains("name=\"file\"")) file = content.getBytes(StandardCharsets.ISO_8859_1);
        }
        if (type == null || file == null) {
            answer(exchange, 400, "{\"error\":\"parts file and type required\"}");
            return;
        }
        String key = UUID.randomUUID().toString();
        uploads.add(new Upload(key, type, token, apiKey, Files.write(store.resolve(key), file)));
        answer(exchange, 200, "{\"key\":\"" + key + "\"}");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        VerifyServer server = new VerifyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Verification stand-in listening at " + server.url());
    }
}
