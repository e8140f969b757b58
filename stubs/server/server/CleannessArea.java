// Tree B's home cleaning (area "cleanness"): the hourly fees by weekday, the cleaners of each community with their comments, and cleaning orders, moved on only by pay, cancel (unpaid), confirm (paid) and comment (confirmed, once).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CleannessArea implements TreeB.Area {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static JsonObject services(AppServer server) {
        return server.data.getAsJsonObject("services");
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static Date time(String text) {
        try {
            return text == null ? null : new SimpleDateFormat(TIME, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static List<JsonObject> orders(AppServer server) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : services(server).getAsJsonArray("cleanerOrders")) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject cleaner(AppServer server, String uuid) {
        for (JsonElement e : services(server).getAsJsonArray("cleaners")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray comments(AppServer server, String cleanerUuid) {
        JsonObject all = services(server).getAsJsonObject("cleanerComments");
        if (!all.has(cleanerUuid)) all.add(cleanerUuid, new JsonArray());
        return all.getAsJsonArray(cleanerUuid);
    }

    /** The cleaner as the app reads it, with how often this user booked her. */
    private static JsonObject cleanerOf(AppServer server, JsonObject cleaner, String userUuid) {
        JsonObject o = cleaner.deepCopy();
        int mine = 0;
        for (JsonObject order : orders(server)) {
            if (order.get("user").getAsString().equals(userUuid) && order.get("cleaner").getAsString().equals(cleaner.get("uuid").getAsString())
                    && "PAID".equals(order.get("pay_status").getAsString())) mine++;
        }
        o.addProperty("my_count", mine);
        o.addProperty("comment_count", comments(server, cleaner.get("uuid").getAsString()).size());
        return o;
    }

    private static boolean serves(JsonObject cleaner, JsonObject user) {
        JsonObject domain = user.getAsJsonObject("domain");
        return domain != null && Arrays.asList(cleaner.get("community_ids").getAsString().split(","))
                .contains(domain.get("community_id").getAsString());
    }

    /** No order of hers, unpaid or paid and not cancelled, overlaps [begin, end). */
    private static boolean free(AppServer server, JsonObject cleaner, Date begin, Date end) {
        for (JsonObject order : orders(server)) {
            if (!order.get("cleaner").getAsString().equals(cleaner.get("uuid").getAsString())
                    || "CANCELED".equals(order.get("cleaner_order_status").getAsString())) continue;
            if (time(order.get("begin_time").getAsString()).before(end) && begin.before(time(order.get("end_time").getAsString()))) return false;
        }
        return true;
    }

    private static JsonObject list(String name, List<JsonObject> items, TreeB.Request request) {
        int pageNum = Math.max(1, PropertyFeeArea.number(request.get("pageNum"), 1));
        int pageSize = Math.max(1, PropertyFeeArea.number(request.get("pageSize"), 10));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(items.size(), pageNum * pageSize); i++) page.add(items.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("total_count", items.size());
        data.add(name, page);
        return reply(1, "", data);
    }

    /** The order as getOrders answers it (Order's fields). */
    private static JsonObject orderOf(AppServer server, JsonObject order, JsonObject user) {
        JsonObject o = new JsonObject();
        for (String name : new String[] { "uuid", "order_num", "cleaner_order_status", "pay_status", "begin_time", "end_time", "create_time" }) {
            o.add(name, order.get(name));
        }
        o.addProperty("service_duration", order.get("service_duration").getAsInt());
        o.addProperty("amount", order.get("amount").getAsDouble());
        if (order.has("comment")) o.add("cleaner_order_comment", order.get("comment"));
        o.add("cleaner", cleanerOf(server, cleaner(server, order.get("cleaner").getAsString()), order.get("user").getAsString()));
        JsonObject u = new JsonObject();
        for (String name : new String[] { "uuid", "username", "nickname", "phone_number", "invite_code" }) u.add(name, user.get(name));
        o.add("user", u);
        return o;
    }

    private static JsonObject order(AppServer server, JsonObject user, String key, String value) {
        for (JsonObject order : orders(server)) {
            if (value != null && value.equals(order.get(key).getAsString()) && order.get("user").getAsString().equals(user.get("uuid").getAsString())) {
                return order;
            }
        }
        return null;
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            String uuid = user == null ? null : user.get("uuid").getAsString();
            switch (request.method) {
                case "getCleanerFees": {
                    JsonObject data = new JsonObject();
                    data.add("cleaner_fee_list", services(server).get("cleanerFees"));
                    return TreeB.ok(reply(1, "", data));
                }
                case "getAvailableCleaners": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    Date begin = time(request.get("startTime"));
                    int hours = PropertyFeeArea.number(request.get("remainTime"), 0);
                    if (begin == null || hours <= 0) return TreeB.ok(reply(0, "请选择上门时间和服务时长", null));
                    Date end = new Date(begin.getTime() + hours * 3600000L);
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonElement e : services(server).getAsJsonArray("cleaners")) {
                        JsonObject cleaner = e.getAsJsonObject();
                        if (serves(cleaner, user) && free(server, cleaner, begin, end)) found.add(cleanerOf(server, cleaner, uuid));
                    }
                    return TreeB.ok(list("cleaner_list", found, request));
                }
                case "getMyCleaners": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonElement e : services(server).getAsJsonArray("cleaners")) {
                        JsonObject cleaner = cleanerOf(server, e.getAsJsonObject(), uuid);
                        if (cleaner.get("my_count").getAsInt() > 0) found.add(cleaner);
                    }
                    return TreeB.ok(list("cleaner_list", found, request));
                }
                case "getComments": {
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonElement e : comments(server, String.valueOf(request.get("cleanerUuid")))) found.add(0, e.getAsJsonObject());
                    return TreeB.ok(list("comment_list", found, request));
                }
                case "getOrders": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject order : orders(server)) {
                        boolean awaitsPayment = "UNPAID".equals(order.get("pay_status").getAsString())
                                && !"CANCELED".equals(order.get("cleaner_order_status").getAsString());
                        if (order.get("user").getAsString().equals(uuid) && !awaitsPayment) found.add(0, orderOf(server, order, user));
                    }
                    return TreeB.ok(list("cleaner_orders", found, request));
                }
                case "createOrder": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    Date begin = time(request.get("startTime"));
                    int hours = PropertyFeeArea.number(request.get("remainTime"), 0);
                    JsonObject cleaner = cleaner(server, String.valueOf(request.get("cleanerUuid")));
                    if (begin == null || hours < 3 || hours > 7) return TreeB.ok(reply(0, "请选择上门时间和3到7小时的服务时长", null));
                    if (!begin.after(new Date())) return TreeB.ok(reply(0, "上门时间已过，请重新选择", null));
                    Date end = new Date(begin.getTime() + hours * 3600000L);
                    if (cleaner == null || !serves(cleaner, user) || !free(server, cleaner, begin, end)) {
                        return TreeB.ok(reply(0, "该阿姨在这个时间段不能服务，请重新选择", null));
                    }
                    Calendar day = Calendar.getInstance(Locale.CHINA);
                    day.setTime(begin);
                    double price = 0;
                    for (JsonElement e : services(server).getAsJsonArray("cleanerFees")) {
                        if (e.getAsJsonObject().get("day").getAsInt() == day.get(Calendar.DAY_OF_WEEK)) price = e.getAsJsonObject().get("price").getAsDouble();
                    }
                    int n = 100001 + services(server).getAsJsonArray("cleanerOrders").size();
                    JsonObject order = new JsonObject();
                    order.addProperty("uuid", "CO" + n);
                    order.addProperty("order_num", "BJ" + n);
                    order.addProperty("user", uuid);
                    order.addProperty("cleaner", cleaner.get("uuid").getAsString());
                    order.addProperty("community_id", user.getAsJsonObject("domain").get("community_id").getAsString());
                    order.addProperty("begin_time", request.get("startTime"));
                    order.addProperty("end_time", new SimpleDateFormat(TIME, Locale.CHINA).format(end));
                    order.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
                    order.addProperty("service_duration", hours);
                    order.addProperty("amount", price * hours);
                    order.addProperty("cleaner_order_status", "WAITING");
                    order.addProperty("pay_status", "UNPAID");
                    services(server).getAsJsonArray("cleanerOrders").add(order);
                    JsonObject shown = order.deepCopy();
                    shown.remove("user");
                    shown.remove("cleaner");
                    shown.addProperty("create_time", System.currentTimeMillis());
                    shown.addProperty("is_cancel", 0);
                    shown.addProperty("pay_callback_url", services(server).get("notifyUrl").getAsString().replace("propertyfee", "cleanness"));
                    shown.add("cleaner", cleanerOf(server, cleaner, uuid));
                    JsonObject u = new JsonObject();
                    u.addProperty("uuid", uuid);
                    u.addProperty("phone_number", user.get("phone_number").getAsString());
                    shown.add("user", u);
                    JsonObject data = new JsonObject();
                    data.add("cleaner_order", shown);
                    return TreeB.ok(reply(1, "下单成功", data));
                }
                case "payOrder": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    final JsonObject order = order(server, user, "order_num", request.get("orderNum"));
                    if (order == null || "CANCELED".equals(order.get("cleaner_order_status").getAsString())) return TreeB.ok(reply(0, "订单不存在或已取消", null));
                    if ("PAID".equals(order.get("pay_status").getAsString())) return TreeB.ok(reply(0, "订单已支付", null));
                    JsonObject data = PayArea.issue(server, user, order.get("amount").getAsDouble(), "保洁订单", new Runnable() {
                        @Override
                        public void run() {
                            if (!"CANCELED".equals(order.get("cleaner_order_status").getAsString())) order.addProperty("pay_status", "PAID");
                        }
                    });
                    return TreeB.ok(reply(1, "", data));
                }
                case "cancelOrder": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    JsonObject order = order(server, user, "uuid", request.get("feeId"));
                    if (order == null) return TreeB.ok(reply(0, "订单不存在", null));
                    if (!"UNPAID".equals(order.get("pay_status").getAsString())) return TreeB.ok(reply(0, "已支付的订单请联系客服取消", null));
                    order.addProperty("cleaner_order_status", "CANCELED");
                    return TreeB.ok(reply(1, "订单已取消", null));
                }
                case "confirmOrder": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    JsonObject order = order(server, user, "uuid", request.get("orderUuid"));
                    if (order == null || !"PAID".equals(order.get("pay_status").getAsString())
                            || !"WAITING".equals(order.get("cleaner_order_status").getAsString())) return TreeB.ok(reply(0, "该订单不能确认", null));
                    order.addProperty("cleaner_order_status", "WAITING_COMMENT");
                    return TreeB.ok(reply(1, "确认成功", null));
                }
                case "commentOrder": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    JsonObject order = order(server, user, "uuid", request.get("orderUuid"));
                    int rating = PropertyFeeArea.number(request.get("rating"), 0);
                    if (order == null || !"WAITING_COMMENT".equals(order.get("cleaner_order_status").getAsString())) return TreeB.ok(reply(0, "该订单不能评价", null));
                    if (rating < 1 || rating > 5) return TreeB.ok(reply(0, "请给个评分", null));
                    String cleanerUuid = order.get("cleaner").getAsString();
                    JsonObject comment = new JsonObject();
                    comment.addProperty("nickname", user.get("nickname").getAsString());
                    comment.addProperty("content", request.get("content") == null ? "" : request.get("content"));
                    comment.addProperty("star_level", rating);
                    comment.addProperty("comment_time", System.currentTimeMillis());
                    JsonArray all = comments(server, cleanerUuid);
                    all.add(comment);
                    JsonObject saved = comment.deepCopy();
                    saved.addProperty("uuid", "CC" + order.get("uuid").getAsString().substring(2));
                    saved.addProperty("cleaner_order_uuid", order.get("uuid").getAsString());
                    saved.addProperty("cleaner_uuid", cleanerUuid);
                    saved.addProperty("user_uuid", uuid);
                    saved.addProperty("comment_time", String.valueOf(System.currentTimeMillis()));
                    order.add("comment", saved);
                    order.addProperty("cleaner_order_status", "FINISHED");
                    JsonObject cleaner = cleaner(server, cleanerUuid);
                    int stars = 0;
                    for (JsonElement e : all) stars += e.getAsJsonObject().get("star_level").getAsInt();
                    cleaner.addProperty("star_level", Math.round((float) stars / all.size()));
                    cleaner.addProperty("service_count", cleaner.get("service_count").getAsInt() + 1);
                    return TreeB.ok(reply(1, "评论成功", null));
                }
                default:
                    return null;
            }
        }
    }
}
