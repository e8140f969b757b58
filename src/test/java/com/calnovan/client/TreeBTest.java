package com.calnovan.client;

import com.calnovan.client.bean.response.UserInfoResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.Accounts;
import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.PrefsUtil;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

/** Tree B's signed-in state: a user made on the stand-in server, its token and user info kept as the login keeps them. */
public abstract class TreeBTest extends AppTest {

    /** A resident of 翠苑一区 (community 101), building 1, unit 1, room 1, in the group given ("2" owner … "6" shop manager). */
    protected static UserInfoResponse signedIn(String phone, String group) {
        JsonObject domain = new JsonObject();
        domain.addProperty("id", 1);
        domain.addProperty("city_id", 1);
        domain.addProperty("community_id", 101);
        domain.addProperty("building_id", 1);
        domain.addProperty("unit_id", 1);
        domain.addProperty("room_id", 1);
        domain.addProperty("city_name", "杭州市");
        domain.addProperty("community_name", "翠苑一区");
        domain.addProperty("building_name", "1幢");
        domain.addProperty("unit_name", "1单元");
        domain.addProperty("room_name", "101室");
        JsonObject user = Accounts.newUser(server, phone, "123456", group, domain);
        user.addProperty("nickname", "住户" + phone.substring(phone.length() - 4));
        String token = Accounts.signIn(server, user);
        UserInfoResponse info = new Gson().fromJson(Accounts.userInfo(user), UserInfoResponse.class);
        AppConfig.saveCurrentDomain(info);
        as(info, token);
        return info;
    }

    /** Signs the app in as a user made earlier in the test. */
    protected static void as(UserInfoResponse user, String token) {
        AppConfig.token = token;
        PrefsUtil.putString("common", "token", token);
        AppConfig.saveUserInfo(user);
    }

    /** Sends a request through the app's API layer and waits for its answer. */
    protected static <T> T call(ApiRequest<T> request) throws Exception {
        AtomicReference<T> answer = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        request.setCallback(new ResponseCallback<T>() {
            @Override
            public void callback(String url, T result, ResponseStatus status) {
                answer.set(result);
                done.set(true);
            }
        }).execute(new ViewFinder(RuntimeEnvironment.getApplication()));
        waitFor(done::get);
        return answer.get();
    }
}
