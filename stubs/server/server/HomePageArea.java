// Tree B's community home (area "home"): the home page per community of the data file's cities (its banners here, its products read from ShopArea's), the service pages and their addresses, the activity sites (addSite of category -1; MerchantArea adds the others); kept under "home" in the data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class HomePageArea implements TreeB.Area {

    static JsonObject home(AppServer server) {
        return server.data.getAsJsonObject("home");
    }

    /** The community the caller lives in, else the first of the data file. */
    static int communityOf(AppServer server, JsonObject user) {
        if (user != null && user.has("domain")) return user.getAsJsonObject("domain").get("community_id").getAsInt();
        return Integer.parseInt(home(server).getAsJsonObject("communities").keySet().iterator().next());
    }

    /** The community of the data file's city list, with its city's id as "city_id"; null when there is none. */
    private static JsonObject community(AppServer server, int communityId) {
        for (JsonElement c : server.data.getAsJsonArray("cities")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("communities")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(String.valueOf(communityId))) {
                    JsonObject found = e.getAsJsonObject().deepCopy();
                    found.addProperty("city_id", c.getAsJsonObject().get("cityId").getAsInt());
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            switch (request.method) {
                case "getHomePage":
                    return page(server, communityOf(server, user));
                case "getHomePageByCommunity":
                    return page(server, Integer.parseInt(request.get("community_id")));
                case "getHomeUrls":
                    return urls(server);
                case "getMerchants":
                case "searchMerchants":
                    return sites(server, user, request);
                case "addSite":
                    return "-1".equals(request.get("merchant_category")) ? addSite(server, user, request) : null;
                default:
                    return null;
            }
        }
    }

    private TreeB.Reply page(AppServer server, int communityId) {
        JsonObject community = community(server, communityId);
        if (community == null) return TreeB.error(404, "0", "小区不存在");
        JsonObject page = home(server).getAsJsonObject("communities").getAsJsonObject(String.valueOf(communityId));
        JsonObject data = new JsonObject();
        data.add("ad_list", page == null ? new JsonArray() : page.get("ad_list"));
        String[][] channels = {{"ttg_list", "天天购"}, {"hwg_list", "海外购"}, {"pw_list", "休闲旅游"}};
        for (String[] channel : channels) {
            JsonArray products = new JsonArray();
            for (JsonElement e : ShopArea.list(server, "products")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("community_id").getAsInt() == communityId && "PASS".equals(p.get("audit_status").getAsString())
                        && channel[1].equals(p.getAsJsonObject("shopping_category").get("category_name").getAsString())) {
                    products.add(p);
                }
            }
            data.add(channel[0], products);
        }
        JsonArray actives = new JsonArray();
        for (JsonObject active : NeighbourArea.visible(server, communityId, community.get("city_id").getAsInt())) {
            if (actives.size() < 2 && !NeighbourArea.isShare(server, active)) actives.add(NeighbourArea.summary(active));
        }
        data.add("active_list", actives);
        JsonObject domain = new JsonObject();
        domain.addProperty("city_id", community.get("city_id").getAsInt());
        domain.addProperty("community_id", communityId);
        domain.addProperty("community_name", community.get("name").getAsString());
        data.add("current_domain", domain);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.add("data", data);
        return TreeB.ok(reply);
    }

    /** Each service module's page, at this server's address. */
    private TreeB.Reply urls(AppServer server) {
        JsonArray modules = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> e : home(server).getAsJsonObject("pages").entrySet()) {
            JsonObject module = new JsonObject();
            module.addProperty("module_name", e.getValue().getAsJsonObject().get("title").getAsString());
            module.addProperty("url", server.baseUrl() + "/service/" + e.getKey() + ".html");
            modules.add(module);
        }
        JsonObject data = new JsonObject();
        data.add("module_list", modules);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.add("data", data);
        return TreeB.ok(reply);
    }

    /** The sites of the caller's community, those whose name holds the keyword when one is given, 20 a page. */
    private TreeB.Reply sites(AppServer server, JsonObject user, TreeB.Request request) {
        if (user == null) return TreeB.error(401, "401", "请先登录");
        int communityId = communityOf(server, user);
        String keyword = request.get("keyword");
        JsonArray found = new JsonArray();
        for (JsonElement e : home(server).getAsJsonArray("sites")) {
            JsonObject site = e.getAsJsonObject();
            if (site.get("community_id").getAsInt() == communityId
                    && (keyword == null || site.get("merchant_name").getAsString().contains(keyword))) {
                found.add(site);
            }
        }
        return TreeB.ok(NeighbourArea.pageOf(found, request, "merchant_list"));
    }

    private TreeB.Reply addSite(AppServer server, JsonObject user, TreeB.Request request) {
        if (user == null) return TreeB.error(401, "401", "请先登录");
        String name = request.get("merchant_name");
        String address = request.get("address");
        if (name == null || name.trim().isEmpty() || address == null || address.trim().isEmpty()) {
            return NeighbourArea.refused("名称和地址不能为空");
        }
        JsonArray sites = home(server).getAsJsonArray("sites");
        JsonObject site = new JsonObject();
        site.addProperty("uuid", 6001 + sites.size());
        site.addProperty("merchant_name", name.trim());
        site.addProperty("merchant_description", request.get("merchant_description"));
        site.addProperty("service_time", request.get("service_time"));
        site.addProperty("phone", request.get("phone"));
        site.addProperty("address", address.trim());
        site.addProperty("distance", request.get("distance"));
        site.addProperty("images", request.get("fids"));
        site.addProperty("community_id", Integer.parseInt(request.get("community_id")));
        sites.add(site);
        return TreeB.ok(NeighbourArea.done());
    }

    /** /service/NAME.html: a service page of the data file as plain HTML, holding the app's own links. */
    static void servePage(AppServer server, HttpExchange exchange, String path) throws IOException {
        String name = path.substring("/service/".length()).replaceAll("\\.html$", "");
        JsonObject page;
        synchronized (server) {
            page = home(server).getAsJsonObject("pages").getAsJsonObject(name);
        }
        if (page == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(page.get("title").getAsString())
                .append("</title></head><body><h1>").append(page.get("title").getAsString()).append("</h1><p>")
                .append(page.get("text").getAsString()).append("</p><ul>");
        for (JsonElement e : page.getAsJsonArray("links")) {
            JsonObject link = e.getAsJsonObject();
            html.append("<li><a href=\"").append(link.get("href").getAsString()).append("\">")
                    .append(link.get("text").getAsString()).append("</a></li>");
        }
        AppServer.send(exchange, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
