/*
 * Checks how the app handles MiPush notification clicks, and the upload of a push id at start-up.
 * click builds a message whose extras carry the action type, target and message id, passes it to
 * MiPushClient.clickNotification, runs the main looper and returns the next activity the
 * application started. The first test maps each action type to a screen and expects the server to
 * count each click by message id. The second seeds shared preferences before launch and expects
 * the stored id to reach the server.
 */
package com.calnovan.client.common.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calnovan.client.AppTest;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.index.view.SplashActivity;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.framework.browser.BrowserActivity;
import com.calnovan.client.framework.util.SharedUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiReceiveTest extends AppTest {

    /**
     * Idles the main looper first so any posted start is recorded; returns null if the click
     * started nothing.
     */
    private Intent click(String actionType, String targetParam, String messageId) {
        Map<String, String> extra = new HashMap<>();
        extra.put("actionType", actionType);
        extra.put("targetParam", targetParam);
        extra.put("messageId", messageId);
        MiPushMessage message = new MiPushMessage();
        message.setContent("通知");
        message.setExtra(extra);
        MiPushClient.clickNotification(RuntimeEnvironment.getApplication(), message);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aClickedNotificationOpensItsScreenAndIsCounted() throws Exception {
        // Type 1 opens the splash screen, type 2 opens the browser with the target as its url, and
        // types 3 and 5 open the main screen tagged with their type.
        assertEquals(SplashActivity.class.getName(), click("1", null, "m1").getComponent().getClassName());
        Intent web = click("2", "http://127.0.0.1/news.html", "m2");
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news.html", web.getBundleExtra("args").getString("url"));
        Intent notices = click("3", null, "m3");
        assertEquals(MainActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals("3", notices.getStringExtra("mipushtag"));
        assertEquals("5", click("5", null, "m5").getStringExtra("mipushtag"));
        // Clicks reach the server asynchronously, so the count for m5 is waited for; by then the
        // earlier m1 click must be counted once.
        waitFor(() -> server.clickCount("401", "m5") == 1);
        assertEquals(1, server.clickCount("401", "m1"));
    }

    @Test
    public void aPushIdNotYetUploadedIsSentAtTheNextStart() throws Exception {
        // Seeds _t, midisok and midneddsend as shown; the launch is then expected to turn midisok
        // to ok.
        SharedUtils.put(MainApplication.getInstance(), "_t", "10001");
        SharedUtils.put(MainApplication.getInstance(), "midisok", "no");
        SharedUtils.put(MainApplication.getInstance(), "midneddsend", "2");
        assertTrue(launch() instanceof MainActivity);
        waitFor(() -> "ok".equals(SharedUtils.get(MainApplication.getInstance(), "midisok", "no")));
        // The id the server holds for 10001 must equal the mid stored locally.
        assertEquals(SharedUtils.get(MainApplication.getInstance(), "mid", "55"), server.mid("10001"));
    }
}
