// Tree B's resident verification (area "home": verifyRole, queryPhone): the houses of each community kept under "accounts" in the data file, and the houses each user has verified.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class VerifyArea implements TreeB.Area {

    private static JsonObject accounts(AppServer server) {
        return server.data.getAsJsonObject("accounts");
    }

    static JsonArray buildings(AppServer server, int communityId) {
        JsonObject all = accounts(server).getAsJsonObject("buildings");
        return all.has(String.valueOf(communityId)) ? all.getAsJsonArray(String.valueOf(communityId)) : new JsonArray();
    }

    static JsonArray units(AppServer server, int buildingId) {
        for (java.util.Map.Entry<String, JsonElement> list : accounts(server).getAsJsonObject("buildings").entrySet()) {
            for (JsonElement b : list.getValue().getAsJsonArray()) {
                if (b.getAsJsonObject().get("id").getAsInt() == buildingId) return b.getAsJsonObject().getAsJsonArray("units");
            }
        }
        return new JsonArray();
    }

    static JsonArray rooms(AppServer server, int unitId) {
        JsonObject place = place(server, unitId, -1);
        return place == null ? new JsonArray() : place.getAsJsonObject("unit").getAsJsonArray("rooms");
    }

    /** The community, building, unit (and room) of a unit id or a room id, or null. */
    private static JsonObject place(AppServer server, int unitId, int roomId) {
        for (java.util.Map.Entry<String, JsonElement> c : accounts(server).getAsJsonObject("buildings").entrySet()) {
            for (JsonElement b : c.getValue().getAsJsonArray()) {
                for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
                    JsonObject unit = u.getAsJsonObject();
                    JsonObject found = null;
                    if (unit.get("id").getAsInt() == unitId) found = new JsonObject();
                    for (JsonElement r : unit.getAsJsonArray("rooms")) {
                        if (r.getAsJsonObject().get("id").getAsInt() == roomId) {
                            found = new JsonObject();
                            found.add("room", r);
                        }
                    }
                    if (found != null) {
                        found.addProperty("community_id", Integer.parseInt(c.getKey()));
                        found.add("building", b);
                        found.add("unit", unit);
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** A house as DomainInfo has it, with the city and community names of Tree A's cities. */
    private static JsonObject domain(AppServer server, JsonObject place, int id, int role) {
        JsonObject d = new JsonObject();
        int community = place.get("community_id").getAsInt();
        d.addProperty("id", id);
        d.addProperty("community_id", community);
        for (JsonElement e : server.data.getAsJsonArray("cities")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("communities")) {
                if (c.getAsJsonObject().get("id").getAsInt() == community) {
                    d.addProperty("city_id", e.getAsJsonObject().get("cityId").getAsInt());
                    d.addProperty("city_name", e.getAsJsonObject().get("cityName").getAsString());
                    d.addProperty("community_name", c.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        d.addProperty("building_id", place.getAsJsonObject("building").get("id").getAsInt());
        d.addProperty("building_name", place.getAsJsonObject("building").get("name").getAsString());
        d.addProperty("unit_id", place.getAsJsonObject("unit").get("id").getAsInt());
        d.addProperty("unit_name", place.getAsJsonObject("unit").get("name").getAsString());
        d.addProperty("room_id", place.getAsJsonObject("room").get("id").getAsInt());
        d.addProperty("room_name", place.getAsJsonObject("room").get("name").getAsString());
        d.addProperty("role", role);
        return d;
    }

    /** The houses a user verified: "domains", or the one "domain" a user made elsewhere has. */
    private static JsonArray domains(JsonObject user) {
        if (user.has("domains")) return user.getAsJsonArray("domains");
        JsonArray domains = new JsonArray();
        if (user.has("domain")) domains.add(user.get("domain"));
        return domains;
    }

    /** The users who verified a room, each with group_id its role there and user_domain_id that verification. */
    static TreeB.Reply members(AppServer server, int roomId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Accounts.users(server)) {
            JsonObject user = e.getAsJsonObject();
            for (JsonElement d : domains(user)) {
                JsonObject domain = d.getAsJsonObject();
                if (domain.get("room_id").getAsInt() != roomId) continue;
                JsonObject person = Accounts.person(user);
                person.addProperty("user_domain_id", domain.get("id").getAsInt());
                if (domain.has("role")) person.addProperty("group_id", domain.get("role").getAsString());
                list.add(person);
            }
        }
        return Accounts.list(list);
    }

    /** Removes a member's verification of a room; the caller must have verified that room too. */
    static TreeB.Reply deleteMember(AppServer server, JsonObject caller, int domainId) {
        for (JsonElement e : Accounts.users(server)) {
            JsonObject user = e.getAsJsonObject();
            JsonArray domains = domains(user);
            for (int i = 0; i < domains.size(); i++) {
                JsonObject domain = domains.get(i).getAsJsonObject();
                if (domain.get("id").getAsInt() != domainId) continue;
                if (!livesIn(caller, domain.get("room_id").getAsInt())) return TreeB.error(403, "forbidden", "您不是该房屋的成员");
                domains.remove(i);
                user.add("domains", domains);
                if (user.has("domain") && user.getAsJsonObject("domain").get("id").getAsInt() == domainId) {
                    user.remove("domain");
                    if (domains.size() > 0) user.add("domain", domains.get(0));
                    user.addProperty("group_id", domains.size() > 0 && domains.get(0).getAsJsonObject().has("role")
                            ? domains.get(0).getAsJsonObject().get("role").getAsString() : "1");
                }
                return Accounts.success(new JsonObject());
            }
        }
        return TreeB.error(404, "not_found", "不存在此成员");
    }

    private static boolean livesIn(JsonObject user, int roomId) {
        for (JsonElement d : domains(user)) {
            if (d.getAsJsonObject().get("room_id").getAsInt() == roomId) return true;
        }
        return false;
    }

    /** O2oAuthResponse / O2oWuyePhoneInfo: Message.Head.IsSucc "1" or "0" with ErrMsg. */
    private static TreeB.Reply message(boolean ok, String error, JsonObject message) {
        JsonObject head = new JsonObject();
        head.addProperty("IsSucc", ok ? "1" : "0");
        head.addProperty("ErrMsg", error);
        message.add("Head", head);
        JsonObject body = new JsonObject();
        body.add("Message", message);
        return TreeB.ok(body);
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        if (!request.method.equals("verifyRole") && !request.method.equals("queryPhone")) return null;
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            if (user == null) return TreeB.error(401, "401", "登录信息无效");
            JsonObject place = place(server, -1, number(request.get("room_id")));
            if (place == null || place.get("community_id").getAsInt() != number(request.get("community_id"))) {
                return message(false, "没有找到这个房屋", new JsonObject());
            }
            JsonObject room = place.getAsJsonObject("room");
            JsonObject message = new JsonObject();
            if (request.method.equals("queryPhone")) {
                message.addProperty("MobilePhone", room.get("phone").getAsString());
                return message(true, "", message);
            }
            return verify(server, user, place, request, message);
        }
    }

    /** Owners (role 2) give the owner's ID number on record; a phone, when given, is the one on record for the room. */
    private static TreeB.Reply verify(AppServer server, JsonObject user, JsonObject place, TreeB.Request request, JsonObject message) {
        JsonObject room = place.getAsJsonObject("room");
        int role = number(request.get("role"));
        String phone = request.get("phone");
        if (role < 2 || role > 4) return message(false, "请选择身份", message);
        if (place.getAsJsonObject("building").get("id").getAsInt() != number(request.get("building_id"))) {
            return message(false, "没有找到这个房屋", message);
        }
        if (role == 2 && !room.get("owner_id_card").getAsString().equalsIgnoreCase(String.valueOf(request.get("id_card")))) {
            return message(false, "身份证号与房屋登记信息不符", message);
        }
        if (phone != null && !phone.isEmpty() && !phone.equals(room.get("phone").getAsString())) {
            return message(false, "手机号与物业登记信息不符", message);
        }
        JsonObject accounts = accounts(server);
        int id = accounts.has("next_domain") ? accounts.get("next_domain").getAsInt() : 1001;
        JsonArray domains = domains(user);
        for (int i = 0; i < domains.size(); i++) {
            if (domains.get(i).getAsJsonObject().get("room_id").getAsInt() == room.get("id").getAsInt()) {
                id = domains.get(i).getAsJsonObject().get("id").getAsInt();
                domains.remove(i);
            }
        }
        if (!accounts.has("next_domain") || id >= accounts.get("next_domain").getAsInt()) accounts.addProperty("next_domain", id + 1);
        JsonObject domain = domain(server, place, id, role);
        domains.add(domain);
        user.add("domains", domains);
        user.add("domain", domain);
        user.addProperty("group_id", String.valueOf(role));
        if (request.get("id_card") != null && !request.get("id_card").isEmpty()) user.addProperty("id_code", request.get("id_card"));
        message.addProperty("CustID", user.get("uuid").getAsString());
        message.addProperty("CustName", user.get("nickname").getAsString());
        message.addProperty("MobilePhone", user.get("phone_number").getAsString());
        return message(true, "", message);
    }
}
