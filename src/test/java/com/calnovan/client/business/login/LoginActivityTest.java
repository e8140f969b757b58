/*
 * Logs in with phone and password against the test server. login fills both fields on a fresh
 * LoginActivity and clicks the button by its label. next then waits for the activity that screen
 * starts and takes it. A user with a nickname reaches MainActivity, while one without reaches the
 * profile form. Server-side and blank-field refusals surface as toasts. The last test plants an
 * unknown token and expects MainActivity itself to start LoginActivity.
 */
package com.calnovan.client.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.o2o.O2oRegitDataPerfectActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import unnamed.AppConfig;
import unnamed.PrefsUtil;

/** Logging in with phone and password, its refusals, and the way back to it on a "401". */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TreeBTest {

    static Activity login(String phone, String password) throws Exception {
        // The field is static, so it keeps its value between tests and is set here and not relied
        // on from an earlier test.
        MainActivity.isActive = false;
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.tv_username)).setText(phone);
        ((TextView) screen.findViewById(R.id.tv_password)).setText(password);
        // Clearing toasts first means any toast read after this call comes from this attempt and
        // not from an earlier login in the same test.
        ShadowToast.reset();
        clickText(screen.getWindow().getDecorView(), "登录");
        return screen;
    }

    static Intent next(final Activity screen) throws Exception {
        // peek leaves the intent in place while polling, and the get that follows then consumes
        // it, so each started activity is read exactly once.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aResidentLogsInToTheHub() throws Exception {
        JsonObject user = Accounts.newUser(server, "13910000001", "secret1", "2", null);
        // The nickname is added after the account exists, and the equality against Accounts.userOf
        // below compares with this object's content, nickname included.
        user.addProperty("nickname", "小林");
        Activity screen = login("13910000001", "secret1");
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // AppConfig.token has to map back to this user on the server, which shows the login stored
        // the token the server issued.
        assertEquals(user, Accounts.userOf(server, AppConfig.token));
        assertEquals("小林", AppConfig.getUserInfo().nickname);
    }

    @Test
    public void aBlankNicknameLeadsToTheProfileForm() throws Exception {
        // Unlike the test above, no nickname is added here, and the login is expected to go to the
        // profile form.
        Accounts.newUser(server, "13910000002", "secret2", "1", null);
        assertEquals(O2oRegitDataPerfectActivity.class.getName(), next(login("13910000002", "secret2")).getComponent().getClassName());
    }

    @Test
    public void refusesWhatItShould() throws Exception {
        Accounts.newUser(server, "13910000003", "secret3", "1", null);
        login("13910000003", "wrong33");
        // Refusals that depend on the server are waited for. The blank-field ones below are
        // asserted straight after the click, so they are raised before any request is answered.
        waitFor(() -> "您输入的密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        login("13910000099", "secret3");
        waitFor(() -> "不存在此用户".equals(ShadowToast.getTextOfLatestToast()));
        login("", "secret3");
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        login("13910000003", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownTokenLeadsTheHubBackToLogin() throws Exception {
        signedIn("13910000004", "2");
        // The token is replaced both in memory and in the "common" prefs, so MainActivity meets
        // the unknown value from either source.
        AppConfig.token = "tb-expired";
        PrefsUtil.putString("common", "token", AppConfig.token);
        MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        waitFor(() -> {
            Intent intent = shadowOf(hub).peekNextStartedActivity();
            return intent != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName());
        });
        // Only the presence of some toast is checked, not its text.
        assertNotEquals(null, ShadowToast.getLatestToast());
    }
}
