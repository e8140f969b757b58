/*
 * Sets up the "my" page for a new user who has two received orders at community 101. The setup
 * also installs a fake WeChat package and points "okhttputils.host" at the test server. The tests
 * check the count of orders waiting for a rating. They also tap the avatar to bind a WeChat
 * profile, and cancel that sign-in to show nothing changes on the server or the page.
 */
package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.calnovan.client.AppTest;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.framework.util.SharedUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My page: the user centre and binding a WeChat profile by tapping the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends AppTest {

    private MainActivity main;

    @Before
    public void myPage() throws Exception {
        // The property is set before launch and points at the test server's local port.
        System.setProperty("okhttputils.host", "http://127.0.0.1:" + server.port());
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Installing a package named "com.tencent.mm" makes the package manager report WeChat as
        // present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        final String phone = "13700000001";
        String id = server.newUser(phone);
        server.addReceivedOrder(id, "80002");
        // Two received orders are added, which is why the rating count below reads "2".
        server.addReceivedOrder(id, "80002");
        loggedInAt101(id);
        main = (MainActivity) launch();
        final MainPersenter persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_my).performClick();
        // The phone is shown masked: 13700000001 keeps its first three and last four digits as
        // 137****0001.
        waitFor(() -> shown().contains("137****0001") && main.findViewById(R.id.mysetiing_content).isShown());
    }

    private String shown() {
        return texts(main.getWindow().getDecorView());
    }

    @Test
    public void myPageCountsTheOrdersWaitingForARating() {
        assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.mysetting_assess_number)).getText().toString());
        assertTrue(main.findViewById(R.id.main_my_notify).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void tappingTheAvatarBindsTheWeixinProfile() throws Exception {
        // The avatar tap is what starts the WeChat sign-in.
        main.findViewById(R.id.my_head_image_setting7878).performClick();
        waitFor(() -> true);
        followApp();
        waitFor(() -> shown().contains("微信用户小李"));
        String id = (String) SharedUtils.get(MainApplication.getInstance(), "_t", "");
        // The id is read back from "_t", so the profile is checked on the user this session
        // belongs to.
        assertEquals("oWx-0001", server.user(id).get("openid").getAsString());
        assertTrue(server.user(id).get("headimgurl").getAsString().endsWith("/img/wx-head.png"));
    }

    @Test
    public void aCancelledWeixinSignInLeavesTheProfile() throws Exception {
        // Set before the tap, so the sign-in started by this tap is the one affected.
        WXAPIFactory.cancelNextSignIn();
        main.findViewById(R.id.my_head_image_setting7878).performClick();
        waitFor(() -> true);
        followApp();
        waitFor(() -> "您已取消微信授权".equals(ShadowToast.getTextOfLatestToast()));
        String id = (String) SharedUtils.get(MainApplication.getInstance(), "_t", "");
        // Gson's JsonObject.get returns null for an absent member, so the openid was never
        // written.
        assertEquals(null, server.user(id).get("openid"));
        assertTrue(!shown().contains("微信用户小李"));
    }
}
