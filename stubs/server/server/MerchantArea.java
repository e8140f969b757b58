// Tree B's nearby merchants (area "home"): merchants by category per community, one attitude (like or dislike) per user, calls counted, the property manager's audit; kept under "shop" in the data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class MerchantArea implements TreeB.Area {

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        switch (request.method) {
            case "getMerchantCategoryList": case "getMerchantList": case "getMerchantDetail": case "likeMerchant":
            case "dislikeMerchant": case "updateMerchant": case "auditMerchant": case "addSite":
                break;
            default:
                return null;
        }
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            if (user == null) return ShopArea.signIn();
            return answer(server, request, user);
        }
    }

    private TreeB.Reply answer(AppServer server, TreeB.Request request, JsonObject user) {
        JsonArray merchants = ShopArea.list(server, "merchants");
        JsonObject merchant = ShopArea.byUuid(merchants, request.get("merchant_uuid"));
        boolean manager = ShopArea.group(user, ShopArea.PROPERTY_MANAGER);
        switch (request.method) {
            case "getMerchantCategoryList": {
                JsonObject data = new JsonObject();
                data.add("category_list", ShopArea.list(server, "merchantCategories"));
                return ShopArea.data(data);
            }
            case "getMerchantList": {
                String category = request.get("category_uuid");
                String onShelf = request.get("on_shelf");
                if (onShelf != null && !manager) return ShopArea.refuse("没有权限");
                String status = onShelf == null || Boolean.parseBoolean(onShelf) ? "ENABLE" : "DISABLE";
                JsonArray shown = new JsonArray();
                for (JsonElement e : merchants) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("community_id").getAsInt() != ShopArea.community(user) || !status.equals(m.get("status").getAsString())) continue;
                    if (category == null || "0".equals(category)
                            || category.equals(m.getAsJsonObject("merchant_category").get("uuid").getAsString())) {
                        shown.add(view(m));
                    }
                }
                return ShopArea.data(ShopArea.page(request, shown, "merchant_list"));
            }
            case "getMerchantDetail":
                if (merchant == null || !visible(user, merchant, manager)) return ShopArea.refuse("商家不存在");
                return ShopArea.data(view(merchant));
            case "likeMerchant": case "dislikeMerchant": {
                if (merchant == null || !visible(user, merchant, manager)) return ShopArea.refuse("商家不存在");
                if (!merchant.has("attitudes")) merchant.add("attitudes", new JsonObject());
                JsonObject attitudes = merchant.getAsJsonObject("attitudes");
                String uuid = user.get("uuid").getAsString();
                boolean like = "likeMerchant".equals(request.method);
                String count = like ? "like_count" : "dislike_count";
                if (!attitudes.has(uuid)) {
                    attitudes.addProperty(uuid, like ? "like" : "dislike");
                    merchant.addProperty(count, merchant.get(count).getAsInt() + 1);
                }
                JsonObject data = new JsonObject();
                data.add("like_count", merchant.get(count));
                data.add("dislike_count", merchant.get("dislike_count"));
                return ShopArea.data(data);
            }
            case "updateMerchant":
                if (merchant == null || !visible(user, merchant, manager)) return ShopArea.refuse("商家不存在");
                merchant.addProperty("call_count", merchant.get("call_count").getAsInt() + 1);
                return ShopArea.done();
            case "auditMerchant":
                if (!manager) return ShopArea.refuse("只有物业管理员可以审核商家");
                if (merchant == null || merchant.get("community_id").getAsInt() != ShopArea.community(user)) return ShopArea.refuse("商家不存在");
                merchant.addProperty("status", Boolean.parseBoolean(request.get("on_sale")) ? "ENABLE" : "DISABLE");
                merchant.addProperty("audit_time", ShopArea.now());
                return ShopArea.done();
            default:
                return addSite(server, request, user, merchants);
        }
    }

    private TreeB.Reply addSite(AppServer server, TreeB.Request request, JsonObject user, JsonArray merchants) {
        JsonObject category = ShopArea.byUuid(ShopArea.list(server, "merchantCategories"), request.get("merchant_category"));
        String name = request.get("merchant_name");
        if (category == null) return ShopArea.refuse("请选择商家类别");
        if (name == null || name.trim().isEmpty() || request.get("phone") == null || request.get("address") == null) {
            return ShopArea.refuse("请填写商家名称、电话和地址");
        }
        JsonObject m = new JsonObject();
        m.addProperty("uuid", ShopArea.nextId(server, "merchants"));
        for (String f : new String[] {"merchant_name", "merchant_description", "service_time", "phone", "address", "distance"}) {
            m.addProperty(f, request.get(f));
        }
        m.addProperty("images", request.get("fids") == null ? "" : request.get("fids"));
        m.addProperty("thumbnail", request.get("fids") == null ? "" : request.get("fids").split(",")[0]);
        m.add("merchant_category", category);
        m.addProperty("community_id", ShopArea.community(user));
        m.addProperty("status", "DISABLE");
        m.addProperty("like_count", 0);
        m.addProperty("dislike_count", 0);
        m.addProperty("call_count", 0);
        m.addProperty("create_time", ShopArea.now());
        merchants.add(m);
        return ShopArea.done();
    }

    private static boolean visible(JsonObject user, JsonObject merchant, boolean manager) {
        return merchant.get("community_id").getAsInt() == ShopArea.community(user)
                && (manager || "ENABLE".equals(merchant.get("status").getAsString()));
    }

    private static JsonObject view(JsonObject merchant) {
        JsonObject m = merchant.deepCopy();
        m.remove("attitudes");
        return m;
    }
}
