// Tree B's accounts (area "user"): its users, their houses and their login tokens, kept under "accounts" in the data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class Accounts implements TreeB.Area {

    private static JsonObject store(AppServer server) {
        JsonObject accounts = server.data.getAsJsonObject("accounts");
        if (!accounts.has("users")) accounts.add("users", new JsonArray());
        if (!accounts.has("tokens")) accounts.add("tokens", new JsonObject());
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

    /** What getUserInfo answers: user_info (without the password), current_domain and user_domain. */
    public static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("domain");
        JsonObject reply = new JsonObject();
        reply.add("user_info", info);
        if (user.has("domain")) {
            reply.add("current_domain", user.get("domain"));
            JsonArray domains = new JsonArray();
            domains.add(user.get("domain"));
            reply.add("user_domain", domains);
        }
        return reply;
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        return null;
    }
}
