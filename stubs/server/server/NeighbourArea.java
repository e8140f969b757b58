// Tree B's neighbour circle (area "activitycategory"): activity categories, activities and shared posts with their publisher, pictures, likes, sign-ups and comments; kept under "home" in the data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class NeighbourArea implements TreeB.Area {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static JsonArray actives(AppServer server) {
        return HomePageArea.home(server).getAsJsonArray("actives");
    }

    static JsonObject done() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        return reply;
    }

    /** A refusal as the O2o screens read it: HTTP 200 with a code other than 1. */
    static TreeB.Reply refused(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", message);
        return TreeB.ok(reply);
    }

    /** One page of items as O2oListHeader reads it: offset and limit from the form, page_num and has_more back. */
    static JsonObject pageOf(JsonArray items, TreeB.Request request, String listName) {
        int offset = request.get("offset") == null ? 0 : Integer.parseInt(request.get("offset"));
        int limit = request.get("limit") == null ? 20 : Integer.parseInt(request.get("limit"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) page.add(items.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("page_num", offset / Math.max(limit, 1) + 1);
        data.addProperty("has_more", offset + limit < items.size());
        data.add(listName, page);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.add("data", data);
        return reply;
    }

    static JsonObject category(AppServer server, long uuid) {
        for (JsonElement e : HomePageArea.home(server).getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("uuid").getAsLong() == uuid) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean isShare(AppServer server, JsonObject active) {
        JsonObject category = category(server, active.get("category_uuid").getAsLong());
        return category != null && category.has("parent_category")
                && "分享".equals(category.getAsJsonObject("parent_category").get("category_name").getAsString());
    }

    /** The activities a resident of that community and city may see, newest first: published to the community, its city, or everyone. */
    static List<JsonObject> visible(AppServer server, int communityId, int cityId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : actives(server)) {
            JsonObject active = e.getAsJsonObject();
            String scope = active.get("publish_scope").getAsString();
            if (scope.isEmpty() || scope.equals("city_" + cityId) || Arrays.asList(scope.split("\\|")).contains(String.valueOf(communityId))) {
                found.add(0, active);
            }
        }
        return found;
    }

    /** HomePageActive's fields. */
    static JsonObject summary(JsonObject active) {
        JsonObject s = new JsonObject();
        s.addProperty("uuid", active.get("uuid").getAsLong());
        s.addProperty("user_uuid", active.getAsJsonObject("publisher").get("uuid").getAsString());
        s.addProperty("category_uuid", active.get("category_uuid").getAsLong());
        s.addProperty("title", active.get("title").getAsString());
        s.addProperty("content_images", active.get("content_images").getAsString());
        s.addProperty("location", active.get("location").getAsString());
        try {
            s.addProperty("begin_time", new SimpleDateFormat(TIME).parse(active.get("begin_time").getAsString()).getTime());
        } catch (ParseException | UnsupportedOperationException e) {
            s.add("begin_time", null);
        }
        s.addProperty("nickname", active.getAsJsonObject("publisher").get("nickname").getAsString());
        String images = active.get("content_images").getAsString();
        s.addProperty("default_image", images.isEmpty() ? null : images.split("\\|")[0]);
        s.addProperty("join_count", active.getAsJsonArray("joiners").size());
        return s;
    }

    /** Active's fields, with its category, counts, sign-ups and comments. */
    private static JsonObject bean(AppServer server, JsonObject active) {
        JsonObject b = new JsonObject();
        for (String f : new String[] {"uuid", "publisher", "title", "content", "content_images", "location", "publish_time",
                "begin_time", "community_name", "publish_scope", "view_count"}) {
            b.add(f, active.get(f));
        }
        b.addProperty("created_time", active.get("publish_time").getAsString());
        b.add("active_category", category(server, active.get("category_uuid").getAsLong()));
        b.addProperty("like_count", active.getAsJsonArray("likers").size());
        StringBuilder likers = new StringBuilder();
        for (JsonElement e : active.getAsJsonArray("likers")) likers.append(likers.length() == 0 ? "" : ",").append(e.getAsString());
        b.addProperty("liker_uuids", likers.toString());
        b.addProperty("support_sign", !isShare(server, active));
        b.add("join_users", active.get("joiners"));
        b.addProperty("join_count", active.getAsJsonArray("joiners").size());
        b.add("comment_list", active.get("comments"));
        b.addProperty("comment_count", active.getAsJsonArray("comments").size());
        return b;
    }

    /** Userinfo's fields of an account; image is "" while it has no picture. */
    private static JsonObject person(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String f : new String[] {"uuid", "username", "nickname", "phone_number", "image", "invite_code"}) {
            if (user.has(f)) p.add(f, user.get(f));
        }
        if (!p.has("image")) p.addProperty("image", "");
        return p;
    }

    private static boolean has(JsonArray people, String uuid) {
        for (JsonElement e : people) {
            if (uuid.equals(e.isJsonObject() ? e.getAsJsonObject().get("uuid").getAsString() : e.getAsString())) return true;
        }
        return false;
    }

    private static JsonObject find(AppServer server, String uuid) {
        for (JsonElement e : actives(server)) {
            if (uuid != null && e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static TreeB.Reply list(AppServer server, Iterable<JsonObject> found, TreeB.Request request) {
        JsonArray items = new JsonArray();
        for (JsonObject active : found) items.add(bean(server, active));
        return TreeB.ok(pageOf(items, request, "active_list"));
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        synchronized (server) {
            if (request.method.equals("getCategories")) {
                JsonObject data = new JsonObject();
                data.addProperty("page_num", 1);
                data.addProperty("has_more", false);
                data.add("category_list", HomePageArea.home(server).get("categories"));
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 1);
                reply.add("data", data);
                return TreeB.ok(reply);
            }
            JsonObject user = Accounts.userOf(server, request.token);
            if (user == null) return TreeB.error(401, "401", "请先登录");
            String uuid = user.get("uuid").getAsString();
            int communityId = HomePageArea.communityOf(server, user);
            int cityId = user.has("domain") ? user.getAsJsonObject("domain").get("city_id").getAsInt() : 0;
            String activeUuid = request.get("active_uuid");
            if (activeUuid == null && request.get("active") != null) {
                activeUuid = JsonParser.parseString(request.get("active")).getAsJsonObject().get("uuid").getAsString();
            }
            JsonObject active = find(server, activeUuid);
            switch (request.method) {
                case "activeList": {
                    String category = request.get("category_uuid");
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject a : visible(server, communityId, cityId)) {
                        JsonObject c = category(server, a.get("category_uuid").getAsLong());
                        if (category == null || category.equals(c.get("uuid").getAsString())
                                || (c.has("parent_category") && category.equals(c.getAsJsonObject("parent_category").get("uuid").getAsString()))) {
                            found.add(a);
                        }
                    }
                    return list(server, found, request);
                }
                case "getMyPublishedActives":
                case "getInvolvedActiveList": {
                    List<JsonObject> found = new ArrayList<>();
                    boolean mine = request.method.equals("getMyPublishedActives");
                    for (JsonElement e : actives(server)) {
                        JsonObject a = e.getAsJsonObject();
                        boolean published = uuid.equals(a.getAsJsonObject("publisher").get("uuid").getAsString());
                        boolean involved = !published && (has(a.getAsJsonArray("joiners"), uuid) || commented(a, uuid));
                        if (mine ? published : involved) found.add(0, a);
                    }
                    return list(server, found, request);
                }
                case "createActive":
                    return create(server, user, request);
                default:
                    break;
            }
            if (active == null) return refused("活动不存在");
            switch (request.method) {
                case "activeDetail": {
                    active.addProperty("view_count", active.get("view_count").getAsInt() + 1);
                    JsonObject data = new JsonObject();
                    data.add("active", bean(server, active));
                    JsonObject reply = new JsonObject();
                    reply.addProperty("code", 1);
                    reply.add("data", data);
                    return TreeB.ok(reply);
                }
                case "likeActive": {
                    if (!has(active.getAsJsonArray("likers"), uuid)) active.getAsJsonArray("likers").add(uuid);
                    JsonObject data = new JsonObject();
                    data.addProperty("like_count", active.getAsJsonArray("likers").size());
                    data.addProperty("dislike_count", 0);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("code", 1);
                    reply.add("data", data);
                    return TreeB.ok(reply);
                }
                case "joinActive":
                    if (isShare(server, active)) return refused("分享不能报名");
                    if (has(active.getAsJsonArray("joiners"), uuid)) return refused("不能重复报名");
                    active.getAsJsonArray("joiners").add(person(user));
                    return TreeB.ok(done());
                case "isJoinedActive": {
                    JsonObject data = new JsonObject();
                    data.addProperty("joined", has(active.getAsJsonArray("joiners"), uuid) ? 1 : 0);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("code", 1);
                    reply.add("data", data);
                    return TreeB.ok(reply);
                }
                case "addComment": {
                    String text = request.get("comment_content");
                    if (text == null || text.trim().isEmpty()) return refused("评论不能为空");
                    JsonArray comments = active.getAsJsonArray("comments");
                    JsonObject comment = new JsonObject();
                    comment.addProperty("uuid", active.get("uuid").getAsLong() * 1000 + comments.size() + 1);
                    comment.addProperty("comment_content", text);
                    comment.addProperty("comment_time", new SimpleDateFormat(TIME).format(new Date()));
                    comment.add("user", person(user));
                    comments.add(comment);
                    return TreeB.ok(done());
                }
                case "deleteActive":
                    if (!uuid.equals(active.getAsJsonObject("publisher").get("uuid").getAsString())) return refused("只能删除自己发布的内容");
                    actives(server).remove(active);
                    return TreeB.ok(done());
                default:
                    return null;
            }
        }
    }

    private static boolean commented(JsonObject active, String uuid) {
        for (JsonElement e : active.getAsJsonArray("comments")) {
            if (uuid.equals(e.getAsJsonObject().getAsJsonObject("user").get("uuid").getAsString())) return true;
        }
        return false;
    }

    /** createActive: an activity (title, time, place) or a shared post, in a category of the data file. */
    private static TreeB.Reply create(AppServer server, JsonObject user, TreeB.Request request) {
        String categoryJson = request.get("active_category");
        JsonObject category = null;
        if (categoryJson != null) {
            JsonElement id = JsonParser.parseString(categoryJson).getAsJsonObject().get("uuid");
            if (id != null && !id.isJsonNull() && id.getAsString().matches("\\d+")) category = category(server, id.getAsLong());
        }
        if (category == null || !category.has("parent_category")) return refused("请选择类型");
        JsonObject active = new JsonObject();
        JsonObject home = HomePageArea.home(server);
        long uuid = home.has("next_active") ? home.get("next_active").getAsLong() : 5001;
        home.addProperty("next_active", uuid + 1);
        boolean share = "分享".equals(category.getAsJsonObject("parent_category").get("category_name").getAsString());
        String content = request.get("content") == null ? "" : request.get("content");
        if (!share && (request.get("title") == null || request.get("begin_time") == null || request.get("location") == null)) {
            return refused("请填写活动标题、时间和地点");
        }
        if (share && content.trim().isEmpty() && request.get("content_images") == null) return refused("分享内容不能为空");
        active.addProperty("uuid", uuid);
        active.add("publisher", person(user));
        active.addProperty("category_uuid", category.get("uuid").getAsLong());
        active.addProperty("title", request.get("title") == null ? "" : request.get("title"));
        active.addProperty("content", content);
        active.addProperty("content_images", request.get("content_images") == null ? "" : request.get("content_images"));
        active.addProperty("location", request.get("location") == null ? "" : request.get("location"));
        active.addProperty("begin_time", request.get("begin_time") == null ? "" : request.get("begin_time"));
        active.addProperty("publish_time", new SimpleDateFormat(TIME).format(new Date()));
        active.addProperty("publish_scope", request.get("publish_scope") == null ? "" : request.get("publish_scope"));
        active.addProperty("community_name", user.has("domain") ? user.getAsJsonObject("domain").get("community_name").getAsString() : "");
        active.addProperty("view_count", 0);
        active.add("likers", new JsonArray());
        active.add("joiners", new JsonArray());
        active.add("comments", new JsonArray());
        actives(server).add(active);
        return TreeB.ok(done());
    }
}
