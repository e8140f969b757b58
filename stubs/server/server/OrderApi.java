// Stand-in for the app's server: the order endpoints (see AppServer): purchase and payment, orders, comments, addresses.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * State lives in the data file's keys "orders", "orderComments", "comments" (shared with MallApi) and "addresses" (read
 * by MallApi), see data.json.
 * An order's status: 1 unpaid, 20 paid (to ship), 30 shipped, 50 received, -1 cancelled; "commented"
 * is "1" until the received order is rated, then "2". Unpaid orders have 120 minutes to pay.
 */
final class OrderApi {

    private static final int ORDERS_PER_PAGE = 10;
    private static final long PAY_MILLIS = 120 * 60 * 1000L;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private OrderApi() {
    }

    /** The answer for path, or null when the path is not one of this area's. Called with the server locked. */
    static JsonObject handle(AppServer server, String path, JsonObject user, JsonObject body, Map<String, String> query) {
        switch (path) {
            case "/mall/goodsPurchase.json":
            case "/mall/orderContinueToPay.json":
            case "/mall/pay/callback/payConfirm.json":
            case "/order/myOrders.json":
            case "/order/showOrderDetail.json":
            case "/order/cancelOrder.json":
            case "/order/confirmReceiveGoods.json":
            case "/order/delOrder.json":
            case "/comment/addComment.json":
            case "/comment/orderCommentPage.json":
            case "/mall/orderAddressList.json":
            case "/mall/addOrderAddress.json":
            case "/mall/setDefaultAddress.json":
            case "/mall/delAddress.json":
                break;
            default:
                return null;
        }
        if (user == null) {
            return AppServer.sessionInvalid();
        }
        String userId = AppServer.str(user, "id");
        switch (path) {
            case "/mall/goodsPurchase.json":
                return purchase(server, userId, body);
            case "/mall/orderContinueToPay.json":
                return continueToPay(server, userId, body);
            case "/mall/pay/callback/payConfirm.json":
                return payConfirm(server, userId, body);
            case "/order/myOrders.json":
                return myOrders(server, userId, body);
            case "/order/showOrderDetail.json":
                return orderDetail(server, userId, AppServer.str(body, "orderId"));
            case "/order/cancelOrder.json":
                return move(server, userId, AppServer.str(body, "orderId"), 1, -1, "订单当前状态不能取消");
            case "/order/confirmReceiveGoods.json":
                return move(server, userId, AppServer.str(body, "orderId"), 30, 50, "订单还未发货，不能确认收货");
            case "/order/delOrder.json":
                return deleteOrder(server, userId, AppServer.str(body, "orderId"));
            case "/comment/addComment.json":
                return addComment(server, userId, body);
            case "/comment/orderCommentPage.json":
                return orderComments(server, userId, AppServer.str(body, "orderId"));
            case "/mall/orderAddressList.json":
                return addressList(server, userId);
            case "/mall/addOrderAddress.json":
                return addAddress(server, userId, body, query.get("community_id"));
            case "/mall/setDefaultAddress.json":
                return setDefaultAddress(server, userId, AppServer.str(body, "addressId"));
            default:
                return deleteAddress(server, userId, AppServer.str(body, "addressId"));
        }
    }

    /** How many of the user's received orders are not rated yet (the "my" page's red dot). */
    static int unCommented(AppServer server, String userId) {
        int n = 0;
        for (JsonElement e : array(server, "orders")) {
            JsonObject order = e.getAsJsonObject();
            if (userId.equals(AppServer.str(order, "userId")) && status(order) == 50 && "1".equals(AppServer.str(order, "commented"))) {
                n++;
            }
        }
        return n;
    }

    // ---- purchase and payment ----

    /** Makes an unpaid order of the posted goods (prices from the data file) and takes its lines out of the cart. */
    private static JsonObject purchase(AppServer server, String userId, JsonObject body) {
        JsonObject address = findAddress(server, userId, AppServer.str(body, "addressId"));
        if (address == null) {
            return AppServer.result(0, "请选择收货地址");
        }
        String payType = AppServer.str(body, "payType");
        if (!"1".equals(payType) && !"2".equals(payType)) {
            return AppServer.result(0, "请选择支付方式");
        }
        JsonArray list = body.has("purchaseGoodsList") && body.get("purchaseGoodsList").isJsonArray()
                ? body.getAsJsonArray("purchaseGoodsList") : new JsonArray();
        if (list.size() == 0) {
            return AppServer.result(0, "请选择商品");
        }
        JsonArray goods = new JsonArray();
        List<String> goodsIds = new ArrayList<>();
        String merchantId = null;
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : list) {
            String goodsId = AppServer.str(e.getAsJsonObject(), "goodsId");
            JsonObject item = findGoods(server, goodsId);
            int num = number(AppServer.str(e.getAsJsonObject(), "purchaseNum"));
            if (item == null || num <= 0) {
                return AppServer.result(0, "商品不存在");
            }
            if (merchantId != null && !merchantId.equals(AppServer.str(item, "merchantId"))) {
                return AppServer.result(0, "一个订单只能购买同一商家的商品");
            }
            merchantId = AppServer.str(item, "merchantId");
            JsonObject line = new JsonObject();
            line.addProperty("goodsId", goodsId);
            line.addProperty("goodsNum", num);
            line.addProperty("goodsPrice", AppServer.str(item, "price"));
            goods.add(line);
            goodsIds.add(goodsId);
            total = total.add(new BigDecimal(AppServer.str(item, "price")).multiply(new BigDecimal(num)));
        }
        BigDecimal posted = money(AppServer.str(body, "totalPrice"), total);
        BigDecimal freight = money(AppServer.str(body, "freightPrice"), BigDecimal.ZERO);
        BigDecimal pay = freight == null ? null : money(AppServer.str(body, "payPrice"), total.add(freight));
        if (posted == null || posted.compareTo(total) != 0 || pay == null || pay.compareTo(total.add(freight)) > 0) {
            return AppServer.result(0, "订单金额有误，请重新下单");
        }

        JsonArray orders = array(server, "orders");
        int nextId = 80001;
        for (JsonElement e : orders) {
            nextId = Math.max(nextId, Integer.parseInt(AppServer.str(e.getAsJsonObject(), "orderId")) + 1);
        }
        Date now = new Date();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", String.valueOf(nextId));
        order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + nextId);
        order.addProperty("userId", userId);
        order.addProperty("merchantId", merchantId);
        order.addProperty("status", 1);
        order.addProperty("commented", "1");
        order.addProperty("createTime", new SimpleDateFormat(TIME).format(now));
        order.addProperty("payType", payType);
        order.addProperty("remark", AppServer.str(body, "remark") == null ? "" : AppServer.str(body, "remark"));
        order.addProperty("totalPrice", amount(total));
        order.addProperty("freightPrice", amount(freight));
        order.addProperty("discountPrice", amount(total.add(freight).subtract(pay)));
        order.addProperty("payPrice", amount(pay));
        order.addProperty("payCount", 0);
        order.add("address", AppServer.pick(address, "communityName", "buildingNo", "unitNo", "roomNo", "uname", "uphone"));
        order.add("goods", goods);
        orders.add(order);

        String cartId = AppServer.str(body, "shoppingCartId");
        List<JsonObject> cart = server.carts.get(userId);
        if (cart != null && cartId != null) {
            for (Iterator<JsonObject> it = cart.iterator(); it.hasNext(); ) {
                JsonObject line = it.next();
                if (cartId.equals(AppServer.str(line, "shoppingCartId")) && goodsIds.contains(AppServer.str(line, "goodsId"))) {
                    it.remove();
                }
            }
        }
        return payData(server, order);
    }

    /** New pay data for an unpaid order, in the pay type now chosen. */
    private static JsonObject continueToPay(AppServer server, String userId, JsonObject body) {
        JsonObject order = findOrder(server, userId, AppServer.str(body, "orderId"));
        if (order == null) {
            return AppServer.result(0, "订单不存在");
        }
        if (status(order) != 1) {
            return AppServer.result(0, "订单当前状态不能支付");
        }
        String payType = AppServer.str(body, "payType");
        if (!"1".equals(payType) && !"2".equals(payType)) {
            return AppServer.result(0, "请选择支付方式");
        }
        order.addProperty("payType", payType);
        return payData(server, order);
    }

    /**
     * A new payment number for the order, and what the pay SDK of its pay type is handed: WeChat Pay's
     * request fields as JSON, or Alipay's order string.
     */
    private static JsonObject payData(AppServer server, JsonObject order) {
        int payCount = order.get("payCount").getAsInt() + 1;
        String payNum = AppServer.str(order, "orderNo") + "-" + payCount;
        order.addProperty("payCount", payCount);
        order.addProperty("payNum", payNum);
        String attach;
        if ("1".equals(AppServer.str(order, "payType"))) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appId", "wx0000000000000001");
            wx.addProperty("partnerId", "1900000001");
            wx.addProperty("prepayId", "wx" + payNum);
            wx.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("exPackage", "Sign=WXPay");
            // The sign here is only the hex hash code of the pay number and pay price, with fixed
            // app and partner ids above, unlike the request a WeChat Pay merchant server hands the
            // SDK, whose sign is computed over the request fields with the merchant's key.
            wx.addProperty("sign", Integer.toHexString((payNum + AppServer.str(order, "payPrice")).hashCode()));
            attach = new Gson().toJson(wx);
        } else {
            // This order string carries no sign or sign_type pair, unlike the order string of
            // Alipay's mobile.securitypay.pay service, which ends with a signature over the other
            // fields.
            attach = "partner=\"2088000000000001\"&out_trade_no=\"" + payNum + "\"&subject=\""
                    + AppServer.str(findMerchant(server, AppServer.str(order, "merchantId")), "merchantName")
                    + "\"&total_fee=\"" + AppServer.str(order, "payPrice") + "\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"";
        }
        JsonObject d = new JsonObject();
        d.addProperty("out_trade_no", payNum);
        d.addProperty("trade_no", payNum);
        d.addProperty("mer_priv", AppServer.str(order, "orderId"));
        d.addProperty("attach", attach);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    /** The app reports a finished payment: the unpaid order with that payment number becomes paid. */
    private static JsonObject payConfirm(AppServer server, String userId, JsonObject body) {
        JsonObject order = findOrder(server, userId, AppServer.str(body, "orderId"));
        if (order == null) {
            return AppServer.result(0, "订单不存在");
        }
        String payNum = AppServer.str(order, "payNum");
        if (status(order) != 1 || payNum == null || !payNum.equals(AppServer.str(body, "orderPayNum"))) {
            return AppServer.result(0, "支付信息不符");
        }
        order.addProperty("status", 20);
        order.addProperty("payType", AppServer.str(body, "payType"));
        return AppServer.result(1, "支付成功");
    }

    // ---- orders ----

    /** The user's orders, newest first, a page of ten; commentState "1" keeps received orders not yet rated. */
    private static JsonObject myOrders(AppServer server, String userId, JsonObject body) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : array(server, "orders")) {
            JsonObject order = e.getAsJsonObject();
            if (userId.equals(AppServer.str(order, "userId")) && (!"1".equals(AppServer.str(body, "commentState"))
                    || status(order) == 50 && "1".equals(AppServer.str(order, "commented")))) {
                mine.add(0, order);
            }
        }
        int page = Math.max(1, number(AppServer.str(body, "pageNum")));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * ORDERS_PER_PAGE; i < Math.min(mine.size(), page * ORDERS_PER_PAGE); i++) {
            JsonObject order = mine.get(i);
            JsonObject row = AppServer.pick(order, "orderId", "merchantId");
            row.addProperty("merchantName", AppServer.str(findMerchant(server, AppServer.str(order, "merchantId")), "merchantName"));
            row.addProperty("orderPrice", AppServer.str(order, "payPrice"));
            row.addProperty("orderStatus", status(order));
            row.addProperty("commented", number(AppServer.str(order, "commented")));
            JsonArray goodsList = new JsonArray();
            for (JsonElement g : order.getAsJsonArray("goods")) {
                JsonObject goods = findGoods(server, AppServer.str(g.getAsJsonObject(), "goodsId"));
                JsonObject item = AppServer.pick(goods, "goodsId", "goodsName");
                item.addProperty("goodsPicUrl", server.url(AppServer.str(goods, "goodsPic")));
                item.add("goodsNum", g.getAsJsonObject().get("goodsNum"));
                goodsList.add(item);
            }
            row.add("goodsList", goodsList);
            rows.add(row);
        }
        JsonObject d = new JsonObject();
        d.addProperty("totalPages", (mine.size() + ORDERS_PER_PAGE - 1) / ORDERS_PER_PAGE);
        d.add("dataPerPage", rows);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    private static JsonObject orderDetail(AppServer server, String userId, String orderId) {
        JsonObject order = findOrder(server, userId, orderId);
        if (order == null) {
            return AppServer.result(0, "订单不存在");
        }
        JsonObject merchant = findMerchant(server, AppServer.str(order, "merchantId"));
        JsonObject d = AppServer.pick(order, "orderId", "merchantId");
        d.addProperty("merchantName", AppServer.str(merchant, "merchantName"));
        d.addProperty("merchantPhone", AppServer.str(merchant, "merchantPhone"));
        d.addProperty("platformPhone", AppServer.str(server.data, "platformPhone"));
        d.addProperty("orderStatus", status(order));
        d.addProperty("orderStatusDesc", statusName(status(order)));
        d.addProperty("orderCommented", AppServer.str(order, "commented"));
        d.addProperty("createOrderTime", AppServer.str(order, "createTime"));
        long remain = 0;
        try {
            remain = new SimpleDateFormat(TIME).parse(AppServer.str(order, "createTime")).getTime() + PAY_MILLIS - System.currentTimeMillis();
        } catch (ParseException e) {
            // a malformed time leaves no time to pay
        }
        d.addProperty("remainTime", String.valueOf(status(order) == 1 ? Math.max(0, remain) : 0));
        d.addProperty("totalOrderPrice", AppServer.str(order, "totalPrice"));
        d.addProperty("deliverPrice", AppServer.str(order, "freightPrice"));
        d.addProperty("discountPrice", AppServer.str(order, "discountPrice"));
        d.addProperty("acturalPayPrice", AppServer.str(order, "payPrice"));
        JsonArray goodsList = new JsonArray();
        for (JsonElement g : order.getAsJsonArray("goods")) {
            JsonObject goods = findGoods(server, AppServer.str(g.getAsJsonObject(), "goodsId"));
            JsonObject item = AppServer.pick(goods, "goodsId", "goodsName");
            item.addProperty("goodsPic", server.url(AppServer.str(goods, "goodsPic")));
            item.addProperty("goodsPrice", AppServer.str(g.getAsJsonObject(), "goodsPrice"));
            item.addProperty("userBoughtNum", AppServer.str(g.getAsJsonObject(), "goodsNum"));
            goodsList.add(item);
        }
        d.add("goodsList", goodsList);
        JsonObject other = AppServer.pick(order.getAsJsonObject("address"), "communityName", "buildingNo", "unitNo", "roomNo");
        other.addProperty("orderNo", AppServer.str(order, "orderNo"));
        other.addProperty("orderCreateTime", AppServer.str(order, "createTime"));
        other.addProperty("payType", AppServer.str(order, "payType"));
        other.addProperty("payTypeDesc", "1".equals(AppServer.str(order, "payType")) ? "微信" : "支付宝");
        other.addProperty("remark", AppServer.str(order, "remark"));
        d.add("otherInfo", other);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    /** Moves the order from one status to the next, refusing any other start. */
    private static JsonObject move(AppServer server, String userId, String orderId, int from, int to, String refusal) {
        JsonObject order = findOrder(server, userId, orderId);
        if (order == null) {
            return AppServer.result(0, "订单不存在");
        }
        if (status(order) != from) {
            return AppServer.result(0, refusal);
        }
        order.addProperty("status", to);
        return AppServer.result(1, "ok");
    }

    /** Only received or cancelled orders can be deleted. */
    private static JsonObject deleteOrder(AppServer server, String userId, String orderId) {
        JsonObject order = findOrder(server, userId, orderId);
        if (order == null) {
            return AppServer.result(0, "订单不存在");
        }
        if (status(order) != 50 && status(order) != -1) {
            return AppServer.result(0, "订单未完成，不能删除");
        }
        array(server, "orders").remove(order);
        return AppServer.result(1, "ok");
    }

    // ---- comments ----

    /**
     * Rates a received order once: delivery and service 1 to 5 (kept in "orderComments"), and each of its goods 1 to
     * 5 with a text (kept with the goods' comments in "comments", where the goods pages read them).
     */
    private static JsonObject addComment(AppServer server, String userId, JsonObject body) {
        JsonObject order = findOrder(server, userId, AppServer.str(body, "orderId"));
        if (order == null) {
            return AppServer.result(0, "订单不存在");
        }
        if (status(order) != 50 || !"1".equals(AppServer.str(order, "commented"))) {
            return AppServer.result(0, "该订单不能评价");
        }
        if (!score(AppServer.str(body, "deliverSpeedScore")) || !score(AppServer.str(body, "serviceScore"))) {
            return AppServer.result(0, "请为配送和服务打分");
        }
        JsonArray list = body.has("goodsCommentList") && body.get("goodsCommentList").isJsonArray()
                ? body.getAsJsonArray("goodsCommentList") : new JsonArray();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        JsonArray goodsComments = new JsonArray();
        for (JsonElement g : order.getAsJsonArray("goods")) {
            String goodsId = AppServer.str(g.getAsJsonObject(), "goodsId");
            JsonObject comment = null;
            for (JsonElement c : list) {
                if (goodsId.equals(AppServer.str(c.getAsJsonObject(), "goodsId"))) {
                    comment = c.getAsJsonObject();
                }
            }
            if (comment == null || !score(AppServer.str(comment, "commentScore"))) {
                return AppServer.result(0, "所有商品都要评价");
            }
            JsonObject item = AppServer.pick(comment, "goodsId", "commentScore");
            item.addProperty("userId", userId);
            item.addProperty("orderId", AppServer.str(order, "orderId"));
            item.addProperty("commentContent", AppServer.str(comment, "commentContent") == null ? "" : AppServer.str(comment, "commentContent"));
            item.addProperty("commentCreateTime", time);
            goodsComments.add(item);
        }
        JsonObject stored = AppServer.pick(order, "orderId", "userId", "merchantId");
        stored.addProperty("deliverSpeedScore", AppServer.str(body, "deliverSpeedScore"));
        stored.addProperty("serviceScore", AppServer.str(body, "serviceScore"));
        array(server, "orderComments").add(stored);
        array(server, "comments").addAll(goodsComments);
        order.addProperty("commented", "2");
        return AppServer.result(1, "评价成功");
    }

    private static JsonObject orderComments(AppServer server, String userId, String orderId) {
        if (findOrder(server, userId, orderId) == null) {
            return AppServer.result(0, "订单不存在");
        }
        JsonObject d = new JsonObject();
        JsonObject stored = find(array(server, "orderComments"), "orderId", orderId, userId);
        if (stored != null) {
            d = AppServer.pick(stored, "deliverSpeedScore", "serviceScore");
        }
        JsonArray goodsCommentList = new JsonArray();
        for (JsonElement e : array(server, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (orderId.equals(AppServer.str(c, "orderId"))) {
                JsonObject goods = findGoods(server, AppServer.str(c, "goodsId"));
                JsonObject item = AppServer.pick(c, "goodsId", "commentScore", "commentContent");
                item.addProperty("goodsName", AppServer.str(goods, "goodsName"));
                item.addProperty("goodsPic", server.url(AppServer.str(goods, "goodsPic")));
                goodsCommentList.add(item);
            }
        }
        d.add("goodsCommentList", goodsCommentList);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    // ---- addresses ----

    /** The user's addresses, the default one first ("defaultAddress" "1", the others "2"). */
    private static JsonObject addressList(AppServer server, String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(server, "addresses")) {
            JsonObject address = e.getAsJsonObject();
            if (userId.equals(AppServer.str(address, "userId"))) {
                JsonObject item = AppServer.pick(address, "communityName", "buildingNo", "unitNo", "roomNo", "uname", "uphone");
                item.addProperty("id", AppServer.str(address, "addressId"));
                boolean isDefault = "1".equals(AppServer.str(address, "isDefault"));
                item.addProperty("defaultAddress", isDefault ? "1" : "2");
                if (isDefault) {
                    JsonArray first = new JsonArray();
                    first.add(item);
                    first.addAll(list);
                    list = first;
                } else {
                    list.add(item);
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("addressList", list);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    /** Every field is required; the community is the posted one or else the request's community. The first address is the default. */
    private static JsonObject addAddress(AppServer server, String userId, JsonObject body, String communityId) {
        String community = AppServer.str(body, "communityName");
        if (community == null || community.isEmpty()) {
            community = communityName(server, communityId);
        }
        String[] fields = {"buildingNo", "unitNo", "roomNo", "customerName", "customerPhone"};
        for (String field : fields) {
            if (AppServer.str(body, field) == null || AppServer.str(body, field).trim().isEmpty()) {
                return AppServer.result(0, "请填写完整的收货地址");
            }
        }
        if (community == null || community.isEmpty()) {
            return AppServer.result(0, "请先选择小区");
        }
        JsonArray addresses = array(server, "addresses");
        int nextId = 70001;
        boolean hasAddress = false;
        for (JsonElement e : addresses) {
            nextId = Math.max(nextId, Integer.parseInt(AppServer.str(e.getAsJsonObject(), "addressId")) + 1);
            hasAddress |= userId.equals(AppServer.str(e.getAsJsonObject(), "userId"));
        }
        JsonObject address = new JsonObject();
        address.addProperty("addressId", String.valueOf(nextId));
        address.addProperty("userId", userId);
        address.addProperty("uname", AppServer.str(body, "customerName").trim());
        address.addProperty("uphone", AppServer.str(body, "customerPhone").trim());
        address.addProperty("communityName", community);
        address.addProperty("buildingNo", AppServer.str(body, "buildingNo").trim());
        address.addProperty("unitNo", AppServer.str(body, "unitNo").trim());
        address.addProperty("roomNo", AppServer.str(body, "roomNo").trim());
        address.addProperty("isDefault", hasAddress ? "0" : "1");
        addresses.add(address);
        JsonObject d = new JsonObject();
        d.addProperty("addressId", String.valueOf(nextId));
        JsonObject answer = AppServer.result(1, "添加成功");
        answer.add("data", d);
        return answer;
    }

    private static JsonObject setDefaultAddress(AppServer server, String userId, String addressId) {
        if (findAddress(server, userId, addressId) == null) {
            return AppServer.result(0, "地址不存在");
        }
        for (JsonElement e : array(server, "addresses")) {
            JsonObject address = e.getAsJsonObject();
            if (userId.equals(AppServer.str(address, "userId"))) {
                address.addProperty("isDefault", addressId.equals(AppServer.str(address, "addressId")) ? "1" : "0");
            }
        }
        return AppServer.result(1, "ok");
    }

    /** When the default address goes, the user's first remaining address becomes the default. */
    private static JsonObject deleteAddress(AppServer server, String userId, String addressId) {
        JsonObject address = findAddress(server, userId, addressId);
        if (address == null) {
            return AppServer.result(0, "地址不存在");
        }
        JsonArray addresses = array(server, "addresses");
        addresses.remove(address);
        if ("1".equals(AppServer.str(address, "isDefault"))) {
            for (JsonElement e : addresses) {
                if (userId.equals(AppServer.str(e.getAsJsonObject(), "userId"))) {
                    e.getAsJsonObject().addProperty("isDefault", "1");
                    break;
                }
            }
        }
        return AppServer.result(1, "ok");
    }

    // ---- lookups ----

    /** The data file's array under key, made empty when the file has none. */
    private static JsonArray array(AppServer server, String key) {
        if (!server.data.has(key)) {
            server.data.add(key, new JsonArray());
        }
        return server.data.getAsJsonArray(key);
    }

    private static JsonObject findOrder(AppServer server, String userId, String orderId) {
        return find(array(server, "orders"), "orderId", orderId, userId);
    }

    private static JsonObject findAddress(AppServer server, String userId, String addressId) {
        return find(array(server, "addresses"), "addressId", addressId, userId);
    }

    private static JsonObject findGoods(AppServer server, String goodsId) {
        return find(server.data.getAsJsonArray("goods"), "goodsId", goodsId, null);
    }

    private static JsonObject findMerchant(AppServer server, String merchantId) {
        JsonObject merchant = find(server.data.getAsJsonArray("merchants"), "merchantId", merchantId, null);
        return merchant == null ? new JsonObject() : merchant;
    }

    /** The element whose key holds value (and, given a user id, that belongs to that user), or null. */
    private static JsonObject find(JsonArray array, String key, String value, String userId) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(AppServer.str(o, key)) && (userId == null || userId.equals(AppServer.str(o, "userId")))) {
                return o;
            }
        }
        return null;
    }

    private static String communityName(AppServer server, String communityId) {
        for (JsonElement c : server.data.getAsJsonArray("cities")) {
            JsonObject community = find(c.getAsJsonObject().getAsJsonArray("communities"), "id", communityId, null);
            if (community != null) {
                return AppServer.str(community, "name");
            }
        }
        return null;
    }

    private static int status(JsonObject order) {
        return order.get("status").getAsInt();
    }

    private static String statusName(int status) {
        switch (status) {
            case 1:
                return "待付款";
            case 20:
                return "待发货";
            case 30:
                return "待收货";
            case 50:
                return "已完成";
            default:
                return "已取消";
        }
    }

    private static boolean score(String value) {
        int n = number(value);
        return n >= 1 && n <= 5;
    }

    /** The whole number in value, or 0. */
    private static int number(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String amount(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount in value; fallback when it is empty; null when it is no amount. */
    private static BigDecimal money(String value, BigDecimal fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            BigDecimal amount = new BigDecimal(value.trim());
            return amount.signum() < 0 ? null : amount;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
