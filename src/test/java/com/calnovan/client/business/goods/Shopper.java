/*
 * Signs in a brand-new user over HTTP. It posts a verify-code request for a new phone number,
 * reads that code back from the server with lastCode, and logs in with type "2". The returned user
 * id goes to AppTest.loggedInAt101, so the app then runs as this user. The static counter keeps
 * the phone numbers distinct across calls in one run.
 */
package com.calnovan.client.business.goods;

import com.calnovan.client.AppTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import server.AppServer;

/** A new user of the stand-in server, signed in by phone and SMS code, so each test starts with an empty cart and no favourites. */
public final class Shopper {

    private static int next;

    private Shopper() {
    }

    /** Signs a new user in and makes the app use it, with community 101 (翠苑一区) chosen; returns its id. */
    public static String signIn(AppServer server) throws Exception {
        // The counter is static and is never reset, so calls in one JVM get 13700000001, then
        // 13700000002, and so on. Past 9999 the number gains a fifth digit.
        String phone = String.format("1370000%04d", ++next);
        post(server, "/user/sendVerifyCode.json", "{\"mobile\":\"" + phone + "\"}");
        // lastCode is read only after sendVerifyCode has been posted for this phone, so the login
        // uses the code just sent.
        String id = post(server, "/user/login.json", "{\"type\":\"2\",\"phone\":\"" + phone + "\",\"verifyCode\":\""
                + server.lastCode(phone) + "\"}").getAsJsonObject("userInfo").get("id").getAsString();
        AppTest.loggedInAt101(id);
        return id;
    }

    private static JsonObject post(AppServer server, String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        // Each call makes its own OkHttpClient. The response body is parsed as a JSON object, and
        // the call throws if the body is anything else.
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }
}
