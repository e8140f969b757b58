/*
 * Exercises the community home page. Each test starts at community 101 for user "10001". open
 * launches MainActivity and waits until the index fragment is current and its goods have loaded,
 * so clicks never race the first fetch. shown gathers the window's text for content checks. The
 * tests follow the ads, the paged notice list and a notice push. They also cover the repair web
 * page and its community id, the property phone call, help and about pages, log out, and an
 * invalid session that ends in log out.
 */
package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.AppTest;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.goods.view.GoodsDetailActivity;
import com.calnovan.client.business.index.view.GuidesActivity;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.framework.browser.BrowserActivity;
import com.calnovan.client.framework.util.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The community home page and what it leads to: ads, notices, repair, property phone, help, log out. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest extends AppTest {

    /**
     * Set by open or by a test that launches on its own, and read by shown, so it must be assigned
     * before either is used.
     */
    private MainActivity main;
    private MainPersenter persenter;

    @Before
    public void home() throws Exception {
        loggedInAt101("10001");
    }

    private void open() throws Exception {
        main = (MainActivity) launch();
        persenter = MainPersenter.getInstance();
        // Waiting for a goods name as well as the fragment means the home data has arrived before
        // any test clicks.
        waitFor(() -> persenter.currentFragment == persenter.indexFragment && shown().contains("红富士苹果 5斤装"));
    }

    private String shown() {
        return texts(main.getWindow().getDecorView());
    }

    /**
     * Casts nothing and clicks the confirm button of the latest dialog, so it needs a dialog with
     * that button to be the most recent one.
     */
    private void confirm() {
        ((Button) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button)).performClick();
    }

    @Test
    public void theHomePageShowsItsGoodsAndAnAdOpensItsGoodsAndIsCounted() throws Exception {
        open();
        assertTrue(shown().contains("翠苑一区") && shown().contains("周边商家"));
        ViewPager ads = (ViewPager) main.findViewById(R.id.vp_index);
        ads.getChildAt(0).performClick();
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2001", goods.getStringExtra("goodsid"));
        // The click is counted on the server out of step with the UI, hence a wait rather than an
        // assert.
        waitFor(() -> server.clickCount("102", "3001") == 1);
    }

    @Test
    public void theNoticeTileListsNoticesPageByPageAndOpensOne() throws Exception {
        open();
        main.findViewById(R.id.ll_index_notice).performClick();
        waitFor(() -> shown().contains("停水通知"));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.announcement_list_list);
        int firstPage = list.getAdapter().getItemCount();
        // Scrolling to the last item of the first page and then reporting an idle scroll state is
        // what asks the list for its next page.
        list.scrollToPosition(firstPage - 1);
        waitFor(() -> true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Paging must add exactly two notices, for example 10 items become 12.
        waitFor(() -> list.getAdapter().getItemCount() == firstPage + 2);
        // Scrolling to the last new item lays it out, so its text can appear in shown.
        list.scrollToPosition(firstPage + 1);
        waitFor(() -> shown().contains("端午活动"));
        // Back at the top, the first notice is laid out again, so clickText can find it.
        list.scrollToPosition(0);
        waitFor(() -> true);
        clickText(main.getWindow().getDecorView(), "停水通知");
        waitFor(() -> persenter.bbsFragment.isVisible() && shown().contains("本周六8:00-12:00小区停水检修，请提前储水。"));
    }

    @Test
    public void aNoticePushOpensTheNoticesStraightAway() throws Exception {
        // A "mipushtag" of "3" on the launch intent should open the notice list directly, without
        // passing through open.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mipushtag", "3");
        main = (MainActivity) start(push);
        persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.annuounmentFragment.isVisible() && shown().contains("停水通知"));
    }

    @Test
    public void repairOpensTheRepairPageWithItsScriptInterface() throws Exception {
        open();
        main.findViewById(R.id.ll_index_repair).performClick();
        Activity browser = follow(main);
        assertTrue(browser instanceof BrowserActivity);
        String url = browser.getIntent().getBundleExtra("args").getString("url");
        // The URL must start with the server base, the repair page path and "?_t=", and it must
        // carry a community_id parameter.
        assertTrue(url.startsWith(server.baseUrl() + "/html/fixIndex.html?_t=") && url.contains("&community_id="));
        WebView web = findWebView(browser.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page is expected to be given a JavaScript interface under the name "native".
        assertTrue(shadowOf(web).getJavascriptInterface("native") != null);
        waitFor(() -> server.clickCount("101", "") == 1);
    }

    @Test
    public void afterSwitchingCommunityTheRepairPageCarriesTheNewOne() throws Exception {
        open();
        main.findViewById(R.id.ll_index_repair).performClick();
        // getNextStartedActivity consumes this intent, so the second read below sees the intent
        // started after switching. The trailing "&" makes 101 match exactly and not as a prefix of
        // a longer id.
        assertTrue(shadowOf(main).getNextStartedActivity().getBundleExtra("args").getString("url").contains("&community_id=101&"));
        clickText(main.getWindow().getDecorView(), "翠苑一区");
        // Tapping the current community's name opens homeListFragment, where the other community
        // can be chosen.
        waitFor(() -> persenter.homeListFragment.isVisible() && shown().contains("西溪花园"));
        clickText(main.getWindow().getDecorView(), "西溪花园");
        waitFor(() -> persenter.indexFragment.isVisible() && shown().contains("西溪花园"));
        main.findViewById(R.id.ll_index_repair).performClick();
        String url = shadowOf(main).getNextStartedActivity().getBundleExtra("args").getString("url");
        assertTrue(url, url.contains("&community_id=102&"));
    }

    /**
     * Searches depth first in child order and returns the first WebView found, or null when the
     * tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thePropertyTileCallsTheCommunitysPropertyPhone() throws Exception {
        open();
        main.findViewById(R.id.ll_index_tenement).performClick();
        assertTrue(shown().isEmpty() || ShadowDialog.getLatestDialog().isShowing());
        // The call is only started after the dialog's confirm button is pressed.
        confirm();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is the property phone the test server holds for community 101.
        assertEquals("tel:0571-88231001", call.getDataString());
    }

    @Test
    public void helpSupportAndAboutUsFromMyPage() throws Exception {
        open();
        main.findViewById(R.id.rb_main_my).performClick();
        waitFor(() -> main.findViewById(R.id.mysetiing_content).isShown());
        clickText(main.getWindow().getDecorView(), "帮助中心");
        assertEquals(server.baseUrl() + "/html/help.html", follow(main).getIntent().getBundleExtra("args").getString("url"));
        clickText(main.getWindow().getDecorView(), "联系客服");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so that later clicks hit the page and this dialog is no longer left showing.
        ShadowDialog.getLatestDialog().dismiss();
        // The head exit button leads to exitFragment, which holds "about us" and log out.
        main.findViewById(R.id.my_head_exit).performClick();
        waitFor(() -> persenter.exitFragment.isVisible());
        clickText(main.getWindow().getDecorView(), "关于我们");
        assertEquals(server.baseUrl() + "/html/aboutUs.html", follow(main).getIntent().getBundleExtra("args").getString("url"));
    }

    @Test
    public void logOutForgetsTheUserAndOpensTheGuides() throws Exception {
        // device_info is stored first so that the test can show log out removes it.
        SharedUtils.put(MainApplication.getInstance(), "device_info", "[]");
        open();
        main.findViewById(R.id.rb_main_my).performClick();
        main.findViewById(R.id.my_head_exit).performClick();
        waitFor(() -> persenter.exitFragment.isVisible());
        clickText(main.getWindow().getDecorView(), "退出登录");
        assertTrue(main.isFinishing());
        assertTrue(follow(main) instanceof GuidesActivity);
        // The default "no" comes back only when the key is absent, so both asserts prove the
        // values were removed.
        assertEquals("no", SharedUtils.get(MainApplication.getInstance(), "_t", "no"));
        assertEquals("no", SharedUtils.get(MainApplication.getInstance(), "device_info", "no"));
    }

    @Test
    public void anInvalidSessionShowsTheExitDialogThenLogsOut() throws Exception {
        // A session id the server does not accept, planted before launch so the first requests
        // fail.
        SharedUtils.put(MainApplication.getInstance(), "_t", "99999");
        main = (MainActivity) launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        assertTrue(follow(main) instanceof GuidesActivity);
        assertEquals("no", SharedUtils.get(MainApplication.getInstance(), "_t", "no"));
    }
}
