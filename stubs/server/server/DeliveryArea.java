// Tree B's parcels (area "delivery"): parcels the property office logs for a resident's phone, residents' requests to collect one, the delivery time they book, the office's delivery and the resident's confirmation; kept under "shop" in the data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class DeliveryArea implements TreeB.Area {

    /** The notes the collection screens show (a page anyone may open). */
    static final String USER_KNOW = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户须知</title></head><body>"
            + "<h3>代收快递用户须知</h3><ol><li>物业服务中心代收本小区住户的快递，登记后即通知收件手机号对应的住户。</li>"
            + "<li>住户可提交代收请求，注明物品来源和种类，物业收到后登记单号。</li>"
            + "<li>已代收的快递可预约送货上门，物业按预约时间送达。</li>"
            + "<li>收到快递后请在应用中确认签收；已签收的快递不再由物业保管。</li></ol></body></html>";

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        switch (request.method) {
            case "collectionList": case "confirmReceipt": case "deliveryTime": case "deliver": case "scheduleDelivery":
            case "fetchOrigins": case "fetchCategories": case "createCollection": case "submitCollection":
                break;
            case "userKnow":
                return TreeB.html(USER_KNOW);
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
        JsonArray parcels = ShopArea.list(server, "parcels");
        JsonObject parcel = ShopArea.byUuid(parcels, request.get("uuid"));
        boolean staff = ShopArea.group(user, ShopArea.PROPERTY_MANAGER);
        String status = parcel == null ? "" : parcel.get("collection_status").getAsString();
        boolean mine = parcel != null && parcel.get("phone_number").equals(user.get("phone_number"));
        switch (request.method) {
            case "fetchOrigins": {
                JsonObject data = new JsonObject();
                data.add("item_origin_list", ShopArea.list(server, "parcelOrigins"));
                return ShopArea.data(data);
            }
            case "fetchCategories": {
                JsonObject data = new JsonObject();
                data.add("item_category_list", ShopArea.list(server, "parcelCategories"));
                return ShopArea.data(data);
            }
            case "collectionList":
                return list(request, user, parcels, staff);
            case "confirmReceipt":
                if (!mine) return ShopArea.refuse("快递不存在");
                if ("REQUIRING".equals(status) || "OWNER_SIGNED".equals(status)) return ShopArea.refuse("快递尚未代收或已签收");
                parcel.addProperty("collection_status", "OWNER_SIGNED");
                parcel.addProperty("sign_time", ShopArea.now());
                return ShopArea.done();
            case "deliveryTime": {
                if (!mine && !staff) return ShopArea.refuse("快递不存在");
                if (!parcel.has("delivery_schedule_time")) return ShopArea.refuse("尚未预约送货");
                JsonObject data = new JsonObject();
                data.add("delivery_schedule_time", parcel.get("delivery_schedule_time"));
                return ShopArea.data(data);
            }
            case "scheduleDelivery":
                if (!mine) return ShopArea.refuse("快递不存在");
                if (!"WUYE_SIGNED".equals(status)) return ShopArea.refuse("只有物业已代收的快递可以预约送货");
                if (request.get("time") == null) return ShopArea.refuse("请选择送货时间");
                parcel.addProperty("collection_status", "REQUIRE_TO_HOME");
                parcel.addProperty("delivery_schedule_time", request.get("time"));
                return ShopArea.done();
            case "deliver":
                if (!staff || parcel == null || parcel.get("community_id").getAsInt() != ShopArea.community(user)) return ShopArea.refuse("快递不存在");
                if (!"REQUIRE_TO_HOME".equals(status)) return ShopArea.refuse("业主尚未预约送货");
                parcel.addProperty("collection_status", "DELIVERING");
                parcel.addProperty("delivery_time", ShopArea.now());
                return ShopArea.done();
            case "submitCollection":
                return submit(server, request, user, parcels);
            default:
                return create(server, request, user, parcels, staff);
        }
    }

    private TreeB.Reply list(TreeB.Request request, JsonObject user, JsonArray parcels, boolean staff) {
        int type = Integer.parseInt(request.get("type") == null ? "1" : request.get("type"));
        if (type > 2 && !staff) return ShopArea.refuse("没有权限");
        JsonArray shown = new JsonArray();
        int all = 0, undisposed = 0, unsigned = 0, signed = 0;
        for (int i = parcels.size() - 1; i >= 0; i--) {
            JsonObject p = parcels.get(i).getAsJsonObject();
            String status = p.get("collection_status").getAsString();
            boolean owner = p.get("phone_number").equals(user.get("phone_number"));
            boolean office = p.get("community_id").getAsInt() == ShopArea.community(user);
            boolean open = "REQUIRING".equals(status) || "REQUIRE_TO_HOME".equals(status);
            if (type <= 2 ? !owner : !office) continue;
            all++;
            if (open) undisposed++;
            if ("OWNER_SIGNED".equals(status)) signed++;
            else unsigned++;
            if (type == 1 && !"OWNER_SIGNED".equals(status) || type == 2 && "OWNER_SIGNED".equals(status)
                    || type == 3 && open || type == 4) {
                shown.add(p);
            }
        }
        JsonObject data = ShopArea.page(request, shown, "item_list");
        data.addProperty("all_count", all);
        data.addProperty("undisposed_count", undisposed);
        data.addProperty("unsigned_count", unsigned);
        data.addProperty("signed_count", signed);
        return ShopArea.data(data);
    }

    /** A resident asks the office to collect a parcel for them. */
    private TreeB.Reply submit(AppServer server, TreeB.Request request, JsonObject user, JsonArray parcels) {
        JsonObject asked = JsonParser.parseString(request.get("collection") == null ? "{}" : request.get("collection")).getAsJsonObject();
        if (!asked.has("item_origin")) return ShopArea.refuse("请选择货物来源");
        JsonObject p = parcel(server, user, asked, user.get("phone_number").getAsString());
        p.addProperty("collection_status", "REQUIRING");
        parcels.add(p);
        return ShopArea.done();
    }

    /** The office logs a parcel it took in (or one a resident asked it to collect, by its uuid). */
    private TreeB.Reply create(AppServer server, TreeB.Request request, JsonObject user, JsonArray parcels, boolean staff) {
        if (!staff) return ShopArea.refuse("只有物业可以登记代收快递");
        JsonObject logged = JsonParser.parseString(request.get("collection") == null ? "{}" : request.get("collection")).getAsJsonObject();
        String waybill = logged.has("waybill_num") ? logged.get("waybill_num").getAsString() : "";
        if (waybill.trim().isEmpty()) return ShopArea.refuse("单号不能为空");
        int uuid = logged.has("uuid") ? logged.get("uuid").getAsInt() : 0;
        JsonObject p;
        if (uuid != 0) {
            p = ShopArea.byUuid(parcels, String.valueOf(uuid));
            if (p == null || !"REQUIRING".equals(p.get("collection_status").getAsString())) return ShopArea.refuse("代收请求不存在");
        } else {
            String phone = logged.has("phone_number") ? logged.get("phone_number").getAsString() : "";
            if (!logged.has("item_origin")) return ShopArea.refuse("请选择货物来源");
            if (Accounts.byPhone(server, phone) == null) return ShopArea.refuse("没有此手机号的住户");
            p = parcel(server, Accounts.byPhone(server, phone), logged, phone);
            parcels.add(p);
        }
        p.addProperty("waybill_num", waybill);
        if (logged.has("image")) p.add("image", logged.get("image"));
        p.addProperty("collection_status", "WUYE_SIGNED");
        p.addProperty("wuye_add_time", ShopArea.now());
        p.add("wuye_id", user.get("uuid"));
        return ShopArea.done();
    }

    private static JsonObject parcel(AppServer server, JsonObject owner, JsonObject fields, String phone) {
        JsonObject p = new JsonObject();
        int uuid = ShopArea.nextId(server, "parcels");
        p.addProperty("uuid", uuid);
        p.addProperty("sn", String.format("P%06d", uuid));
        for (String f : new String[] {"item_origin", "item_category", "waybill_num"}) {
            if (fields.has(f)) p.add(f, fields.get(f));
        }
        p.addProperty("phone_number", phone);
        JsonObject person = ShopArea.person(owner);
        p.add("user_id", owner.get("uuid"));
        p.add("user_name", person.get("nickname"));
        if (person.has("address")) p.add("address", person.get("address"));
        p.addProperty("community_id", ShopArea.community(owner));
        p.addProperty("create_time", ShopArea.now());
        return p;
    }
}
