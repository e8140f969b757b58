// Stand-in for the app's server: the door endpoints (see AppServer). Door keys are held by phone number (doorKeys of the data file: owners' keys, and keys an owner issued to family or tenants), each opening the locks of its room (doorRooms); the locks' keys are in doorLocks; open-door logs are kept in openDoorLogs.
package server;

import static server.AppServer.pick;
import static server.AppServer.result;
import static server.AppServer.sessionInvalid;
import static server.AppServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DoorApi {

    private DoorApi() {
    }

    /** The open-door logs so far, oldest first: {userId, deviceId, openState, openTime}. */
    public static JsonArray openDoorLogs(AppServer server) {
        synchronized (server) {
            return server.data.getAsJsonArray("openDoorLogs").deepCopy();
        }
    }

    /** The answer for path, or null when the path is not one of this area's. Called with the server locked. */
    static JsonObject handle(AppServer server, String path, JsonObject user, JsonObject body) {
        if (!path.startsWith("/intelligent/")) {
            return null;
        }
        if (user == null) {
            return sessionInvalid();
        }
        JsonObject data = server.data;
        switch (path) {
            case "/intelligent/getAuthorization.json":
                return getAuthorization(data, user);
            case "/intelligent/myKey.json":
                return myKey(data, user, str(body, "type"));
            case "/intelligent/myIssuedKey.json":
                return myIssuedKey(data, user);
            case "/intelligent/createIssuedKey.json":
                return createIssuedKey(data, user, body);
            case "/intelligent/updateIssuedKey.json":
                return updateIssuedKey(data, user, body);
            case "/intelligent/deleteIssuedKey.json":
                return deleteIssuedKey(data, user, str(body, "id"));
            case "/intelligent/openDoorLog.json":
                return openDoorLog(data, user, body);
            default:
                return null;
        }
    }

    /** authenticationState "1" with a key for each lock of the user's rooms, or "2" when the user holds no key. */
    private static JsonObject getAuthorization(JsonObject data, JsonObject user) {
        JsonArray keys = new JsonArray();
        Set<String> seen = new HashSet<>();
        List<JsonObject> held = heldKeys(data, user);
        for (JsonObject key : held) {
            for (JsonElement id : find(data, "doorRooms", "roomId", str(key, "roomId")).getAsJsonArray("deviceIds")) {
                if (seen.add(id.getAsString())) {
                    keys.add(pick(find(data, "doorLocks", "deviceId", id.getAsString()), "deviceId", "key", "signalIntensity"));
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("authenticationState", held.isEmpty() ? "2" : "1");
        d.add("keys", keys);
        return answer(d);
    }

    /** The user's keys of that type ("1" owner, "2" family, "3" tenant; any other type: all), with their rooms. */
    private static JsonObject myKey(JsonObject data, JsonObject user, String type) {
        boolean all = !Arrays.asList("1", "2", "3").contains(type);
        JsonArray keys = new JsonArray();
        for (JsonObject key : heldKeys(data, user)) {
            if (all || type.equals(str(key, "type"))) {
                JsonObject item = withRoom(data, key);
                item.addProperty("id", str(key, "id"));
                item.addProperty("type", str(key, "type"));
                keys.add(item);
            }
        }
        JsonObject d = new JsonObject();
        d.add("keys", keys);
        return answer(d);
    }

    /** The keys the user issued from their owner's keys; type "1" when the user owns a room (and may issue keys). */
    private static JsonObject myIssuedKey(JsonObject data, JsonObject user) {
        List<JsonObject> held = heldKeys(data, user);
        String type = held.isEmpty() ? "" : str(held.get(0), "type");
        for (JsonObject key : held) {
            if ("1".equals(str(key, "type"))) {
                type = "1";
            }
        }
        JsonArray keys = new JsonArray();
        for (JsonObject key : issuedBy(data, user)) {
            JsonObject item = withRoom(data, key);
            item.add("id", key.get("id"));
            item.add("name", key.get("name"));
            item.add("phone", key.get("phone"));
            item.add("type", key.get("type"));
            LocalDate end = end(key);
            item.addProperty("residualTime", end == null ? ""
                    : String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end))));
            item.add("residualTimeType", key.get("residualTimeType"));
            keys.add(item);
        }
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.add("keys", keys);
        return answer(d);
    }

    /** id is the owner's key of roomId; a tenant's key lasts authorizationTime months (3, 6 or 12), a family key has no end. */
    private static JsonObject createIssuedKey(JsonObject data, JsonObject user, JsonObject body) {
        JsonObject owner = null;
        for (JsonObject key : heldKeys(data, user)) {
            if (str(key, "id").equals(str(body, "id")) && "1".equals(str(key, "type"))
                    && str(key, "roomId").equals(str(body, "roomId"))) {
                owner = key;
            }
        }
        if (owner == null) {
            return result(0, "您不是该房屋的房主，不能授权");
        }
        String phone = str(body, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(0, "手机号码格式不正确");
        }
        String type = str(body, "type");
        if (!"2".equals(type) && !"3".equals(type)) {
            return result(0, "授权身份错误");
        }
        for (JsonElement e : data.getAsJsonArray("doorKeys")) {
            JsonObject key = e.getAsJsonObject();
            if (phone.equals(str(key, "phone")) && str(owner, "roomId").equals(str(key, "roomId")) && !expired(key)) {
                return result(0, "该手机号已有此房屋的钥匙");
            }
        }
        JsonObject key = new JsonObject();
        key.addProperty("id", nextId(data));
        key.addProperty("roomId", str(owner, "roomId"));
        key.addProperty("type", type);
        key.addProperty("phone", phone);
        key.addProperty("issuedBy", str(owner, "id"));
        key.addProperty("startTime", LocalDate.now().toString());
        JsonObject error = setNameAndTime(key, str(body, "name"), str(body, "authorizationTime"));
        if (error != null) {
            return error;
        }
        data.getAsJsonArray("doorKeys").add(key);
        JsonObject d = new JsonObject();
        d.addProperty("time", end(key) == null ? "" : end(key).toString());
        return answer(d);
    }

    /** A new name and, for a tenant, a new length counted from the day the key was issued. */
    private static JsonObject updateIssuedKey(JsonObject data, JsonObject user, JsonObject body) {
        for (JsonObject key : issuedBy(data, user)) {
            if (str(key, "id").equals(str(body, "id"))) {
                JsonObject error = setNameAndTime(key, str(body, "name"), str(body, "authorizationTime"));
                return error != null ? error : result(1, "修改成功");
            }
        }
        return result(0, "授权不存在");
    }

    private static JsonObject deleteIssuedKey(JsonObject data, JsonObject user, String id) {
        for (JsonObject key : issuedBy(data, user)) {
            if (str(key, "id").equals(id)) {
                data.getAsJsonArray("doorKeys").remove(key);
                return result(1, "删除成功");
            }
        }
        return result(0, "授权不存在");
    }

    private static JsonObject openDoorLog(JsonObject data, JsonObject user, JsonObject body) {
        if (find(data, "doorLocks", "deviceId", str(body, "deviceId")) == null) {
            return result(0, "门禁设备不存在");
        }
        JsonObject log = pick(body, "deviceId", "openState", "openTime");
        log.add("userId", user.get("id"));
        data.getAsJsonArray("openDoorLogs").add(log);
        return result(1, "ok");
    }

    private static JsonObject setNameAndTime(JsonObject key, String name, String months) {
        if (name == null || name.trim().isEmpty()) {
            return result(0, "请输入姓名");
        }
        if ("3".equals(str(key, "type"))) {
            if (!Arrays.asList("3", "6", "12").contains(months)) {
                return result(0, "请选择授权期限");
            }
            key.addProperty("residualTimeType", months);
        } else {
            key.addProperty("residualTimeType", "");
        }
        key.addProperty("name", name.trim());
        return null;
    }

    /** The keys held by the user's phone that have not run out. */
    private static List<JsonObject> heldKeys(JsonObject data, JsonObject user) {
        List<JsonObject> keys = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("doorKeys")) {
            JsonObject key = e.getAsJsonObject();
            if (str(key, "phone").equals(str(user, "phone")) && !expired(key)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** The keys issued from the owner's keys the user holds. */
    private static List<JsonObject> issuedBy(JsonObject data, JsonObject user) {
        Set<String> owned = new HashSet<>();
        for (JsonObject key : heldKeys(data, user)) {
            if ("1".equals(str(key, "type"))) {
                owned.add(str(key, "id"));
            }
        }
        List<JsonObject> keys = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("doorKeys")) {
            if (owned.contains(str(e.getAsJsonObject(), "issuedBy"))) {
                keys.add(e.getAsJsonObject());
            }
        }
        return keys;
    }

    /** The last day of a tenant's key, or null for a key without an end. */
    private static LocalDate end(JsonObject key) {
        String months = str(key, "residualTimeType");
        if (months == null || months.isEmpty()) {
            return null;
        }
        return LocalDate.parse(str(key, "startTime")).plusMonths(Integer.parseInt(months));
    }

    private static boolean expired(JsonObject key) {
        LocalDate end = end(key);
        return end != null && LocalDate.now().isAfter(end);
    }

    /** The room's community name, building, unit and room. */
    private static JsonObject withRoom(JsonObject data, JsonObject key) {
        JsonObject room = find(data, "doorRooms", "roomId", str(key, "roomId"));
        JsonObject item = pick(room, "roomId", "building", "unit", "room");
        for (JsonElement c : data.getAsJsonArray("cities")) {
            for (JsonElement h : c.getAsJsonObject().getAsJsonArray("communities")) {
                if (str(h.getAsJsonObject(), "id").equals(str(room, "communityId"))) {
                    item.add("communityName", h.getAsJsonObject().get("name"));
                }
            }
        }
        return item;
    }

    private static JsonObject find(JsonObject data, String list, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String nextId(JsonObject data) {
        int id = 0;
        for (JsonElement e : data.getAsJsonArray("doorKeys")) {
            id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        }
        return String.valueOf(id + 1);
    }

    private static JsonObject answer(JsonObject d) {
        JsonObject answer = result(1, "ok");
        answer.add("data", d);
        return answer;
    }
}
