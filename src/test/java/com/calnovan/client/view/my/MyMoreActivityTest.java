/*
 * Walks the entries on the "More" screen and checks where each click leads: a started activity of
 * a given class, a share count, a toast or an alert. next() waits until the screen has started an
 * activity and then consumes that intent. Each entry's check therefore sees only the intent its
 * own click produced. The update check runs twice, first with no umeng.update.version property and
 * then with it set. The finally block clears the property so other tests never see it.
 */
package com.calnovan.client.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnovan.client.TreeBTest;
import com.calnovan.client.business.auth.AuthInfoActivity;
import com.calnovan.client.view.AdActivity;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.im.entity.Person;
import com.calnovan.client.view.other.WelcomeActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** "More": my info, share, feedback, service chat, version, about, and my verification. */
@RunWith(RobolectricTestRunner.class)
public class MyMoreActivityTest extends TreeBTest {

    /**
     * Peeks first so the wait does not consume the intent, then takes it off the queue and returns
     * the target class name.
     */
    private static String next(Activity screen) throws Exception {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void itsEntriesLeadWhereTheyShould() throws Exception {
        signedIn("13910000050", "2");
        Activity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        View root = more.getWindow().getDecorView();
        assertTrue(texts(root).contains("住户0050 | 13910000050"));

        // The share count is read before the click, so the check holds whatever count earlier
        // tests left behind.
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        int shared = share.getShareCount();
        clickText(root, "分享应用");
        assertEquals(shared + 1, share.getShareCount());
        // The shared text must carry an invitation code beginning with "INV".
        assertTrue(share.getShareContent().contains("邀请码：INV"));

        clickText(root, "意见反馈");
        assertEquals(AdActivity.class.getName(), next(more));
        clickText(root, "在线客服");
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        Intent chat = shadowOf(more).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the support contact as a Person under "chat_person"; the test
        // expects user id 20000 and this display name.
        Person service = (Person) chat.getExtras().get("chat_person");
        assertEquals("20000", service.getUserId());
        assertEquals("客服小安", service.getName());

        // Cleared so the check below sees the toast from this click and not an earlier one.
        ShadowToast.reset();
        clickText(root, "检查更新");
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
        // With the property set, the same click reports version 1.1 in an alert dialog instead of
        // a toast.
        System.setProperty("umeng.update.version", "1.1");
        try {
            clickText(root, "检查更新");
            assertEquals("最新版本：1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } finally {
            System.clearProperty("umeng.update.version");
        }
        clickText(root, "认证信息");
        assertEquals(AuthInfoActivity.class.getName(), next(more));
        clickText(root, "关于我们");
        Activity about = follow(more);
        assertTrue(about instanceof WelcomeActivity);
        assertTrue(texts(about.getWindow().getDecorView()).contains("欢迎页"));
    }
}
