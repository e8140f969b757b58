/*
 * Drives registration and password reset through real activities against the test server, reading
 * each SMS code that the server recorded through Accounts. A new user registers from
 * LoginActivity, confirms LoginSuccessDialog and completes the profile before AuthActivity opens.
 * A wrong code or a taken phone is refused with a toast. A reset refuses one wrong code and then
 * accepts a freshly sent one, after which only the new password logs in. The helpers type into
 * views by id, poll with waitFor and take started intents off the activity's shadow.
 */
package com.calnovan.client.business.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.business.auth.AuthActivity;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.business.login.LoginActivity;
import com.calnovan.client.view.o2o.O2oForgerPasswordActivity;
import com.calnovan.client.view.o2o.O2oRegitDataPerfectActivity;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import unnamed.AppConfig;
import unnamed.LoginSuccessDialog;

/** Registering with an SMS code and completing the profile; resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends TreeBTest {

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The code the server "sent" to the phone (its log shows it). */
    private static String sms(String phone) throws Exception {
        // Polls until the server has recorded a code for this phone; sms is also called inside
        // another waitFor.
        waitFor(() -> Accounts.sentCode(server, phone) != null);
        return Accounts.sentCode(server, phone);
    }

    private static Intent next(Activity screen) throws Exception {
        // peek waits without taking the intent; get then removes it, so a later call sees only
        // newer starts.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aNewUserRegistersCompletesTheProfileAndGoesOnToVerify() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickText(login.getWindow().getDecorView(), "注册新用户");
        Activity register = follow(login);
        type(register, R.id.et_phone, "13910000010");
        clickText(register.getWindow().getDecorView(), "获取验证码");
        type(register, R.id.et_verifi_code, sms("13910000010"));
        type(register, R.id.et_password, "first11");
        // The invite code INV20000 is expected to record inviter_id 20000 on the new user.
        type(register, R.id.et_invite_code, "INV20000");
        clickText(register.getWindow().getDecorView(), "注册");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginSuccessDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button before the new account and the started
        // profile screen are read.
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject user = Accounts.byPhone(server, "13910000010");
        assertEquals("20000", user.get("inviter_id").getAsString());
        // The token the app keeps in AppConfig must belong to the newly registered user.
        assertEquals(user, Accounts.userOf(server, AppConfig.token));

        Activity profile = start(shadowOf(register).getNextStartedActivity());
        assertTrue(profile instanceof O2oRegitDataPerfectActivity);
        type(profile, R.id.nick_name, "新邻居");
        clickText(profile.getWindow().getDecorView(), "女");
        clickText(profile.getWindow().getDecorView(), "提交");
        assertEquals(AuthActivity.class.getName(), next(profile).getComponent().getClassName());
        // These read the same user object fetched before the profile was submitted, not a fresh
        // lookup.
        assertEquals("新邻居", user.get("nickname").getAsString());
        assertEquals(0, user.get("gender").getAsInt());
    }

    @Test
    public void registeringRefusesAWrongCodeAndATakenPhone() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13910000011");
        clickText(register.getWindow().getDecorView(), "获取验证码");
        String code = sms("13910000011");
        // Picks a code that surely differs from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(register, R.id.et_verifi_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_password, "first11");
        clickText(register.getWindow().getDecorView(), "注册");
        waitFor(() -> "无效的验证码".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code creates no account.
        assertNull(Accounts.byPhone(server, "13910000011"));

        Accounts.newUser(server, "13910000012", "taken12", "1", null);
        type(register, R.id.et_phone, "13910000012");
        // Only the phone changes for this attempt, and newUser has already put that phone on the
        // server.
        clickText(register.getWindow().getDecorView(), "注册");
        waitFor(() -> "当前手机号已被注册!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aResetPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        Accounts.newUser(server, "13910000020", "oldpass1", "1", null).addProperty("nickname", "老王");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.tv_username, "13910000020");
        clickText(login.getWindow().getDecorView(), "忘记密码");
        Activity reset = follow(login);
        assertTrue(reset instanceof O2oForgerPasswordActivity);
        clickText(reset.getWindow().getDecorView(), "获取验证码");
        String code = sms("13910000020");
        type(reset, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.et_new_password, "newpass2");
        clickText(reset.getWindow().getDecorView(), "完成");
        waitFor(() -> "无效的验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper's clock by 125 seconds, running the reset screen's delayed work
        // before 重新获取 is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        clickText(reset.getWindow().getDecorView(), "重新获取");
        // Waits until the server has recorded a code that differs from the first one; that new
        // code is typed next.
        waitFor(() -> !code.equals(sms("13910000020")));
        type(reset, R.id.et_verify_code, sms("13910000020"));
        clickText(reset.getWindow().getDecorView(), "完成");
        assertEquals(LoginActivity.class.getName(), next(reset).getComponent().getClassName());
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // The old password is refused with a toast, while the new one opens MainActivity.
        assertEquals("您输入的密码不正确", loginAs("13910000020", "oldpass1"));
        assertEquals("MainActivity", loginAs("13910000020", "newpass2"));
    }

    /** The toast a login shows, or the simple name of the screen it opens. */
    private static String loginAs(String phone, String password) throws Exception {
        // Set back to false before each login, so a value left by an earlier login in the same
        // test does not carry over.
        MainActivity.isActive = false;
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.tv_username, phone);
        type(login, R.id.tv_password, password);
        // Cleared first, so the wait below stops only on a toast from this login and not on an
        // earlier one.
        ShadowToast.reset();
        clickText(login.getWindow().getDecorView(), "登录");
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Keeps the text after the last dot, so a.b.MainActivity gives MainActivity; when no
        // screen was started, the latest toast is returned.
        return next != null ? next.getComponent().getClassName().replaceAll(".*\\.", "") : ShadowToast.getTextOfLatestToast();
    }
}
