// Tree B's houses (areas "apartment", "apartment2", "region"): regions, new-house projects, second-hand and rental listings, audits, viewings and recommendations, kept under "houses".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public final class HousesArea implements TreeB.Area {

    private static final int PAGE = 10;

    private static final java.util.Set<String> METHODS = new java.util.HashSet<>(java.util.Arrays.asList("getCityList",
        "getCommunityList", "getGreatProperties", "getHouseList", "getHouseDetail", "getRentHouseDetail", "getMyProperties",
        "updatePropertyStatus", "publishSale", "publishLease", "createRecommend", "updateSecondhand", "updateLease",
        "getRecommendProperties", "createReserve", "getReserveList", "getUserManagerList", "updateUserStatus", "listPropertyAudits",
        "auditProperty", "managePropertyList", "newHouseHome", "newHouseList", "getActivityList", "getNewHouseDetail", "getHouseInfo",
        "getHouseTypePics", "recommendCustomers", "getRecommendNewHouse", "getMyRenmaiList", "shareHouse"));

    private static JsonObject store(AppServer server) {
        JsonObject houses = server.data.getAsJsonObject("houses");
        for (String list : new String[] {"properties", "audits", "reserves", "recommends"}) {
            if (!houses.has(list)) houses.add(list, new JsonArray());
        }
        return houses;
    }

    private static JsonArray list(AppServer server, String name) {
        return store(server).getAsJsonArray(name);
    }

    private static String s(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> filter(JsonArray list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** One page of a list as the apartment beans read it: result {content, pageNum, maxPage}, code "1". */
    private static TreeB.Reply page(List<JsonObject> items, String pageNum) {
        int page = Math.max(1, (int) num(pageNum));
        int max = Math.max(1, (items.size() + PAGE - 1) / PAGE);
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(items.size(), page * PAGE); i++) content.add(items.get(i));
        JsonObject result = new JsonObject();
        result.add("content", content);
        result.addProperty("pageNum", String.valueOf(page));
        result.addProperty("maxPage", String.valueOf(max));
        JsonObject reply = done();
        reply.add("result", result);
        return TreeB.ok(reply);
    }

    private static JsonObject done() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1");
        reply.addProperty("message", "操作成功");
        return reply;
    }

    private static String next(AppServer server, String counter, int first) {
        JsonObject houses = store(server);
        int id = houses.has(counter) ? houses.get(counter).getAsInt() + 1 : first;
        houses.addProperty(counter, id);
        return String.valueOf(id);
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            if (user == null) return METHODS.contains(request.method) ? TreeB.error(401, "401", "请先登录") : null;
            switch (request.method) {
                case "getCityList": return cities(server, request.get("parentId"));
                case "getCommunityList": return communities(server, request);
                case "getGreatProperties": return great(server);
                case "getHouseList": return request.get("houseType") != null || request.get("currentPage") != null
                        ? projects(server, request.get("houseType"), request.get("currentPage"), false) : houseList(server, request);
                case "getHouseDetail":
                case "getRentHouseDetail": return detail(server, request.get("property_id"));
                case "getMyProperties": return page(filter(list(server, "properties"), p -> s(user, "uuid").equals(s(p, "publisherId"))
                        && !"1".equals(s(p, "recommended")) && s(p, "type").equals(request.get("house_type"))), request.get("page_num"));
                case "updatePropertyStatus": return updateStatus(server, user, request);
                case "publishSale": return publish(server, user, request, "1", false);
                case "publishLease": return publish(server, user, request, "2", false);
                case "createRecommend": return publish(server, user, request, request.get("type") == null ? "1" : request.get("type"), true);
                case "updateSecondhand":
                case "updateLease": return update(server, user, request);
                case "getRecommendProperties": return page(filter(list(server, "properties"), p -> s(user, "uuid").equals(s(p, "publisherId"))
                        && "1".equals(s(p, "recommended")) && s(p, "type").equals(request.get("tag"))), request.get("page_num"));
                case "createReserve": return reserve(server, user, request);
                case "getReserveList": return page(filter(list(server, "reserves"), r -> s(user, "uuid").equals(s(r, "reserverId"))
                        && s(r, "type").equals(request.get("type")) && (!given(request.get("tag")) || request.get("tag").equals(s(r, "status")))), request.get("page_num"));
                case "getUserManagerList": return page(filter(list(server, "reserves"), r -> s(r, "type").equals(request.get("type"))
                        && (!given(request.get("status")) || request.get("status").equals(s(r, "status")))), request.get("page_num"));
                case "updateUserStatus": return updateReserve(server, request);
                case "listPropertyAudits": return page(filter(list(server, "audits"), a -> s(a, "type").equals(request.get("type"))
                        && (!given(request.get("status")) || request.get("status").equals(s(a, "auditStatus")))), request.get("page_num"));
                case "auditProperty": return audit(server, request);
                case "managePropertyList": return page(filter(list(server, "properties"), p -> s(p, "type").equals(request.get("tag"))
                        && "1".equals(s(p, "auditStatus"))), request.get("page_num"));
                case "newHouseHome": return projects(server, request.get("category"), "1", true);
                case "newHouseList": return projects(server, request.get("category"), request.get("currentPage"), false);
                case "getActivityList": return activities(server);
                case "getNewHouseDetail": return project(server, request.get("houseId"), "detail");
                case "getHouseInfo": return project(server, request.get("houseId"), "info");
                case "getHouseTypePics": return project(server, request.get("houseId"), "typePics");
                case "recommendCustomers": return recommendCustomers(server, user, request);
                case "getRecommendNewHouse": return recommendedCustomers(server, user, request);
                case "getMyRenmaiList": return renmai(server, user, request.get("pageNum"));
                case "shareHouse": return shared(server, request.get("houseId"));
                default: return null;
            }
        }
    }

    private static TreeB.Reply cities(AppServer server, String parentId) {
        JsonObject reply = done();
        JsonObject regions = store(server).getAsJsonObject("regions");
        reply.add("city_list", given(parentId) ? regions.has(parentId) ? regions.get(parentId) : new JsonArray() : store(server).get("cities"));
        return TreeB.ok(reply);
    }

    private static TreeB.Reply communities(AppServer server, TreeB.Request request) {
        String city = request.get("cityId");
        String area = request.get("areaId");
        double since = num(request.get("sinceId"));
        int count = given(request.get("count")) ? (int) num(request.get("count")) : 20;
        JsonArray out = new JsonArray();
        for (JsonObject c : filter(store(server).getAsJsonArray("communities"), c -> (!given(city) || city.equals(s(c, "city_id")))
                && (!given(area) || area.equals(s(c, "county_id"))) && num(s(c, "id")) > since)) {
            if (out.size() < count) out.add(c);
        }
        JsonObject reply = done();
        reply.add("community_list", out);
        return TreeB.ok(reply);
    }

    private static boolean listed(JsonObject p) {
        return "1".equals(s(p, "auditStatus")) && "1".equals(s(p, "status"));
    }

    /** A listing as the lists show it: its fields, tags as {tagId, tagName}. */
    private static JsonObject summary(AppServer server, JsonObject p) {
        JsonObject out = p.deepCopy();
        JsonArray tags = new JsonArray();
        JsonObject names = store(server).getAsJsonObject("tagNames");
        if (p.has("tags")) {
            for (JsonElement t : p.getAsJsonArray("tags")) {
                JsonObject tag = new JsonObject();
                tag.addProperty("tagId", t.getAsString());
                tag.addProperty("tagName", names.has(t.getAsString()) ? names.get(t.getAsString()).getAsString() : t.getAsString());
                tag.addProperty("id", t.getAsString());
                tag.addProperty("name", tag.get("tagName").getAsString());
                tags.add(tag);
            }
        }
        out.add("tags", tags);
        JsonArray facilities = new JsonArray();
        JsonObject facilityNames = store(server).getAsJsonObject("facilityNames");
        if (p.has("facilities")) {
            for (JsonElement f : p.getAsJsonArray("facilities")) {
                JsonObject facility = new JsonObject();
                facility.addProperty("id", f.getAsString());
                facility.addProperty("name", facilityNames.has(f.getAsString()) ? facilityNames.get(f.getAsString()).getAsString() : f.getAsString());
                facilities.add(facility);
            }
        }
        out.add("facilities", facilities);
        out.remove("pics");
        return out;
    }

    private static TreeB.Reply great(AppServer server) {
        JsonObject result = new JsonObject();
        result.add("imglist", store(server).get("banners"));
        JsonArray rent = new JsonArray();
        JsonArray sale = new JsonArray();
        for (JsonObject p : filter(list(server, "properties"), HousesArea::listed)) {
            JsonArray into = "1".equals(s(p, "type")) ? sale : rent;
            if (into.size() < 3) into.add(summary(server, p));
        }
        result.add("greatRentProperties", rent);
        result.add("greatSaleProperties", sale);
        JsonArray fresh = new JsonArray();
        for (JsonElement e : store(server).getAsJsonArray("projects")) {
            JsonObject project = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("propertyId", s(project, "houseid"));
            item.addProperty("itemName", s(project, "housetitle"));
            item.addProperty("sectionName", s(project, "floorArea"));
            item.addProperty("headUrl", s(project, "imgurl"));
            item.addProperty("price", s(project, "averagePrivce"));
            item.addProperty("commission", s(project, "hireGold"));
            fresh.add(item);
        }
        result.add("newGreatProperties", fresh);
        JsonObject reply = done();
        reply.add("result", result);
        return TreeB.ok(reply);
    }

    private static final int[] AREAS = {50, 70, 90, 110, 130, 150, 200};

    /** Whether an area lies in the band the second-hand filters send as 1…8 (under 50 M², 50–70, …, 200 and over); any other value: any area. */
    private static boolean inBand(int band, double area) {
        if (band < 1 || band > AREAS.length + 1) return true;
        return (band == 1 || area >= AREAS[band - 2]) && (band > AREAS.length || area < AREAS[band - 1]);
    }

    /** Listed houses of a type, narrowed by the filters the list screens send, sorted as asked. */
    private static TreeB.Reply houseList(AppServer server, TreeB.Request r) {
        String type = r.get("type");
        double min = num(r.get("min_price"));
        double max = given(r.get("max_price")) ? num(r.get("max_price")) : Double.MAX_VALUE;
        String room = r.get("room");
        String region = r.get("region_id");
        String city = r.get("city_id");
        String decoration = r.get("decoration");
        int band = "1".equals(type) ? (int) num(r.get("area")) : 0;
        // The rental screen sends its floor choice (1 low, 2 middle, 3 high) as area and its 整租/合租 choice as sort.
        int floors = "2".equals(type) ? (int) num(r.get("area")) : 0;
        String lease = "2".equals(type) ? r.get("sort") : null;
        List<JsonObject> items = filter(list(server, "properties"), p -> listed(p) && type != null && type.equals(s(p, "type"))
                && !s(p, "propertyId").equals(r.get("property_id")) && inBand(band, num(s(p, "meterSquare")))
                && (floors == 0 || floors == Math.min(3, 1 + (int) (3 * (num(s(p, "floor")) - 1) / Math.max(1, num(s(p, "totalFloor"))))))
                && (!given(lease) || lease.equals(s(p, "leaseType")))
                && num(s(p, "price")) >= min && num(s(p, "price")) <= max
                && (!given(room) || (num(room) >= 5 ? num(s(p, "apartmentOne")) >= 5 : room.equals(s(p, "apartmentOne"))))
                && (!given(region) || region.equals(s(p, "countyId")) || region.equals(s(p, "regionId")))
                && (!given(city) || city.equals(s(p, "cityId")) || city.equals(s(p, "countyId")))
                && (!given(decoration) || decoration.equals(s(p, "decoration"))));
        String sort = lease == null ? r.get("sort") : null;
        if ("1".equals(sort) || "2".equals(sort)) items.sort(Comparator.comparingDouble(p -> num(s(p, "price"))));
        if ("3".equals(sort) || "4".equals(sort)) items.sort(Comparator.comparingDouble(p -> num(s(p, "meterSquare"))));
        if ("2".equals(sort) || "4".equals(sort)) java.util.Collections.reverse(items);
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject p : items) shown.add(summary(server, p));
        return page(shown, r.get("page_num"));
    }

    private static TreeB.Reply detail(AppServer server, String propertyId) {
        JsonObject p = find(list(server, "properties"), "propertyId", propertyId);
        if (p == null) return TreeB.error(404, "not_found", "房源不存在");
        JsonObject result = summary(server, p);
        result.add("pics", p.has("pics") ? p.get("pics") : new JsonArray());
        result.addProperty("imUuid", s(p, "publisherId"));
        result.addProperty("publishTime", shown(s(p, "publishTime")));
        if (result.has("priceUpdate")) {
            for (JsonElement e : result.getAsJsonArray("priceUpdate")) e.getAsJsonObject().addProperty("updateTime", shown(s(e.getAsJsonObject(), "updateTime")));
        }
        result.addProperty("unitPrice", String.valueOf(Math.round(num(s(p, "price")) / Math.max(1, num(s(p, "meterSquare"))))));
        JsonArray same = new JsonArray();
        JsonArray similar = new JsonArray();
        for (JsonObject o : filter(list(server, "properties"), o -> listed(o) && o != p && s(o, "type").equals(s(p, "type")))) {
            if (s(o, "regionId").equals(s(p, "regionId"))) same.add(summary(server, o));
            else if (s(o, "apartmentOne").equals(s(p, "apartmentOne"))) similar.add(summary(server, o));
        }
        result.add("sameRegionId", same);
        result.addProperty("sameRegionNum", String.valueOf(same.size()));
        result.add("similarProperty", similar);
        result.addProperty("similarPropertiesNum", String.valueOf(similar.size()));
        JsonArray reserves = new JsonArray();
        for (JsonObject r : filter(list(server, "reserves"), r -> propertyId.equals(s(r, "propertyId")))) {
            JsonObject v = r.deepCopy();
            v.addProperty("reserveSaleId", s(r, "reserveId"));
            v.addProperty("reserveRentId", s(r, "reserveId"));
            v.addProperty("flowStatus", s(r, "status"));
            v.addProperty("visitTime", shown(s(r, "visitTime")));
            v.addProperty("flowStatusName", store(server).getAsJsonArray("reserveStates").get((int) num(s(r, "status"))).getAsString());
            v.addProperty("recommendName", s(r, "recommendName"));
            reserves.add(v);
        }
        result.add("reserveSale", reserves);
        result.add("reserveRent", reserves);
        result.addProperty("totalLookNum", String.valueOf(reserves.size()));
        result.addProperty("useLookNum", String.valueOf(reserves.size()));
        JsonObject reply = done();
        reply.add("result", result);
        return TreeB.ok(reply);
    }

    private static boolean keeper(JsonObject user) {
        return "5".equals(s(user, "group_id"));
    }

    private static TreeB.Reply updateStatus(AppServer server, JsonObject user, TreeB.Request r) {
        JsonObject p = find(list(server, "properties"), "propertyId", r.get("property_id"));
        if (p == null) return TreeB.error(404, "not_found", "房源不存在");
        if (!keeper(user) && !s(user, "uuid").equals(s(p, "publisherId"))) return TreeB.error(403, "forbidden", "不是您的房源");
        if (given(r.get("status"))) p.addProperty("status", r.get("status"));
        if (given(r.get("audit_status"))) p.addProperty("auditStatus", r.get("audit_status"));
        if (given(r.get("reason"))) p.addProperty("stopReason", r.get("reason"));
        return TreeB.ok(done());
    }

    private static final String[] FIELDS = {"regionId", "buildingNo", "unitNo", "room", "floor", "totalFloor", "price", "apartmentOne",
        "apartmentTwo", "apartmentThree", "meterSquare", "ownerName", "ownerTel", "faceCode", "houseType", "decoration", "houseDescription",
        "headPicId", "decorationDescription", "eduDescription", "commission", "commissionType", "payType", "sourceType", "leaseType"};

    private static void fill(AppServer server, JsonObject p, TreeB.Request r) {
        for (String field : FIELDS) {
            if (r.get(field) != null) p.addProperty(field, r.get(field));
        }
        p.addProperty("roomNo", s(p, "room"));
        if (r.get("payType") != null) p.addProperty("rentType", r.get("payType"));
        JsonObject codeNames = store(server).getAsJsonObject("codeNames");
        for (String field : new String[] {"payType", "leaseType", "houseType", "decoration"}) {
            JsonArray names = codeNames.getAsJsonArray(field);
            int i = (int) num(r.get(field)) - 1;
            if (i >= 0 && i < names.size()) p.add(("payType".equals(field) ? "rentType" : field) + "Name", names.get(i));
        }
        if (given(r.get("headPicId"))) p.addProperty("headId", r.get("headPicId"));
        for (String json : new String[] {"tags", "facilities"}) {
            if (given(r.get(json))) p.add(json, JsonParser.parseString(r.get(json)));
        }
        if (given(r.get("pics"))) {
            JsonArray pics = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.get("pics")).getAsJsonArray()) {
                JsonObject pic = e.getAsJsonObject();
                pic.addProperty("picDescription", s(pic, "description"));
                pics.add(pic);
            }
            p.add("pics", pics);
        }
        JsonObject community = find(store(server).getAsJsonArray("communities"), "id", s(p, "regionId"));
        if (community != null) {
            p.addProperty("regionName", s(community, "name"));
            p.addProperty("sectionName", s(community, "name"));
            p.addProperty("sectionCode", s(community, "id"));
            p.addProperty("address", s(community, "address"));
            p.addProperty("latitude", s(community, "latitude"));
            p.addProperty("longitude", s(community, "longitude"));
            p.addProperty("cityId", s(community, "city_id"));
            p.addProperty("cityCode", s(community, "city_id"));
            p.addProperty("cityName", s(community, "city_name"));
            p.addProperty("countyId", s(community, "county_id"));
        }
    }

    /** A listing from its owner (publish) or a broker's recommendation: it waits for a housekeeper's audit before it is listed. */
    private static TreeB.Reply publish(AppServer server, JsonObject user, TreeB.Request r, String type, boolean recommended) {
        if (!given(r.get("regionId"))) return TreeB.error(400, "no_region", "请选择小区");
        JsonObject p = new JsonObject();
        p.addProperty("propertyId", next(server, "lastPropertyId", 5001));
        p.addProperty("type", type);
        p.addProperty("status", "1");
        p.addProperty("auditStatus", "0");
        p.addProperty("sourceType", recommended ? "1" : "3");
        p.addProperty("recommended", recommended ? "1" : "0");
        p.addProperty("publisherId", s(user, "uuid"));
        p.addProperty("publishTime", String.valueOf(System.currentTimeMillis()));
        fill(server, p, r);
        list(server, "properties").add(p);
        JsonObject a = new JsonObject();
        a.addProperty("recommendId", next(server, "lastAuditId", 7001));
        a.addProperty("type", type);
        a.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        a.addProperty("recommendType", recommended ? "1" : "3");
        a.addProperty("recommendTypeName", recommended ? "推荐房源" : "业主发布");
        a.addProperty("recommendName", given(s(user, "nickname")) ? s(user, "nickname") : s(user, "phone_number"));
        a.addProperty("recommendTel", s(user, "phone_number"));
        list(server, "audits").add(a);
        syncAudit(a, p);
        return TreeB.ok(done());
    }

    private static void syncAudit(JsonObject a, JsonObject p) {
        for (String field : new String[] {"propertyId", "ownerName", "ownerTel", "regionId", "regionName", "sectionName", "sectionCode",
            "buildingNo", "unitNo", "room", "apartmentOne", "apartmentTwo", "apartmentThree", "cityCode", "cityName", "leaseType",
            "auditStatus", "refuseReason"}) {
            if (p.has(field)) a.add(field, p.get(field));
        }
    }

    private static TreeB.Reply update(AppServer server, JsonObject user, TreeB.Request r) {
        JsonObject p = find(list(server, "properties"), "propertyId", r.get("propertyId"));
        if (p == null) return TreeB.error(404, "not_found", "房源不存在");
        if (!keeper(user) && !s(user, "uuid").equals(s(p, "publisherId"))) return TreeB.error(403, "forbidden", "不是您的房源");
        if (given(r.get("price")) && !r.get("price").equals(s(p, "price"))) {
            JsonObject change = new JsonObject();
            change.addProperty("oldPrice", s(p, "price"));
            change.addProperty("currentPrice", r.get("price"));
            change.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
            change.addProperty("type", "1");
            if (!p.has("priceUpdate")) p.add("priceUpdate", new JsonArray());
            p.getAsJsonArray("priceUpdate").add(change);
            p.addProperty("priceUpdateNum", String.valueOf(p.getAsJsonArray("priceUpdate").size()));
        }
        fill(server, p, r);
        JsonObject a = find(list(server, "audits"), "propertyId", s(p, "propertyId"));
        if (a != null) syncAudit(a, p);
        return TreeB.ok(done());
    }

    private static TreeB.Reply audit(AppServer server, TreeB.Request r) {
        JsonObject a = find(list(server, "audits"), "recommendId", r.get("recommend_id"));
        if (a == null) return TreeB.error(404, "not_found", "审核记录不存在");
        JsonObject p = find(list(server, "properties"), "propertyId", s(a, "propertyId"));
        p.addProperty("auditStatus", r.get("status"));
        if (given(r.get("reason"))) p.addProperty("refuseReason", r.get("reason"));
        syncAudit(a, p);
        return TreeB.ok(done());
    }

    private static TreeB.Reply reserve(AppServer server, JsonObject user, TreeB.Request r) {
        JsonObject p = find(list(server, "properties"), "propertyId", r.get("propertyId"));
        if (p == null) return TreeB.error(404, "not_found", "房源不存在");
        if (!given(r.get("customerName")) || !given(r.get("customerTel"))) return TreeB.error(400, "invalid", "请填写客户姓名和电话");
        JsonObject v = new JsonObject();
        v.addProperty("reserveId", next(server, "lastReserveId", 8001));
        for (String field : new String[] {"propertyId", "regionId", "regionName", "buildingNo", "unitNo", "room", "apartmentOne",
            "apartmentTwo", "apartmentThree", "meterSquare", "cityCode", "cityName"}) {
            if (p.has(field)) v.add(field, p.get(field));
        }
        v.addProperty("type", s(p, "type"));
        v.addProperty("customerName", r.get("customerName"));
        v.addProperty("customerTel", r.get("customerTel"));
        v.addProperty("reserveName", r.get("customerName"));
        v.addProperty("reserveTel", r.get("customerTel"));
        v.addProperty("visitTime", millis(r.get("visitTime")));
        v.addProperty("status", "0");
        v.addProperty("reserverId", s(user, "uuid"));
        v.addProperty("recommendName", given(s(user, "nickname")) ? s(user, "nickname") : s(user, "phone_number"));
        v.addProperty("recommendTel", s(user, "phone_number"));
        list(server, "reserves").add(v);
        p.addProperty("reserveNum", String.valueOf(filter(list(server, "reserves"), o -> s(p, "propertyId").equals(s(o, "propertyId"))).size()));
        return TreeB.ok(done());
    }

    /** A time kept in milliseconds as the detail screens show it: "yyyy-MM-dd HH:mm". */
    private static String shown(String millis) {
        return given(millis) && millis.matches("\\d+") ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(millis))) : millis;
    }

    /** A visit time as the booking screen writes it ("yyyy-MM-dd HH:mm"), kept in milliseconds as the lists read it. */
    private static String millis(String time) {
        try {
            return given(time) && !time.matches("\\d+") ? String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime()) : time;
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    private static TreeB.Reply updateReserve(AppServer server, TreeB.Request r) {
        JsonObject v = find(list(server, "reserves"), "reserveId", r.get("reserve_id"));
        if (v == null) return TreeB.error(404, "not_found", "预约不存在");
        int status = (int) num(r.get("status"));
        if (status < 0 || status >= store(server).getAsJsonArray("reserveStates").size()) return TreeB.error(400, "invalid", "状态无效");
        v.addProperty("status", String.valueOf(status));
        return TreeB.ok(done());
    }

    private static JsonObject newHouseReply(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "1");
        reply.addProperty("message", "成功");
        reply.add("data", data);
        return reply;
    }

    private static final String[] ITEM = {"houseid", "imgurl", "housetitle", "averagePrivce", "prizeWithout", "housedes", "hireGold",
        "floorLable", "floorArea"};

    /** New-house projects of a category ("" or "0" all), a page at a time; the home page adds the banners. */
    private static TreeB.Reply projects(AppServer server, String category, String currentPage, boolean home) {
        List<JsonObject> items = filter(store(server).getAsJsonArray("projects"), p -> !given(category) || "0".equals(category)
                || category.equals(s(p, "category")));
        int page = Math.max(1, (int) num(currentPage));
        int max = Math.max(1, (items.size() + PAGE - 1) / PAGE);
        JsonArray houses = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(items.size(), page * PAGE); i++) {
            JsonObject item = new JsonObject();
            for (String field : ITEM) item.add(field, items.get(i).get(field));
            houses.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("houselist", houses);
        data.addProperty("maxnum", String.valueOf(max));
        data.addProperty("nextPageNum", String.valueOf(page + 1));
        if (home) data.add("imglist", store(server).get("banners"));
        return TreeB.ok(newHouseReply(data));
    }

    private static TreeB.Reply activities(AppServer server) {
        JsonObject data = projects(server, null, "1", false).body.getAsJsonObject().getAsJsonObject("data");
        JsonArray active = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("houselist")) {
            if (given(s(find(store(server).getAsJsonArray("projects"), "houseid", s(e.getAsJsonObject(), "houseid")), "active"))) active.add(e);
        }
        data.add("houselist", active);
        data.add("imglist", store(server).get("activities"));
        return TreeB.ok(newHouseReply(data));
    }

    private static TreeB.Reply project(AppServer server, String houseId, String part) {
        JsonObject p = find(store(server).getAsJsonArray("projects"), "houseid", houseId);
        if (p == null) return TreeB.error(404, "not_found", "楼盘不存在");
        JsonObject data;
        if ("typePics".equals(part)) {
            data = new JsonObject();
            JsonArray types = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("housetypelist")) {
                JsonObject type = new JsonObject();
                type.add("typeName", e.getAsJsonObject().get("areasection"));
                JsonObject img = new JsonObject();
                img.add("imgUrl", e.getAsJsonObject().get("imgurl"));
                JsonArray imgs = new JsonArray();
                imgs.add(img);
                type.add("imgList", imgs);
                types.add(type);
            }
            data.add("typeList", types);
        } else if ("info".equals(part)) {
            data = p.getAsJsonObject("info");
        } else {
            data = p.deepCopy();
            data.remove("info");
            data.addProperty("housename", s(p, "housetitle"));
            data.addProperty("houseprice", s(p, "averagePrivce"));
            data.addProperty("commission", s(p, "hireGold"));
        }
        return TreeB.ok(newHouseReply(data));
    }

    /** A broker recommends contacts to a project: each phone once per project; the others come back as failures. */
    private static TreeB.Reply recommendCustomers(AppServer server, JsonObject user, TreeB.Request r) {
        JsonObject project = find(store(server).getAsJsonArray("projects"), "houseid", r.get("houseId"));
        if (project == null) return TreeB.error(404, "not_found", "楼盘不存在");
        JsonArray failures = new JsonArray();
        JsonArray contacts = given(r.get("contacts")) ? JsonParser.parseString(r.get("contacts")).getAsJsonArray() : new JsonArray();
        for (JsonElement e : contacts) {
            String name = s(e.getAsJsonObject(), "name");
            String phone = s(e.getAsJsonObject(), "number");
            phone = phone == null ? "" : phone.replaceAll("[^0-9]", "");
            String reason = null;
            if (!phone.matches("1\\d{10}")) reason = "手机号码无效";
            for (JsonObject done : filter(list(server, "recommends"), o -> r.get("houseId").equals(s(o, "houseid")))) {
                if (phone.equals(s(done, "recomtel"))) reason = "该客户已被推荐";
            }
            if (reason != null) {
                JsonObject failure = new JsonObject();
                failure.addProperty("failureName", name);
                failure.addProperty("failureReason", reason);
                failures.add(failure);
                continue;
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("recommendid", next(server, "lastRecommendId", 9001));
            rec.addProperty("houseid", s(project, "houseid"));
            rec.addProperty("housename", s(project, "housetitle"));
            rec.addProperty("recomname", name);
            rec.addProperty("recomtel", phone);
            rec.addProperty("recomtime", String.valueOf(System.currentTimeMillis()));
            rec.addProperty("status", "1");
            rec.addProperty("commission", s(project, "hireGold"));
            rec.addProperty("brokerId", s(user, "uuid"));
            list(server, "recommends").add(rec);
        }
        JsonObject data = new JsonObject();
        data.add("failureList", failures);
        return TreeB.ok(newHouseReply(data));
    }

    private static TreeB.Reply recommendedCustomers(AppServer server, JsonObject user, TreeB.Request r) {
        List<JsonObject> mine = filter(list(server, "recommends"), o -> s(user, "uuid").equals(s(o, "brokerId"))
                && (!given(r.get("tag")) || r.get("tag").equals(s(o, "status"))));
        int page = Math.max(1, (int) num(r.get("page")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) items.add(mine.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("pagenum", String.valueOf(page));
        data.addProperty("maxnum", String.valueOf(Math.max(1, (mine.size() + PAGE - 1) / PAGE)));
        data.add("recommendlist", items);
        JsonObject reply = newHouseReply(data);
        return TreeB.ok(reply);
    }

    /** My contacts ("renmai"): the customers I recommended, with the commission each brought once their deal is done (state 4). */
    private static TreeB.Reply renmai(AppServer server, JsonObject user, String pageNum) {
        List<JsonObject> mine = filter(list(server, "recommends"), o -> s(user, "uuid").equals(s(o, "brokerId")));
        int page = Math.max(1, (int) num(pageNum));
        JsonArray friends = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) {
            JsonObject o = mine.get(i);
            JsonObject friend = new JsonObject();
            friend.addProperty("friendid", s(o, "recommendid"));
            friend.addProperty("friendname", s(o, "recomname"));
            friend.addProperty("friendtel", s(o, "recomtel"));
            friend.addProperty("friendmoney", "4".equals(s(o, "status")) ? s(o, "commission") : "0");
            friends.add(friend);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pagenum", String.valueOf(page));
        data.addProperty("maxnum", String.valueOf(Math.max(1, (mine.size() + PAGE - 1) / PAGE)));
        data.add("friendlist", friends);
        JsonObject reply = done();
        reply.add("data", data);
        return TreeB.ok(reply);
    }

    private static TreeB.Reply shared(AppServer server, String houseId) {
        JsonObject p = find(store(server).getAsJsonArray("projects"), "houseid", houseId);
        if (p == null) return TreeB.error(404, "not_found", "楼盘不存在");
        p.addProperty("shares", (int) num(s(p, "shares")) + 1);
        JsonObject data = new JsonObject();
        data.addProperty("count", s(p, "shares"));
        return TreeB.ok(newHouseReply(data));
    }
}
