// The other version's API (Tree B): form posts to /<api>/<method>, the token in the Authorization header; one area class per <api>.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TreeB {

    /** What an area answers: the HTTP status and the JSON body (the app parses the body on any status). */
    static final class Reply {
        final int status;
        final JsonElement body;
        byte[] bytes;
        String type = "application/json; charset=utf-8";

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A picture (ImageArea), sent as its bytes. */
    static Reply bytes(byte[] image) {
        return raw(image, "image/jpeg");
    }

    /** A web page, sent as it is. */
    static Reply html(String page) {
        return raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static Reply raw(byte[] bytes, String type) {
        Reply reply = new Reply(200, null);
        reply.bytes = bytes;
        reply.type = type;
        return reply;
    }

    /** A request: the method (the path's last part), its form fields, its uploaded files and the caller's token. */
    static final class Request {
        final String method;
        final Map<String, String> form;
        final Map<String, byte[]> files;
        final String token;

        Request(String method, Map<String, String> form, Map<String, byte[]> files, String token) {
            this.method = method;
            this.form = form;
            this.files = files;
            this.token = token;
        }

        String get(String name) {
            return form.get(name);
        }
    }

    /** One area of the API; null when it has no method of that name. */
    interface Area {
        Reply handle(AppServer server, Request request);
    }

    /** The areas by the first part of the path (UserApi.login → /user/login); several may share one part. */
    private static final Map<String, List<Area>> AREAS = new HashMap<>();

    static {
        register("user", new Accounts());
        register("propertyfee", new PropertyFeeArea());
        register("pay", new PayArea());
        for (String api : new String[] {"maintenance", "complaint"}) register(api, new TicketsArea());
        register("cleanness", new CleannessArea());
        for (String api : new String[] {"apartment", "apartment2", "region"}) register(api, new HousesArea());
        register("home", new VerifyArea());
        register("image", new ImageArea());
        register("home", new ShopArea());
        register("home", new HomePageArea());
        register("activitycategory", new NeighbourArea());
        register("home", new MerchantArea());
        register("home", new LibraryArea());
        register("delivery", new DeliveryArea());
        for (String api : new String[] {"wallet", "p2p"}) register(api, new Money());
    }

    private TreeB() {
    }

    static void register(String api, Area area) {
        AREAS.computeIfAbsent(api, k -> new ArrayList<>()).add(area);
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** A refusal the app reads from the bean's code, e.g. "not_found", "wrong_password", "401". */
    static Reply error(int status, String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    /** True when the path is Tree B's: no ".json" ending and an area of its first part. */
    static boolean handles(String path) {
        String[] parts = path.split("/");
        return !path.endsWith(".json") && parts.length == 3 && AREAS.containsKey(parts[1]);
    }

    static void serve(AppServer server, HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] raw = AppServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(raw, type.substring(type.indexOf("boundary=") + 9), form, files);
        } else {
            form.putAll(AppServer.query(new String(raw, StandardCharsets.UTF_8)));
        }
        form.putAll(AppServer.query(exchange.getRequestURI().getRawQuery()));
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " token=" + token + " " + form
                + (files.isEmpty() ? "" : " files=" + files.keySet()));
        Request request = new Request(parts[2], form, files, token);
        Reply reply = null;
        for (Area area : AREAS.get(parts[1])) {
            if (reply == null) reply = area.handle(server, request);
        }
        if (reply == null) {
            System.out.println("[server] no such path: " + path);
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.bytes != null ? reply.bytes : new Gson().toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        AppServer.send(exchange, reply.status, reply.type, bytes);
    }

    /** Splits a multipart body on its boundary: named parts with a filename are files, the rest form fields. */
    static void multipart(byte[] raw, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary.replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = attribute(headers, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                files.put(name, bytes);
            } else {
                form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) at = headers.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

}
