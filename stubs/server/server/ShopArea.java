// Tree B's community shop (area "home"): products per channel with praise and comments, orders and their trades, the shop manager's audit; kept under "shop" in the data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves the shop requests of the home area from JSON arrays in the shared data object, holding
 * the server's monitor for every read and change so the lists and id counters stay consistent.
 * handle lets only the known methods through, answers payNotify without a signed-in user, and
 * otherwise resolves the token to a user before answer dispatches on the method. Products start
 * WAITING and are listed to residents of the same community only after a shop manager (group "6")
 * sets them to PASS. createOrder takes the quantity from stock and prices a trade in cents. An
 * OFFLINE order counts as bought at once; any other is registered with PayArea, whose callback,
 * like payNotify, reaches tradePaid, which adds the buyer only on the first payment.
 */
public final class ShopArea implements TreeB.Area {

    static final String SHOP_MANAGER = "6";
    static final String PROPERTY_MANAGER = "5";

    static JsonObject store(AppServer server, String name) {
        JsonObject shop = server.data.getAsJsonObject("shop");
        if (!shop.has(name)) shop.add(name, new JsonArray());
        return shop;
    }

    static JsonArray list(AppServer server, String name) {
        return store(server, name).getAsJsonArray(name);
    }

    static int nextId(AppServer server, String name) {
        JsonObject shop = server.data.getAsJsonObject("shop");
        int next = shop.has("next_" + name) ? shop.get("next_" + name).getAsInt() : 1000;
        shop.addProperty("next_" + name, next + 1);
        return next;
    }

    static JsonObject byUuid(JsonArray items, String uuid) {
        if (uuid == null) return null;
        for (JsonElement e : items) {
            if (uuid.equals(e.getAsJsonObject().get("uuid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int community(JsonObject user) {
        return user.has("domain") ? user.getAsJsonObject("domain").get("community_id").getAsInt() : 0;
    }

    static boolean group(JsonObject user, String group) {
        return group.equals(user.get("group_id").getAsString());
    }

    /** The user as Publisher/Buyer show it. */
    static JsonObject person(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("uuid", user.get("uuid").getAsString());
        p.addProperty("username", user.get("username").getAsString());
        p.addProperty("nickname", user.get("nickname").getAsString());
        p.addProperty("phone_number", user.get("phone_number").getAsString());
        p.addProperty("group_id", user.get("group_id").getAsString());
        if (user.has("image")) p.add("image", user.get("image"));
        if (user.has("domain")) {
            JsonObject d = user.getAsJsonObject("domain");
            p.addProperty("city", d.get("city_name").getAsString());
            p.addProperty("community", d.get("community_name").getAsString());
            p.addProperty("build", d.get("building_name").getAsString());
            p.addProperty("unit", d.get("unit_name").getAsString());
            p.addProperty("room", d.get("room_name").getAsString());
            p.addProperty("address", d.get("community_name").getAsString() + d.get("building_name").getAsString()
                    + d.get("unit_name").getAsString() + d.get("room_name").getAsString());
        }
        return p;
    }

    /** One page (form fields offset, limit) of the items under the name given, with the list header. */
    static JsonObject page(TreeB.Request request, JsonArray items, String name) {
        int offset = request.get("offset") == null ? 0 : Integer.parseInt(request.get("offset"));
        int limit = request.get("limit") == null ? items.size() : Integer.parseInt(request.get("limit"));
        JsonArray part = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) part.add(items.get(i));
        JsonObject data = new JsonObject();
        data.add(name, part);
        data.addProperty("total_count", items.size());
        data.addProperty("page_num", limit == 0 ? 0 : offset / limit);
        data.addProperty("has_more", offset + limit < items.size());
        return data;
    }

    static TreeB.Reply data(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 1);
        body.add("data", data);
        return TreeB.ok(body);
    }

    static TreeB.Reply done() {
        JsonObject body = new JsonObject();
        body.addProperty("code", 1);
        body.addProperty("msg", "成功");
        return TreeB.ok(body);
    }

    /** A refusal as the O2o beans read it: code 0 and the message the screen shows. */
    static TreeB.Reply refuse(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", message);
        return TreeB.ok(body);
    }

    static TreeB.Reply signIn() {
        return TreeB.error(401, "401", "请先登录");
    }

    /** Marks the trade of a shop order paid (when the pay area's payment of it succeeds); false when unknown. */
    static boolean tradePaid(AppServer server, String tradeUuid) {
        synchronized (server) {
            JsonObject order = orderOfTrade(server, tradeUuid);
            if (order == null) return false;
            if (!order.get("paid").getAsBoolean()) {
                order.addProperty("paid", true);
                bought(server, order);
            }
            return true;
        }
    }

    private static JsonObject orderOfTrade(AppServer server, String tradeUuid) {
        for (JsonElement e : list(server, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.getAsJsonObject("trade").get("uuid").getAsString().equals(tradeUuid)) return o;
        }
        return null;
    }

    /** A paid (or pay-on-delivery) order counts as bought: the buyer shows on the product. */
    private static void bought(AppServer server, JsonObject order) {
        JsonObject product = byUuid(list(server, "products"), order.getAsJsonObject("shopping").get("uuid").getAsString());
        if (product == null) return;
        product.addProperty("buy_count", product.get("buy_count").getAsInt() + order.get("quantity").getAsInt());
        if (!product.has("buyers")) product.add("buyers", new JsonArray());
        product.getAsJsonArray("buyers").add(order.get("buyer"));
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        switch (request.method) {
            case "getShoppingCategories": case "shoppingList": case "getShoppingDetail": case "praise":
            case "addShoppingComment": case "createShopping": case "getExamShoppingList": case "updateAuditStatus":
            case "createOrder": case "queryTradeStatus": case "orderList": case "getOrderDetail":
            case "updateOrderStatus": case "getShopBalance":
                break;
            case "payNotify":
                return payNotify(server, request);
            default:
                return null;
        }
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            if (user == null) return signIn();
            return answer(server, request, user);
        }
    }

    private TreeB.Reply answer(AppServer server, TreeB.Request request, JsonObject user) {
        JsonArray products = list(server, "products");
        JsonArray orders = list(server, "orders");
        switch (request.method) {
            case "getShoppingCategories": {
                JsonObject data = new JsonObject();
                data.add("category_list", list(server, "categories"));
                return data(data);
            }
            case "shoppingList": {
                String category = request.get("category_uuid");
                JsonArray shown = new JsonArray();
                for (JsonElement e : products) {
                    JsonObject p = e.getAsJsonObject();
                    if (!"PASS".equals(p.get("audit_status").getAsString()) || p.get("community_id").getAsInt() != community(user)) continue;
                    if (category == null || "0".equals(category)
                            || category.equals(p.getAsJsonObject("shopping_category").get("uuid").getAsString())) {
                        shown.add(summary(p));
                    }
                }
                return data(page(request, shown, "shopping_list"));
            }
            case "getShoppingDetail": {
                JsonObject p = byUuid(products, request.get("shopping_uuid"));
                if (p == null) return refuse("商品不存在");
                JsonObject data = new JsonObject();
                data.addProperty("shoppingGroupId", "shopping-" + p.get("uuid").getAsString());
                data.add("shopping", p);
                return data(data);
            }
            case "praise": {
                JsonObject p = byUuid(products, request.get("shopping_uuid"));
                if (p == null) return refuse("商品不存在");
                if (!p.has("praised_by")) p.add("praised_by", new JsonArray());
                JsonArray by = p.getAsJsonArray("praised_by");
                if (by.contains(user.get("uuid"))) return refuse("您已经赞过了");
                by.add(user.get("uuid"));
                p.addProperty("like_count", by.size());
                JsonObject data = new JsonObject();
                data.addProperty("like_count", by.size());
                return data(data);
            }
            case "addShoppingComment": {
                JsonObject p = byUuid(products, request.get("shopping_uuid"));
                String content = request.get("content");
                if (p == null) return refuse("商品不存在");
                if (content == null || content.trim().isEmpty()) return refuse("评论内容不能为空");
                JsonObject c = new JsonObject();
                c.addProperty("uuid", nextId(server, "comments"));
                c.add("publisher", person(user));
                c.add("shopping_id", p.get("uuid"));
                c.addProperty("content", content);
                c.addProperty("publish_time", now());
                if (!p.has("comment_list")) p.add("comment_list", new JsonArray());
                p.getAsJsonArray("comment_list").add(c);
                p.addProperty("comment_count", p.getAsJsonArray("comment_list").size());
                return done();
            }
            case "createShopping": {
                if (!group(user, SHOP_MANAGER)) return refuse("只有商城管理员可以发布商品");
                JsonObject p = new JsonObject();
                p.addProperty("uuid", nextId(server, "products"));
                for (String f : new String[] {"goods_name", "goods_description", "goods_images", "publish_scope", "begin_time",
                        "end_time", "delivery_time", "delivery_method", "payment_type"}) {
                    if (request.get(f) != null && !request.get(f).isEmpty()) p.addProperty(f, request.get(f));
                }
                for (String f : new String[] {"market_price", "hongkong_price", "my_price"}) {
                    p.addProperty(f, Float.parseFloat(request.get(f) == null ? "0" : request.get(f)));
                }
                for (String f : new String[] {"inventory", "limit_count"}) {
                    p.addProperty(f, Integer.parseInt(request.get(f) == null ? "0" : request.get(f)));
                }
                JsonObject category = request.get("shopping_category") == null ? null
                        : JsonParser.parseString(request.get("shopping_category")).getAsJsonObject();
                if (category != null && category.has("uuid")) {
                    JsonObject known = byUuid(list(server, "categories"), category.get("uuid").getAsString());
                    if (known != null) category = known;
                }
                p.add("shopping_category", category);
                if (p.get("goods_name") == null || p.get("my_price").getAsFloat() <= 0) return refuse("请填写商品名称和价格");
                p.addProperty("audit_status", "WAITING");
                p.addProperty("publish_time", now());
                p.addProperty("community_id", community(user));
                p.add("publisher", person(user));
                p.addProperty("like_count", 0);
                p.addProperty("comment_count", 0);
                p.addProperty("buy_count", 0);
                products.add(p);
                return done();
            }
            case "getExamShoppingList": {
                if (!group(user, SHOP_MANAGER)) return refuse("没有权限");
                JsonArray mine = new JsonArray();
                for (int i = products.size() - 1; i >= 0; i--) {
                    JsonObject p = products.get(i).getAsJsonObject();
                    if (p.get("community_id").getAsInt() == community(user)) mine.add(summary(p));
                }
                return data(page(request, mine, "shopping_list"));
            }
            case "updateAuditStatus": {
                if (!group(user, SHOP_MANAGER)) return refuse("没有权限");
                JsonObject p = byUuid(products, request.get("shopping_uuid"));
                String status = request.get("status");
                if (p == null) return refuse("商品不存在");
                if (!"PASS".equals(status) && !"REJECT".equals(status) && !"WAITING".equals(status)) return refuse("审核状态有误");
                p.addProperty("audit_status", status);
                return done();
            }
            case "createOrder":
                return createOrder(server, request, user, products, orders);
            case "queryTradeStatus": {
                JsonObject order = orderOfTrade(server, request.get("uuid"));
                if (order == null || !order.getAsJsonObject("buyer").get("uuid").equals(user.get("uuid"))) return refuse("交易不存在");
                if (!order.get("paid").getAsBoolean()) return refuse("交易未支付");
                JsonObject body = new JsonObject();
                body.addProperty("code", 1);
                body.addProperty("msg", "已支付");
                return TreeB.ok(body);
            }
            case "orderList": {
                boolean manager = group(user, SHOP_MANAGER);
                JsonArray shown = new JsonArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i).getAsJsonObject();
                    boolean mine = o.getAsJsonObject("buyer").get("uuid").equals(user.get("uuid"));
                    boolean payable = o.get("paid").getAsBoolean() || "OFFLINE".equals(o.get("payment_type").getAsString());
                    if (mine || manager && payable && o.get("community_id").getAsInt() == community(user)) shown.add(view(o));
                }
                return data(page(request, shown, "order_list"));
            }
            case "getOrderDetail": {
                JsonObject o = byUuid(orders, request.get("order_uuid"));
                if (o == null || !mayView(user, o)) return refuse("订单不存在");
                JsonObject data = new JsonObject();
                data.add("order", view(o));
                return data(data);
            }
            case "updateOrderStatus":
                return updateOrderStatus(request, user, orders);
            default: {
                float balance = 0;
                for (JsonElement e : orders) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("paid").getAsBoolean() && o.getAsJsonObject("publisher").get("uuid").equals(user.get("uuid"))) {
                        balance += o.getAsJsonObject("trade").get("amount").getAsInt() / 100f;
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("code", 1);
                body.addProperty("balance", String.format(java.util.Locale.US, "%.2f", balance));
                return TreeB.ok(body);
            }
        }
    }

    /** Alipay's server tells the shop an order's payment succeeded (out_trade_no is the order number, total_fee in yuan). */
    private static TreeB.Reply payNotify(AppServer server, TreeB.Request request) {
        synchronized (server) {
            for (JsonElement e : list(server, "orders")) {
                JsonObject trade = e.getAsJsonObject().getAsJsonObject("trade");
                if (!trade.get("orderId").getAsString().equals(request.get("out_trade_no"))) continue;
                boolean paid = "TRADE_SUCCESS".equals(request.get("trade_status")) && request.get("total_fee") != null
                        && Math.round(Double.parseDouble(request.get("total_fee")) * 100) == trade.get("amount").getAsInt();
                return paid && tradePaid(server, trade.get("uuid").getAsString()) ? done() : refuse("支付信息不符");
            }
            return refuse("订单不存在");
        }
    }

    private TreeB.Reply createOrder(AppServer server, TreeB.Request request, JsonObject user, JsonArray products, JsonArray orders) {
        JsonObject ref = request.get("shopping") == null ? null : JsonParser.parseString(request.get("shopping")).getAsJsonObject();
        JsonObject p = ref == null || !ref.has("uuid") ? null : byUuid(products, ref.get("uuid").getAsString());
        int quantity = request.get("quantity") == null ? 0 : Integer.parseInt(request.get("quantity"));
        if (p == null || !"PASS".equals(p.get("audit_status").getAsString())) return refuse("商品不存在");
        if (quantity <= 0) return refuse("请选择购买数量");
        if (quantity > p.get("inventory").getAsInt()) return refuse("库存不足");
        int limit = p.get("limit_count").getAsInt();
        if (quantity > limit) return refuse("每人限购" + limit + "件");
        p.addProperty("inventory", p.get("inventory").getAsInt() - quantity);
        String paymentType = request.get("payment_type") == null ? "ONLINE" : request.get("payment_type");
        int uuid = nextId(server, "orders");
        JsonObject trade = new JsonObject();
        trade.addProperty("uuid", "T" + uuid);
        trade.addProperty("notifyUrl", server.baseUrl() + "/home/payNotify");
        trade.addProperty("sysId", "shop");
        trade.add("userId", user.get("uuid"));
        trade.addProperty("orderId", String.format("SO%08d", uuid));
        trade.addProperty("orderDesc", p.get("goods_name").getAsString() + " x" + quantity);
        trade.addProperty("amount", Math.round(p.get("my_price").getAsFloat() * 100) * quantity);
        trade.addProperty("orderDate", System.currentTimeMillis());
        trade.addProperty("expireTime", "30");
        JsonObject buyer = person(user);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", uuid);
        o.add("buyer", buyer);
        o.add("shopping", p);
        o.addProperty("quantity", quantity);
        o.addProperty("order_status", "ORDERED");
        o.addProperty("ordering_time", now());
        o.addProperty("buyer_name", request.get("buyer_name") != null ? request.get("buyer_name") : buyer.get("nickname").getAsString());
        o.addProperty("buyer_phone", request.get("buyer_phone") != null ? request.get("buyer_phone") : buyer.get("phone_number").getAsString());
        o.addProperty("buyer_address", request.get("buyer_address") != null ? request.get("buyer_address")
                : buyer.has("address") ? buyer.get("address").getAsString() : "");
        o.addProperty("to_home_time", request.get("to_home_time"));
        o.add("order_num", trade.get("orderId"));
        o.add("publisher", p.get("publisher"));
        o.addProperty("payment_type", paymentType);
        o.addProperty("community_id", community(user));
        o.addProperty("paid", false);
        o.add("trade", trade);
        orders.add(o);
        if ("OFFLINE".equals(paymentType)) {
            bought(server, o);
        } else {
            final String tradeUuid = trade.get("uuid").getAsString();
            PayArea.payable(server, tradeUuid, trade.get("amount").getAsInt() / 100.0, trade.get("orderDesc").getAsString(),
                    () -> tradePaid(server, tradeUuid));
        }
        return data(trade);
    }

    private TreeB.Reply updateOrderStatus(TreeB.Request request, JsonObject user, JsonArray orders) {
        JsonObject o = byUuid(orders, request.get("order_uuid"));
        if (o == null || !mayView(user, o)) return refuse("订单不存在");
        String[] steps = {"ORDERED", "DELIVERYING", "SIGNED"};
        int from = java.util.Arrays.asList(steps).indexOf(o.get("order_status").getAsString());
        int to = java.util.Arrays.asList(steps).indexOf(request.get("status"));
        if (to < 0) return refuse("订单状态有误");
        if (to <= from) return refuse("订单状态只能向前更改");
        boolean manager = group(user, SHOP_MANAGER);
        if (!manager && !("SIGNED".equals(request.get("status")) && from == 1)) return refuse("只能确认收货已在配送中的订单");
        if (manager && !o.get("paid").getAsBoolean() && !"OFFLINE".equals(o.get("payment_type").getAsString())) {
            return refuse("订单未支付");
        }
        o.addProperty("order_status", steps[to]);
        if (to >= 1 && !o.has("delivery_time")) o.addProperty("delivery_time", now());
        if (to == 2) o.addProperty("signed_time", now());
        return done();
    }

    private static boolean mayView(JsonObject user, JsonObject order) {
        return order.getAsJsonObject("buyer").get("uuid").equals(user.get("uuid"))
                || group(user, SHOP_MANAGER) && order.get("community_id").getAsInt() == community(user);
    }

    /** A product without who praised it. */
    private static JsonObject summary(JsonObject product) {
        JsonObject p = product.deepCopy();
        p.remove("praised_by");
        return p;
    }

    /** An order as the Order bean reads it, its product as it is now. */
    private static JsonObject view(JsonObject order) {
        JsonObject o = order.deepCopy();
        o.remove("trade");
        o.add("shopping", summary(order.getAsJsonObject("shopping")));
        return o;
    }
}
