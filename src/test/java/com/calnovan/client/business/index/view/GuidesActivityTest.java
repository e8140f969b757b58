/*
 * Tests the guide screen's sign-in paths against the local test server. These are the phone and
 * SMS-code form, the agreement link and sign-in through the WeChat app. The setup points the app's
 * HTTP host at the server before launching the guide screen. `phoneScreen` opens the phone form
 * and takes its fragment from the presenter. A successful login is shown by the guide screen
 * finishing, the user id saved under `_t` and the push id saved under `mid`. Each must match what
 * the server recorded.
 */
package com.calnovan.client.business.index.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnovan.client.AppTest;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.browser.BrowserActivity;
import com.calnovan.client.framework.util.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuidesActivityTest extends AppTest {

    private GuidesActivity guides;

    @Before
    public void openGuides() {
        // The host is set before launch, so the requests the screen sends go to the test server's
        // port.
        System.setProperty("okhttputils.host", "http://127.0.0.1:" + server.port());
        guides = (GuidesActivity) launch();
    }

    private PhoneRegistFragment phoneScreen() {
        guides.findViewById(R.id.guides_btn_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is read from the presenter after the looper has run the transaction, so its
        // view exists.
        return ((com.calnovan.client.business.index.presenter.GuidesPresenter) guides.guidesPresenter).phoneRegistFragment;
    }

    private EHomeEditText field(PhoneRegistFragment screen, int id) {
        return (EHomeEditText) screen.getView().findViewById(id);
    }

    @Test
    public void phoneAndSmsCodeLogInAndOpenTheMainScreen() throws Exception {
        PhoneRegistFragment screen = phoneScreen();
        final String phone = "13900000002";
        field(screen, R.id.phoneRegist_edit1).getEdittext().setText(phone);
        field(screen, R.id.phoneRegist_edit1).findViewById(R.id.e_code).performClick();
        // The code is sent asynchronously, so the test waits until the server has recorded one for
        // this phone and then types it in.
        waitFor(() -> server.lastCode(phone) != null);
        field(screen, R.id.phoneRegist_edit2).getEdittext().setText(server.lastCode(phone));
        screen.getView().findViewById(R.id.phoneRegist_btn_regist).performClick();
        waitFor(() -> guides.isFinishing());
        // The saved `_t` value is the user id the server knows, and the locally stored `mid` must
        // equal the push id the server stored for that user. The defaults only show up when a
        // value is missing.
        String id = (String) SharedUtils.get(MainApplication.getInstance(), "_t", "no");
        assertEquals(phone, server.user(id).get("phone").getAsString());
        assertEquals(SharedUtils.get(MainApplication.getInstance(), "mid", "55"), server.mid(id));
        Activity main = follow(guides);
        assertTrue(main instanceof MainActivity);
    }

    /** Logs in at once without the push id, then again with it when the registration answers. */
    @Test
    public void aLoginBeforeThePushIdArrivedLogsInAgainWithIt() throws Exception {
        // With `mid` removed, the first login goes out without a push id. A fresh guide screen is
        // built afterwards for this state.
        SharedUtils.remove(MainApplication.getInstance(), "mid");
        guides = org.robolectric.Robolectric.buildActivity(GuidesActivity.class).setup().get();
        PhoneRegistFragment screen = phoneScreen();
        final String phone = "13900000004";
        field(screen, R.id.phoneRegist_edit1).getEdittext().setText(phone);
        field(screen, R.id.phoneRegist_edit1).findViewById(R.id.e_code).performClick();
        waitFor(() -> server.lastCode(phone) != null);
        field(screen, R.id.phoneRegist_edit2).getEdittext().setText(server.lastCode(phone));
        screen.getView().findViewById(R.id.phoneRegist_btn_regist).performClick();
        final int[] mainScreens = {0};
        // Every start of the main screen is counted: one after the first login and one after the
        // repeat that carries the push id. Each started intent is consumed while counting.
        waitFor(() -> {
            while (shadowOf(guides).getNextStartedActivity() != null) mainScreens[0]++;
            return mainScreens[0] == 2;
        });
        String id = (String) SharedUtils.get(MainApplication.getInstance(), "_t", "no");
        assertEquals(SharedUtils.get(MainApplication.getInstance(), "mid", "55"), server.mid(id));
    }

    @Test
    public void wrongCodeAndEmptyPhoneAreRefused() throws Exception {
        PhoneRegistFragment screen = phoneScreen();
        screen.getView().findViewById(R.id.phoneRegist_btn_regist).performClick();
        assertEquals("手机号不能为空", ((TextView) field(screen, R.id.phoneRegist_edit1).findViewById(R.id.e_error)).getText().toString());
        field(screen, R.id.phoneRegist_edit1).getEdittext().setText("13900000003");
        field(screen, R.id.phoneRegist_edit1).findViewById(R.id.e_code).performClick();
        waitFor(() -> server.lastCode("13900000003") != null);
        // The typed code always differs from the one the server sent. If the sent code is
        // "000000", the test types "111111"; otherwise it types "000000".
        field(screen, R.id.phoneRegist_edit2).getEdittext().setText("000000".equals(server.lastCode("13900000003")) ? "111111" : "000000");
        screen.getView().findViewById(R.id.phoneRegist_btn_regist).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("注册失败"));
        assertEquals("注册失败: 验证码错误", ShadowToast.getTextOfLatestToast());
        // After the refusal the button is enabled again and no user id was saved, so the form can
        // be retried.
        assertTrue(screen.getView().findViewById(R.id.phoneRegist_btn_regist).isEnabled());
        assertEquals("no", SharedUtils.get(MainApplication.getInstance(), "_t", "no"));
    }

    @Test
    public void agreementLinkOpensTheAgreementPageBeforeAnyCommunityWasChosen() {
        // With no community chosen, the agreement URL is built from the server base URL alone.
        Constants.home = null;
        PhoneRegistFragment screen = phoneScreen();
        screen.getView().findViewById(R.id.phoneRegist_my).performClick();
        Activity browser = follow(guides);
        assertTrue(browser instanceof BrowserActivity);
        String url = browser.getIntent().getBundleExtra("args").getString("url");
        assertEquals(server.baseUrl() + "/html/yonghuzhucexieyi.html", url);
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.base_activity_body)).getChildAt(0);
        // `onPageStarted` is fired by hand on the browser's web view client, and the web view's
        // last loaded URL must still be the agreement URL afterwards.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void weixinSignInLogsInTheWeixinAccount() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // The WeChat package is installed in the emulated package manager, so the presenter finds
        // the app present before starting the sign-in.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        guides.guidesPresenter.weixinRegist();
        shadowOf(Looper.getMainLooper()).idle();
        followApp();
        waitFor(() -> guides.isFinishing());
        String id = (String) SharedUtils.get(MainApplication.getInstance(), "_t", "no");
        // The account created through WeChat sign-in is stored with the openid the server hands
        // out.
        assertEquals("oWx-0001", server.user(id).get("openid").getAsString());
        assertTrue(follow(guides) instanceof MainActivity);
    }
}
