// Stand-in for the app's server: the mall endpoints (see AppServer): shop home, search, shops, goods, comments, favourites, carts.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MallApi {

    private static final int COMMENTS_PER_PAGE = 10;
    private static final int DEFAULT_ROWS = 10;
    private static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);

    private MallApi() {
    }

    /** The answer for path, or null when the path is not one of this area's. Called with the server locked. */
    static JsonObject handle(AppServer server, String path, JsonObject user, JsonObject body, Map<String, String> query) {
        String communityId = query.get("community_id");
        switch (path) {
            case "/mall/index.json":
                return mallIndex(server, communityId);
            case "/search/searchGoods.json":
                return searchGoods(server, communityId, body);
            case "/mall/merchant/index.json":
                return merchantIndex(server, user, AppServer.str(body, "merchantId"));
            case "/mall/goodsInfo.json":
                return goodsInfo(server, user, AppServer.str(body, "goodsId"));
            case "/comment/goodsComments.json":
                return goodsComments(server, AppServer.str(body, "goodsId"), AppServer.str(body, "pageNum"));
            case "/user/addFavourite.json":
                return user == null ? AppServer.sessionInvalid() : addFavourite(server, user, body);
            case "/user/myFavourites.json":
                return user == null ? AppServer.sessionInvalid() : myFavourites(server, user);
            case "/mall/addGoodsToShoppingCart.json":
                return user == null ? AppServer.sessionInvalid() : addToCart(server, user, body);
            case "/mall/shoppingCartDetail.json":
                return user == null ? AppServer.sessionInvalid() : cartDetail(server, user);
            case "/mall/changeGoodsNumInShoppingCart.json":
                return user == null ? AppServer.sessionInvalid() : changeCount(server, user, body);
            case "/mall/removeGoodsInShoppingCart.json":
                return user == null ? AppServer.sessionInvalid() : removeFromCart(server, user, body);
            case "/mall/confirmGoods.json":
                return user == null ? AppServer.sessionInvalid() : confirmGoods(server, user, body);
            default:
                return null;
        }
    }

    /** The mall tab of a community: ads, its goods, its merchants and its goods per category; code 0 with the recruiting line when no merchant serves it. */
    private static JsonObject mallIndex(AppServer server, String communityId) {
        JsonObject community = community(server, communityId);
        if (community == null) {
            return AppServer.result(0, "请先选择小区");
        }
        List<JsonObject> merchants = merchantsOf(server, communityId);
        if (merchants.isEmpty()) {
            JsonObject d = new JsonObject();
            d.addProperty("phone", AppServer.str(server.data, "mallRecruitPhone"));
            JsonObject answer = AppServer.result(0, "本小区暂无商家");
            answer.add("data", d);
            return answer;
        }
        JsonArray ad = new JsonArray();
        for (JsonElement a : server.data.getAsJsonArray("ads")) {
            JsonObject item = a.getAsJsonObject().deepCopy();
            item.addProperty("adPic", server.url(AppServer.str(item, "adPic")));
            ad.add(item);
        }
        JsonArray merchant = new JsonArray();
        for (JsonObject m : merchants) {
            JsonObject item = AppServer.pick(m, "merchantId", "merchantName", "merchantContent");
            item.addProperty("merchantPic", server.url(AppServer.str(m, "merchantPic")));
            merchant.add(item);
        }
        JsonArray goods = new JsonArray();
        JsonArray categorys = new JsonArray();
        for (JsonElement c : server.data.getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject();
            JsonArray categoryGoods = new JsonArray();
            for (JsonObject g : goodsOf(server, merchants)) {
                if (AppServer.str(category, "categoryId").equals(AppServer.str(g, "categoryId"))) {
                    categoryGoods.add(goodsRow(server, g));
                }
            }
            goods.addAll(categoryGoods);
            JsonObject item = AppServer.pick(category, "categoryId", "categoryName");
            item.addProperty("picUrl", server.url(AppServer.str(category, "categoryPic")));
            item.add("ad", new JsonArray());
            item.add("goods", categoryGoods);
            categorys.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("ad", ad);
        d.add("goods", goods);
        d.add("merchant", merchant);
        d.add("categorys", categorys);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    /**
     * A page of the goods the community's merchants sell, narrowed by merchant, category and keywords (in the goods or
     * category name); orderType 2 price up, 3 price down, otherwise best sellers first.
     */
    private static JsonObject searchGoods(AppServer server, String communityId, JsonObject body) {
        String merchantId = AppServer.str(body, "merchantId");
        String categoryId = AppServer.str(body, "categoryId");
        String keywords = AppServer.str(body, "keywords");
        String orderType = AppServer.str(body, "orderType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : goodsOf(server, merchantsOf(server, communityId))) {
            if (!isEmpty(merchantId) && !merchantId.equals(AppServer.str(g, "merchantId"))) continue;
            if (!isEmpty(categoryId) && !categoryId.equals(AppServer.str(g, "categoryId"))) continue;
            if (!isEmpty(keywords) && !AppServer.str(g, "goodsName").contains(keywords)
                    && !categoryName(server, AppServer.str(g, "categoryId")).contains(keywords)) continue;
            found.add(g);
        }
        if ("2".equals(orderType) || "3".equals(orderType)) {
            Comparator<JsonObject> byPrice = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return money(AppServer.str(a, "price")).compareTo(money(AppServer.str(b, "price")));
                }
            };
            Collections.sort(found, "2".equals(orderType) ? byPrice : Collections.reverseOrder(byPrice));
        } else {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.parseInt(AppServer.str(b, "salesNum")) - Integer.parseInt(AppServer.str(a, "salesNum"));
                }
            });
        }
        int page = Math.max(1, number(AppServer.str(body, "pageNo"), 1));
        int rows = number(AppServer.str(body, "rows"), DEFAULT_ROWS);
        JsonArray goods = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
            goods.add(goodsRow(server, found.get(i)));
        }
        JsonObject d = new JsonObject();
        d.addProperty("currentPageNo", String.valueOf(page));
        d.addProperty("totalPageNo", String.valueOf((found.size() + rows - 1) / rows));
        d.add("goods", goods);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    /** A shop's page head, with the total of the user's cart at this shop. */
    private static JsonObject merchantIndex(AppServer server, JsonObject user, String merchantId) {
        JsonObject m = merchant(server, merchantId);
        if (m == null) {
            return AppServer.result(0, "店铺不存在");
        }
        JsonObject d = AppServer.pick(m, "merchantName", "address", "startTime", "endTime", "commentScore",
                "merchantFreightType", "merchantFreightFee", "merchantFreightPreCondition", "merchantFreightDiscount",
                "merchantDiscountCondition", "merchantDiscountPrice", "merchantSufficientCondition");
        d.addProperty("merchantPic", server.url(AppServer.str(m, "merchantPic")));
        d.addProperty("phone", AppServer.str(m, "merchantPhone"));
        d.addProperty("goodsNum", String.valueOf(goodsOf(server, Collections.singletonList(m)).size()));
        d.addProperty("orderNum", AppServer.str(m, "monthOrderNum"));
        d.add("tags", m.get("tagIds").deepCopy());
        d.addProperty("shoppingCartTotalPrice", user == null ? ZERO.toString() : cartTotal(server, user, merchantId).toString());
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    private static JsonObject goodsInfo(AppServer server, JsonObject user, String goodsId) {
        JsonObject g = goods(server, goodsId);
        if (g == null) {
            return AppServer.result(0, "商品不存在");
        }
        JsonObject m = merchant(server, AppServer.str(g, "merchantId"));
        List<JsonObject> comments = commentsOf(server, goodsId);
        JsonObject d = AppServer.pick(g, "price", "merchantId", "stockNum", "purchaseNum", "purchase", "newGoods", "contentInfo");
        d.addProperty("name", AppServer.str(g, "goodsName"));
        d.addProperty("originalPrice", AppServer.str(g, "origPrice"));
        d.addProperty("merchantName", AppServer.str(m, "merchantName"));
        d.addProperty("merchantStatus", AppServer.str(m, "merchantStatus"));
        d.addProperty("merchantSufficientCondition", AppServer.str(m, "merchantSufficientCondition"));
        d.addProperty("freightFree", "1".equals(AppServer.str(g, "freightFree")) ? "1" : "0");
        d.addProperty("upShelves", "1");
        d.addProperty("canPurchased", "0".equals(AppServer.str(g, "stockNum")) ? "2" : "1");
        d.addProperty("collect", user != null && favourites(server, user).contains(g.get("goodsId")) ? "1" : "2");
        d.addProperty("commentNum", String.valueOf(comments.size()));
        JsonObject pic = new JsonObject();
        pic.addProperty("picUrl", server.url(AppServer.str(g, "goodsPic")));
        JsonArray pics = new JsonArray();
        pics.add(pic);
        d.add("focusPic", pics);
        d.add("displayPic", pics.deepCopy());
        JsonArray latest = new JsonArray();
        for (JsonObject c : comments.subList(0, Math.min(3, comments.size()))) {
            latest.add(commentRow(server, c));
        }
        d.add("comments", latest);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    /** A page of a goods item's comments, newest first. */
    private static JsonObject goodsComments(AppServer server, String goodsId, String pageNum) {
        List<JsonObject> comments = commentsOf(server, goodsId);
        int page = Math.max(1, number(pageNum, 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * COMMENTS_PER_PAGE; i < Math.min(comments.size(), page * COMMENTS_PER_PAGE); i++) {
            list.add(commentRow(server, comments.get(i)));
        }
        JsonObject d = new JsonObject();
        d.addProperty("totalCommentNum", String.valueOf(comments.size()));
        d.addProperty("currentPageNum", String.valueOf(page));
        d.addProperty("totalPage", String.valueOf((comments.size() + COMMENTS_PER_PAGE - 1) / COMMENTS_PER_PAGE));
        d.add("commentList", list);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    /** state 1 adds the goods to the user's favourites, 2 takes it out. */
    private static JsonObject addFavourite(AppServer server, JsonObject user, JsonObject body) {
        JsonObject g = goods(server, AppServer.str(body, "goodsId"));
        if (g == null) {
            return AppServer.result(0, "商品不存在");
        }
        JsonArray list = favourites(server, user);
        list.remove(g.get("goodsId"));
        if ("1".equals(AppServer.str(body, "state"))) {
            list.add(g.get("goodsId").deepCopy());
            return AppServer.result(1, "收藏成功");
        }
        return AppServer.result(1, "已取消收藏");
    }

    private static JsonObject myFavourites(AppServer server, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement id : favourites(server, user)) {
            JsonObject g = goods(server, id.getAsString());
            JsonObject item = AppServer.pick(g, "goodsId", "goodsName", "price", "origPrice");
            item.addProperty("goodsPic", server.url(AppServer.str(g, "goodsPic")));
            item.addProperty("merchantName", AppServer.str(merchant(server, AppServer.str(g, "merchantId")), "merchantName"));
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("favouriteGoodsList", list);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    /**
     * Adds goodsNum of the goods to the user's cart at its merchant (a line per goods; the lines of one merchant share
     * the shoppingCartId user id + merchant id); answers that cart's new total.
     */
    private static JsonObject addToCart(AppServer server, JsonObject user, JsonObject body) {
        JsonObject g = goods(server, AppServer.str(body, "goodsId"));
        if (g == null) {
            return AppServer.result(0, "商品不存在");
        }
        String merchantId = AppServer.str(g, "merchantId");
        List<JsonObject> cart = cart(server, user);
        JsonObject line = null;
        String shoppingCartId = AppServer.str(user, "id") + merchantId;
        for (JsonObject l : cart) {
            if (AppServer.str(l, "goodsId").equals(AppServer.str(g, "goodsId"))) {
                line = l;
            }
        }
        int num = (line == null ? 0 : number(AppServer.str(line, "goodsNum"), 0)) + number(AppServer.str(body, "goodsNum"), 1);
        String refused = refuse(g, num);
        if (refused != null) {
            return AppServer.result(0, refused);
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("shoppingCartId", shoppingCartId);
            line.add("goodsId", g.get("goodsId").deepCopy());
            line.addProperty("merchantId", merchantId);
            cart.add(line);
        }
        line.addProperty("goodsNum", String.valueOf(num));
        JsonObject d = new JsonObject();
        d.addProperty("totalPrice", cartTotal(server, user, merchantId).toString());
        JsonObject answer = AppServer.result(1, "添加成功");
        answer.add("data", d);
        return answer;
    }

    /** The user's cart lines grouped by merchant, in the order the merchants were first added. */
    private static JsonObject cartDetail(AppServer server, JsonObject user) {
        Map<String, JsonArray> byMerchant = new LinkedHashMap<>();
        Map<String, String> cartIds = new LinkedHashMap<>();
        for (JsonObject line : cart(server, user)) {
            String merchantId = AppServer.str(line, "merchantId");
            if (!byMerchant.containsKey(merchantId)) {
                byMerchant.put(merchantId, new JsonArray());
                cartIds.put(merchantId, AppServer.str(line, "shoppingCartId"));
            }
            JsonObject g = goods(server, AppServer.str(line, "goodsId"));
            JsonObject item = AppServer.pick(g, "goodsId", "goodsName");
            item.addProperty("goodsPic", server.url(AppServer.str(g, "goodsPic")));
            item.addProperty("goodsPrice", AppServer.str(g, "price"));
            item.addProperty("goodsNum", AppServer.str(line, "goodsNum"));
            item.addProperty("goodsStock", AppServer.str(g, "stockNum"));
            item.addProperty("goodsAvailable", "1");
            byMerchant.get(merchantId).add(item);
        }
        JsonArray shoppingCarts = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byMerchant.entrySet()) {
            JsonObject m = merchant(server, e.getKey());
            JsonObject item = AppServer.pick(m, "merchantId", "merchantName", "merchantDiscountCondition", "merchantDiscountPrice",
                    "merchantFreightType", "merchantFreightPreCondition", "merchantFreightDiscount", "merchantFreightFee",
                    "merchantSufficientCondition");
            item.addProperty("merchantState", AppServer.str(m, "merchantStatus"));
            item.addProperty("shoppingCartId", cartIds.get(e.getKey()));
            item.add("goodsInShoppingCarts", e.getValue());
            shoppingCarts.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("shoppingCarts", shoppingCarts);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    private static JsonObject changeCount(AppServer server, JsonObject user, JsonObject body) {
        JsonObject line = line(server, user, AppServer.str(body, "shoppingCartId"), AppServer.str(body, "goodsId"));
        if (line == null) {
            return AppServer.result(0, "购物车中没有该商品");
        }
        int num = number(AppServer.str(body, "goodsNum"), 0);
        String refused = num < 1 ? "数量不正确" : refuse(goods(server, AppServer.str(line, "goodsId")), num);
        if (refused != null) {
            return AppServer.result(0, refused);
        }
        line.addProperty("goodsNum", String.valueOf(num));
        return AppServer.result(1, "ok");
    }

    /** goodsId may name several goods, separated by commas. */
    private static JsonObject removeFromCart(AppServer server, JsonObject user, JsonObject body) {
        String shoppingCartId = AppServer.str(body, "shoppingCartId");
        int removed = 0;
        for (String goodsId : String.valueOf(AppServer.str(body, "goodsId")).split(",")) {
            JsonObject line = line(server, user, shoppingCartId, goodsId);
            if (line != null && cart(server, user).remove(line)) {
                removed++;
            }
        }
        return removed == 0 ? AppServer.result(0, "购物车中没有该商品") : AppServer.result(1, "删除成功");
    }

    /**
     * The order to confirm for goods of one merchant (cart lines or a "buy now"): prices from the data file, the
     * merchant's discount and freight, and the user's default delivery address (OrderApi's "addresses").
     */
    private static JsonObject confirmGoods(AppServer server, JsonObject user, JsonObject body) {
        JsonArray posted = body.has("goods") ? body.getAsJsonArray("goods") : new JsonArray();
        if (posted.size() == 0) {
            return AppServer.result(0, "请选择商品");
        }
        JsonObject m = null;
        BigDecimal total = ZERO;
        JsonArray goodsList = new JsonArray();
        for (JsonElement e : posted) {
            JsonObject g = goods(server, AppServer.str(e.getAsJsonObject(), "goodsId"));
            if (g == null) {
                return AppServer.result(0, "商品不存在");
            }
            if (m != null && !AppServer.str(m, "merchantId").equals(AppServer.str(g, "merchantId"))) {
                return AppServer.result(0, "只能结算同一店铺的商品");
            }
            m = merchant(server, AppServer.str(g, "merchantId"));
            int num = number(AppServer.str(e.getAsJsonObject(), "goodsNum"), 1);
            String refused = refuse(g, num);
            if (refused != null) {
                return AppServer.result(0, AppServer.str(g, "goodsName") + refused);
            }
            total = total.add(money(AppServer.str(g, "price")).multiply(new BigDecimal(num)));
            JsonObject item = AppServer.pick(g, "goodsId", "goodsName");
            item.addProperty("goodsPic", server.url(AppServer.str(g, "goodsPic")));
            item.addProperty("purchaseNum", String.valueOf(num));
            goodsList.add(item);
        }
        BigDecimal discount = reached(total, AppServer.str(m, "merchantDiscountCondition"))
                ? money(AppServer.str(m, "merchantDiscountPrice")) : ZERO;
        BigDecimal freight = freight(m, total);
        JsonObject order = new JsonObject();
        order.addProperty("shoppingCartId", AppServer.str(body, "shoppingCartId"));
        order.addProperty("merchantId", AppServer.str(m, "merchantId"));
        order.addProperty("merchantName", AppServer.str(m, "merchantName"));
        order.addProperty("totalPrice", total.toString());
        order.addProperty("discount", discount.toString());
        order.addProperty("freightFee", freight.toString());
        order.addProperty("payPrice", total.subtract(discount).add(freight).toString());
        order.add("addressList", defaultAddress(server, user));
        order.add("goodsList", goodsList);
        JsonObject d = new JsonObject();
        d.add("confirmOrder", order);
        JsonObject answer = AppServer.result(1, "ok");
        answer.add("data", d);
        return answer;
    }

    /** Freight type 1: free from the threshold on; 2: fixed fee; 3: fee less the freight discount from the threshold on; else none. */
    private static BigDecimal freight(JsonObject m, BigDecimal total) {
        String type = AppServer.str(m, "merchantFreightType");
        BigDecimal fee = "1".equals(type) || "2".equals(type) || "3".equals(type) ? money(AppServer.str(m, "merchantFreightFee")) : ZERO;
        if (("1".equals(type) || "3".equals(type)) && reached(total, AppServer.str(m, "merchantFreightPreCondition"))) {
            fee = "1".equals(type) ? ZERO : fee.subtract(money(AppServer.str(m, "merchantFreightDiscount"))).max(ZERO);
        }
        return fee;
    }

    /** The user's default address in the shape ConfirmGoods reads, as a list of none or one. */
    private static JsonArray defaultAddress(AppServer server, JsonObject user) {
        JsonArray list = new JsonArray();
        JsonArray addresses = server.data.has("addresses") ? server.data.getAsJsonArray("addresses") : new JsonArray();
        for (JsonElement e : addresses) {
            JsonObject a = e.getAsJsonObject();
            if (AppServer.str(user, "id").equals(AppServer.str(a, "userId")) && "1".equals(AppServer.str(a, "isDefault"))) {
                JsonObject item = AppServer.pick(a, "communityName", "buildingNo", "unitNo", "roomNo");
                item.addProperty("id", AppServer.str(a, "addressId"));
                item.addProperty("uName", AppServer.str(a, "uname"));
                item.addProperty("uPhone", AppServer.str(a, "uphone"));
                list.add(item);
            }
        }
        return list;
    }

    /** Why num of the goods cannot be bought, or null: the stock and the purchase limit. */
    private static String refuse(JsonObject g, int num) {
        if (num > number(AppServer.str(g, "stockNum"), 0)) {
            return "库存不足";
        }
        if ("1".equals(AppServer.str(g, "purchase")) && num > number(AppServer.str(g, "purchaseNum"), num)) {
            return "限购" + AppServer.str(g, "purchaseNum") + "件";
        }
        return null;
    }

    private static BigDecimal cartTotal(AppServer server, JsonObject user, String merchantId) {
        BigDecimal total = ZERO;
        for (JsonObject line : cart(server, user)) {
            if (merchantId.equals(AppServer.str(line, "merchantId"))) {
                BigDecimal price = money(AppServer.str(goods(server, AppServer.str(line, "goodsId")), "price"));
                total = total.add(price.multiply(new BigDecimal(AppServer.str(line, "goodsNum"))));
            }
        }
        return total;
    }

    private static List<JsonObject> cart(AppServer server, JsonObject user) {
        String id = AppServer.str(user, "id");
        if (!server.carts.containsKey(id)) {
            server.carts.put(id, new ArrayList<JsonObject>());
        }
        return server.carts.get(id);
    }

    private static JsonObject line(AppServer server, JsonObject user, String shoppingCartId, String goodsId) {
        for (JsonObject l : cart(server, user)) {
            if (AppServer.str(l, "shoppingCartId").equals(shoppingCartId) && AppServer.str(l, "goodsId").equals(goodsId)) {
                return l;
            }
        }
        return null;
    }

    /** The user's favourite goods ids, kept in data under "favourites" per user id. */
    private static JsonArray favourites(AppServer server, JsonObject user) {
        if (!server.data.has("favourites")) {
            server.data.add("favourites", new JsonObject());
        }
        JsonObject all = server.data.getAsJsonObject("favourites");
        if (!all.has(AppServer.str(user, "id"))) {
            all.add(AppServer.str(user, "id"), new JsonArray());
        }
        return all.getAsJsonArray(AppServer.str(user, "id"));
    }

    /** The goods' comments ({goodsId, userId, commentScore, commentContent, commentCreateTime}), newest first. */
    private static List<JsonObject> commentsOf(AppServer server, String goodsId) {
        List<JsonObject> list = new ArrayList<>();
        if (server.data.has("comments")) {
            for (JsonElement e : server.data.getAsJsonArray("comments")) {
                if (AppServer.str(e.getAsJsonObject(), "goodsId").equals(goodsId)) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return AppServer.str(b, "commentCreateTime").compareTo(AppServer.str(a, "commentCreateTime"));
            }
        });
        return list;
    }

    /** A comment as the app shows it: the author's phone with its middle hidden, and picture. */
    private static JsonObject commentRow(AppServer server, JsonObject c) {
        JsonObject item = AppServer.pick(c, "commentScore", "commentContent", "commentCreateTime");
        JsonObject author = server.user(AppServer.str(c, "userId"));
        String phone = author == null ? "" : AppServer.str(author, "phone");
        String pic = author == null ? "" : AppServer.str(author, "headimgurl");
        item.addProperty("userPhone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        item.addProperty("userPicUrl", pic == null || pic.isEmpty() ? "" : server.url(pic));
        return item;
    }

    /** A goods item in the shape the lists read (SearchGoods.Goods, IndexBean.GoodsEntity). */
    private static JsonObject goodsRow(AppServer server, JsonObject g) {
        JsonObject item = AppServer.pick(g, "goodsId", "goodsName", "merchantId", "price", "origPrice", "discount", "newGoods", "purchase");
        item.addProperty("goodsPic", server.url(AppServer.str(g, "goodsPic")));
        item.addProperty("merchantName", AppServer.str(merchant(server, AppServer.str(g, "merchantId")), "merchantName"));
        return item;
    }

    /** The merchants that serve the community; all of them when no community is known. */
    private static List<JsonObject> merchantsOf(AppServer server, String communityId) {
        JsonObject community = community(server, communityId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("merchants")) {
            JsonObject m = e.getAsJsonObject();
            if (community == null || m.getAsJsonArray("communityIds").contains(community.get("id"))) {
                list.add(m);
            }
        }
        return list;
    }

    private static List<JsonObject> goodsOf(AppServer server, List<JsonObject> merchants) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("goods")) {
            for (JsonObject m : merchants) {
                if (AppServer.str(m, "merchantId").equals(AppServer.str(e.getAsJsonObject(), "merchantId"))) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static JsonObject community(AppServer server, String id) {
        for (JsonElement c : server.data.getAsJsonArray("cities")) {
            for (JsonElement h : c.getAsJsonObject().getAsJsonArray("communities")) {
                if (AppServer.str(h.getAsJsonObject(), "id").equals(id)) {
                    return h.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject merchant(AppServer server, String id) {
        return find(server.data.getAsJsonArray("merchants"), "merchantId", id);
    }

    private static JsonObject goods(AppServer server, String id) {
        return find(server.data.getAsJsonArray("goods"), "goodsId", id);
    }

    private static String categoryName(AppServer server, String id) {
        return AppServer.str(find(server.data.getAsJsonArray("categories"), "categoryId", id), "categoryName");
    }

    private static JsonObject find(JsonArray array, String key, String id) {
        for (JsonElement e : array) {
            if (AppServer.str(e.getAsJsonObject(), key).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean reached(BigDecimal total, String threshold) {
        return !isEmpty(threshold) && total.compareTo(money(threshold)) >= 0;
    }

    private static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2);
    }

    private static int number(String s, int otherwise) {
        return isEmpty(s) ? otherwise : Integer.parseInt(s);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
