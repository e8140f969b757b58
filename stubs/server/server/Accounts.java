// Tree B's accounts (area "user"): its users, their houses and their login tokens, kept under "accounts" in the data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

public final class Accounts implements TreeB.Area {

    private static JsonObject store(AppServer server) {
        JsonObject accounts = server.data.getAsJsonObject("accounts");
        if (!accounts.has("users")) accounts.add("users", new JsonArray());
        if (!accounts.has("tokens")) accounts.add("tokens", new JsonObject());
        if (!accounts.has("codes")) accounts.add("codes", new JsonObject());
        return accounts;
    }

    /** Adds a user: UserInfo's fields, its house (DomainInfo's fields, or null) under "domain". */
    public static JsonObject newUser(AppServer server, String phone, String password, String groupId, JsonObject domain) {
        synchronized (server) {
            JsonArray users = store(server).getAsJsonArray("users");
            JsonObject user = new JsonObject();
            user.addProperty("uuid", String.valueOf(20001 + users.size()));
            user.addProperty("phone_number", phone);
            user.addProperty("username", phone);
            user.addProperty("password", password);
            user.addProperty("nickname", "");
            user.addProperty("group_id", groupId);
            user.addProperty("invite_code", "INV" + (20001 + users.size()));
            if (domain != null) user.add("domain", domain);
            users.add(user);
            return user;
        }
    }

    /** The user of that phone, or null. */
    public static JsonObject byPhone(AppServer server, String phone) {
        synchronized (server) {
            for (com.google.gson.JsonElement e : store(server).getAsJsonArray("users")) {
                if (phone.equals(e.getAsJsonObject().get("phone_number").getAsString())) return e.getAsJsonObject();
            }
            return null;
        }
    }

    /** A new token for the user, as a login gives. */
    public static String signIn(AppServer server, JsonObject user) {
        synchronized (server) {
            JsonObject tokens = store(server).getAsJsonObject("tokens");
            String token = "tb-" + user.get("uuid").getAsString() + "-" + (tokens.size() + 1);
            tokens.addProperty(token, user.get("uuid").getAsString());
            ImArea.account(user, token);
            return token;
        }
    }

    /** The user a token belongs to, or null. */
    public static JsonObject userOf(AppServer server, String token) {
        synchronized (server) {
            JsonObject tokens = store(server).getAsJsonObject("tokens");
            if (token == null || !tokens.has(token)) return null;
            String uuid = tokens.get(token).getAsString();
            for (com.google.gson.JsonElement e : store(server).getAsJsonArray("users")) {
                if (uuid.equals(e.getAsJsonObject().get("uuid").getAsString())) return e.getAsJsonObject();
            }
            return null;
        }
    }

    /** What getUserInfo answers: user_info (without the password), current_domain and user_domain (the verified houses). */
    public static JsonObject userInfo(JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.add("user_info", person(user));
        if (user.has("domain")) {
            reply.add("current_domain", user.get("domain"));
            if (user.has("domains")) {
                reply.add("user_domain", user.get("domains"));
            } else {
                JsonArray domains = new JsonArray();
                domains.add(user.get("domain"));
                reply.add("user_domain", domains);
            }
        }
        return reply;
    }

    /** UserInfo's fields of a user: no password, no houses; user_domain_id of the current house. */
    static JsonObject person(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("domain");
        info.remove("domains");
        if (user.has("domain")) info.addProperty("user_domain_id", user.getAsJsonObject("domain").get("id").getAsInt());
        return info;
    }

    private static final Random RANDOM = new Random();
    private static final String[] PROFILE = {"nickname", "image", "gender", "id_name", "birthday", "family_structure_id"};

    static TreeB.Reply success(JsonObject body) {
        body.addProperty("code", "success");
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
        synchronized (server) {
            switch (request.method) {
                case "getVerifyCode": return verifyCode(server, request.get("phone_number"));
                case "register": return register(server, request);
                case "login": return login(server, request.get("username"), request.get("password"));
                case "verifyPassword": return login(server, request.get("phone_number"), request.get("password"));
                case "resetPassword": return resetPassword(server, request);
                case "cityList": return cities(server);
                case "communityList": return communities(server, request.get("city_id"));
                case "buildingList": return places(VerifyArea.buildings(server, number(request.get("community_id"))), "building_list", "community_id", number(request.get("community_id")), "units");
                case "unitList": return places(VerifyArea.units(server, number(request.get("building_id"))), "unit_list", "building_id", number(request.get("building_id")), "rooms");
                case "houseCodeList": return places(VerifyArea.rooms(server, number(request.get("unit_id"))), "room_list", "unit_id", number(request.get("unit_id")), "owner_id_card");
                case "getCommunityInfo": return community(server, number(request.get("community_id")));
                default: break;
            }
            JsonObject user = userOf(server, request.token);
            switch (request.method) {
                case "getUserInfo": case "updateInfo": case "findUserByPhone": case "getUserInfoList":
                case "getUserListByRoom": case "deleteRoomMember": case "getNeighbors":
                    if (user == null) return TreeB.error(401, "401", "登录信息无效");
                    break;
                default: return null;
            }
            switch (request.method) {
                case "getUserInfo": {
                    JsonObject other = request.get("uuid") == null ? user : byUuid(server, request.get("uuid"));
                    if (other == null) other = byPhone(server, request.get("uuid"));
                    if (other == null) return TreeB.error(404, "not_found", "不存在此用户");
                    return success(other == user ? userInfo(user) : wrap(person(other)));
                }
                case "updateInfo": return updateInfo(user, request);
                case "findUserByPhone": {
                    JsonObject other = byPhone(server, String.valueOf(request.get("phone_number")));
                    if (other == null) return TreeB.error(404, "not_found", "不存在此用户");
                    return success(wrap(person(other)));
                }
                case "getUserInfoList": {
                    JsonArray list = new JsonArray();
                    for (String uuid : String.valueOf(request.get("uuids")).split(",")) {
                        JsonObject other = byUuid(server, uuid.trim());
                        if (other != null) list.add(person(other));
                    }
                    return list(list);
                }
                case "getNeighbors": {
                    JsonArray list = new JsonArray();
                    int community = user.has("domain") ? user.getAsJsonObject("domain").get("community_id").getAsInt() : -1;
                    for (JsonElement e : store(server).getAsJsonArray("users")) {
                        JsonObject other = e.getAsJsonObject();
                        if (other != user && other.has("domain") && other.getAsJsonObject("domain").get("community_id").getAsInt() == community) {
                            list.add(person(other));
                        }
                    }
                    java.util.Collections.reverse(list.asList());
                    return list(list);
                }
                case "getUserListByRoom": return VerifyArea.members(server, number(request.get("room_id")));
                default: return VerifyArea.deleteMember(server, user, number(request.get("user_domain_id")));
            }
        }
    }

    private static JsonObject wrap(JsonObject person) {
        JsonObject body = new JsonObject();
        body.add("user_info", person);
        return body;
    }

    static TreeB.Reply list(JsonArray users) {
        JsonObject body = new JsonObject();
        body.add("user_list", users);
        return success(body);
    }

    static JsonObject byUuid(AppServer server, String uuid) {
        for (JsonElement e : store(server).getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) return e.getAsJsonObject();
        }
        return null;
    }

    static Iterable<JsonElement> users(AppServer server) {
        return store(server).getAsJsonArray("users");
    }

    private static TreeB.Reply verifyCode(AppServer server, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return TreeB.error(400, "invalid_phone", "手机号码格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store(server).getAsJsonObject("codes").addProperty(phone, code);
        System.out.println("[server] SMS to " + phone + ": code " + code);
        return success(new JsonObject());
    }

    /** The code last sent to that phone and not yet used, or null: what its owner reads in the SMS. */
    public static String sentCode(AppServer server, String phone) {
        synchronized (server) {
            JsonObject codes = store(server).getAsJsonObject("codes");
            return codes.has(phone) ? codes.get(phone).getAsString() : null;
        }
    }

    /** True when the code is the one last sent to that phone; a matched code is used up. */
    private static boolean takeCode(AppServer server, String phone, String code) {
        JsonObject codes = store(server).getAsJsonObject("codes");
        if (phone == null || code == null || !codes.has(phone) || !codes.get(phone).getAsString().equals(code)) return false;
        codes.remove(phone);
        return true;
    }

    private static TreeB.Reply register(AppServer server, TreeB.Request request) {
        String phone = request.get("username");
        String password = request.get("password");
        String invite = request.get("invite_code");
        if (phone == null || !phone.matches("1\\d{10}")) return TreeB.error(400, "invalid_phone", "手机号码格式不正确");
        if (byPhone(server, phone) != null) return TreeB.error(409, "EntityAlreadyExists", "当前手机号已被注册");
        if (password == null || password.length() < 6 || password.length() > 20) return TreeB.error(400, "invalid_password", "请输入6-20位密码");
        JsonObject inviter = null;
        if (invite != null && !invite.isEmpty()) {
            for (JsonElement e : users(server)) {
                if (invite.equalsIgnoreCase(e.getAsJsonObject().get("invite_code").getAsString())) inviter = e.getAsJsonObject();
            }
            if (inviter == null) return TreeB.error(400, "invalid_invite_code", "邀请码无效");
        }
        if (!takeCode(server, phone, request.get("verify_code"))) return TreeB.error(403, "403", "无效的验证码");
        JsonObject user = newUser(server, phone, password, "1", null);
        if (inviter != null) user.addProperty("inviter_id", inviter.get("uuid").getAsString());
        return success(new JsonObject());
    }

    private static TreeB.Reply login(AppServer server, String phone, String password) {
        JsonObject user = phone == null ? null : byPhone(server, phone);
        if (user == null) return TreeB.error(404, "not_found", "不存在此用户");
        if (!user.get("password").getAsString().equals(password)) return TreeB.error(403, "wrong_password", "密码不正确");
        JsonObject body = new JsonObject();
        body.addProperty("token", signIn(server, user));
        return success(body);
    }

    private static TreeB.Reply resetPassword(AppServer server, TreeB.Request request) {
        String phone = request.get("phone_number");
        String password = request.get("password");
        JsonObject user = phone == null ? null : byPhone(server, phone);
        if (user == null) return TreeB.error(404, "not_found", "不存在此用户");
        if (password == null || password.length() < 6 || password.length() > 20) return TreeB.error(400, "invalid_password", "请输入6-20位密码");
        if (!takeCode(server, phone, request.get("verify_code"))) return TreeB.error(403, "403", "无效的验证码");
        user.addProperty("password", password);
        return success(new JsonObject());
    }

    private static TreeB.Reply updateInfo(JsonObject user, TreeB.Request request) {
        for (String field : PROFILE) {
            String value = request.get(field);
            if (value == null) continue;
            if (field.equals("gender")) {
                user.addProperty(field, number(value));
            } else {
                user.addProperty(field, value);
            }
            if (field.equals("family_structure_id")) user.remove("family_structure");
        }
        return success(new JsonObject());
    }

    /** Tree A's cities (their communities are the same), each with its province. */
    private static TreeB.Reply cities(AppServer server) {
        JsonObject provinces = store(server).getAsJsonObject("provinces");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            String id = city.get("cityId").getAsString();
            info.addProperty("id", id);
            info.addProperty("city_name", city.get("cityName").getAsString());
            info.addProperty("province_name", provinces.has(id) ? provinces.get(id).getAsString() : "");
            list.add(info);
        }
        JsonObject body = new JsonObject();
        body.add("city_list", list);
        body.addProperty("is_truncated", false);
        return success(body);
    }

    private static TreeB.Reply communities(AppServer server, String cityId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (!city.get("cityId").getAsString().equals(cityId)) continue;
            for (JsonElement c : city.getAsJsonArray("communities")) {
                list.add(communityInfo(city, c.getAsJsonObject()));
            }
        }
        JsonObject body = new JsonObject();
        body.add("community_list", list);
        return success(body);
    }

    private static JsonObject communityInfo(JsonObject city, JsonObject community) {
        JsonObject info = new JsonObject();
        info.addProperty("id", community.get("id").getAsInt());
        info.addProperty("city_id", city.get("cityId").getAsInt());
        info.addProperty("name", community.get("name").getAsString());
        info.addProperty("city_name", city.get("cityName").getAsString());
        info.addProperty("address", community.get("address").getAsString());
        return info;
    }

    private static TreeB.Reply community(AppServer server, int id) {
        for (JsonElement e : server.data.getAsJsonArray("cities")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("communities")) {
                if (c.getAsJsonObject().get("id").getAsInt() == id) return success(communityInfo(e.getAsJsonObject(), c.getAsJsonObject()));
            }
        }
        return TreeB.error(404, "not_found", "不存在此小区");
    }

    /** Buildings, units or rooms as their beans show them: id, name and the id of the place above. */
    private static TreeB.Reply places(JsonArray places, String name, String parent, int parentId, String hidden) {
        JsonArray list = new JsonArray();
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject().deepCopy();
            place.remove(hidden);
            place.remove("phone");
            place.addProperty(parent, parentId);
            list.add(place);
        }
        JsonObject body = new JsonObject();
        body.add(name, list);
        return success(body);
    }
}
