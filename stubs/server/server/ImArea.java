// Tree B's IM side of the server: each user's XMPP account (a prosody account file under the property im.data, its password the
// user's token) and the chat attachments (POST /im/file, multipart field "file" → the file id; GET /im/file/<id> → the bytes).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class ImArea {

    private static final Map<String, byte[]> FILES = new HashMap<>();

    private ImArea() {
    }

    /** Makes or updates the user's IM account: login uuid, password the token (prosody reads the file on each login). */
    static void account(JsonObject user, String token) {
        String data = System.getProperty("im.data");
        if (data == null) return;
        Path file = Paths.get(data, "im%2eexample", "accounts", user.get("uuid").getAsString() + ".dat");
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, ("return {\n\t[\"password\"] = \"" + token.replace("\\", "\\\\").replace("\"", "\\\"") + "\";\n};\n")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("IM account not written: " + file, e);
        }
    }

    static void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] answer;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] bytes = upload(AppServer.readAll(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
            if (bytes == null) {
                status = 400;
                answer = "no file".getBytes(StandardCharsets.UTF_8);
            } else {
                synchronized (FILES) {
                    String id = "f" + (FILES.size() + 1);
                    FILES.put(id, bytes);
                    answer = id.getBytes(StandardCharsets.UTF_8);
                }
            }
        } else {
            synchronized (FILES) {
                answer = FILES.get(path.substring(path.lastIndexOf('/') + 1));
            }
            if (answer == null) {
                status = 404;
                answer = "no such file".getBytes(StandardCharsets.UTF_8);
            }
        }
        System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " -> " + status + " " + answer.length + " bytes");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The content of the multipart part named "file", or null. */
    private static byte[] upload(byte[] raw, String type) {
        if (type == null || !type.contains("boundary=")) return null;
        Map<String, byte[]> files = new HashMap<>();
        TreeB.multipart(raw, type.substring(type.indexOf("boundary=") + 9), new HashMap<String, String>(), files);
        return files.get("file");
    }

}
