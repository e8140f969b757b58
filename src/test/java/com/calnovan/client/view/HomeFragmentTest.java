/*
 * Tests the older home page inside the hub: what it shows for a community, which screen each tile
 * opens, the gates that stop a tap, the community picker, and the links a service web page may
 * follow. hub signs in, builds the hub and waits for both the community content and the service
 * URL config, since tiles and pages rely on both. A tap goes through the tile's grid as an item
 * click, and next takes the intent the hub started. Each tap is checked right after it is made,
 * before another start is queued.
 */
package com.calnovan.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.business.cleanness.ui.CleannessActivity;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.business.maintenance_complaint.ui.MaintenanceComplaintMainActivity;
import com.calnovan.client.business.maintenance_fee.ui.MaintenanceFeeActivity;
import com.calnovan.client.view.apartment.ApartmentMainActivity;
import com.calnovan.client.view.around.AroundShopDetailActivity;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.o2o.O2oLibraryActivity;
import com.calnovan.client.view.o2o.O2oNeighborsCotereCategoryListShow;
import com.calnovan.client.view.p2p.P2pMainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConfig;
import unnamed.BindHouseDialog;
import unnamed.CallDialog;

/** The legacy home page and its tiles, and the service pages those tiles open. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends TreeBTest {

    /**
     * The wait covers two loads: the home content that shows 周六晨跑, and the config that gives the
     * 福利 service URL, which the welfare tile and the service pages need.
     */
    private static MainActivity hub(String phone, String group) throws Exception {
        signedIn(phone, group);
        MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        View root = hub.findViewById(R.id.Contents);
        waitFor(() -> texts(root).contains("周六晨跑") && AppConfig.getServiceUrl("福利") != null);
        return hub;
    }

    /** Taps the tile that shows the text, as a person would: an item click on its grid. */
    private static void tapTile(View root, String title) {
        // Climbs from the label up to the view whose parent is the AdapterView, because
        // performItemClick needs that row view and its position.
        TextView label = find(root, title);
        View item = label;
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        AdapterView<?> grid = (AdapterView<?>) item.getParent();
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text, not one that
     * merely contains it.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Takes the next started intent off the queue, so a second call sees the following start;
     * answers null when nothing was started or the intent names no component.
     */
    private static Class<?> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
    }

    /**
     * A component naming a class missing from the classpath fails the test at once.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homePageShowsTheCommunityAndItsTilesOpenWhatTheCodeOpens() throws Exception {
        MainActivity hub = hub("13920000001", "2");
        View root = hub.findViewById(R.id.Contents);
        String shown = texts(root);
        assertTrue(shown, shown.contains("翠苑一区"));
        assertTrue(shown, shown.contains("天天购") && shown.contains("东北五常大米 5kg") && shown.contains("澳洲奶粉 900g"));
        assertTrue(shown, shown.contains("活动") && shown.contains("翠苑一区南门"));

        // Each tap is followed by next, which takes its intent off the queue, so the following
        // check sees only its own start.
        tapTile(root, "理财");
        assertEquals(P2pMainAct.class, next(hub));
        tapTile(root, "物业缴费");
        assertEquals(MaintenanceFeeActivity.class, next(hub));
        tapTile(root, "报修投诉");
        assertEquals(MaintenanceComplaintMainActivity.class, next(hub));
        tapTile(root, "家政保洁");
        assertEquals(CleannessActivity.class, next(hub));
        tapTile(root, "房屋租售");
        assertEquals(ApartmentMainActivity.class, next(hub));
        tapTile(root, "社区图书馆");
        assertEquals(O2oLibraryActivity.class, next(hub));

        // The vote tile opens the neighbours' category list, with 议事厅 passed as its category_name
        // extra.
        tapTile(root, "投票表决");
        Intent hall = shadowOf(hub).getNextStartedActivity();
        assertEquals(O2oNeighborsCotereCategoryListShow.class, classOf(hall));
        assertEquals("议事厅", hall.getStringExtra("category_name"));

        tapTile(root, "服务热线");
        Intent hotline = shadowOf(hub).getNextStartedActivity();
        assertEquals(AdActivity.class, classOf(hotline));

        tapTile(root, "福利");
        Intent welfare = shadowOf(hub).getNextStartedActivity();
        assertEquals(AdActivity.class, classOf(welfare));
        // The welfare url must be the server's base URL plus /service/welfare.html.
        assertEquals(server.baseUrl() + "/service/welfare.html", welfare.getStringExtra("url"));

        // This tile switches the hub to the shop fragment instead of starting a screen, and the
        // channel pager must settle on 送水.
        tapTile(root, "电梯");
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.Contents) instanceof ShopFragment);
        ViewPager channels = (ViewPager) hub.findViewById(R.id.pagerCategories);
        waitFor(() -> "送水".equals(String.valueOf(channels.getAdapter().getPageTitle(channels.getCurrentItem()))));
    }

    @Test
    public void aBannerSwitchesTheShopChannelAndATileAboveTheLevelShowsTheGate() throws Exception {
        MainActivity hub = hub("13920000002", "2");
        ViewPager banners = (ViewPager) hub.findViewById(R.id.pager);
        View banner = banners.getChildAt(0);
        // Clicking the first banner's image switches the hub to its shop fragment.
        banner.findViewById(R.id.pager_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.Contents) instanceof ShopFragment);

        hub.findViewById(R.id.HomeRadio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With userLevel 1 the fee tile shows the bind-house dialog instead of starting a screen;
        // with 5 the cleaning tile is refused by a toast. The static field keeps each value for
        // the rest of this test.
        AppConfig.userLevel = 1;
        tapTile(hub.findViewById(R.id.Contents), "物业缴费");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindHouseDialog);
        assertNull(shadowOf(hub).getNextStartedActivity());
        AppConfig.userLevel = 5;
        // Toasts are reset first, so the latest toast is the one this tap raised.
        ShadowToast.reset();
        tapTile(hub.findViewById(R.id.Contents), "家政保洁");
        assertEquals("权限不足，无法操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        View home = hub.findViewById(R.id.Contents);
        home.findViewById(R.id.select_community_btn).performClick();
        // The picker offers a region list and then a community list, each in its own list dialog.
        choose("浙江省 杭州市");
        choose("西溪花园");
        // The home must show the new community first and no longer show the old community's event,
        // which proves its content reloaded.
        waitFor(() -> texts(home).startsWith("菜单 | 西溪花园") && !texts(home).contains("周六晨跑"));
        assertEquals(102, AppConfig.getCurrentDomain().community_id);
    }

    /**
     * Answers an empty list when no list dialog is showing, so waitFor can poll it without
     * failing.
     */
    private static List<CharSequence> items() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing() || dialog.getListView() == null) return new ArrayList<>();
        return java.util.Arrays.asList(shadowOf(dialog).getItems());
    }

    /** Waits for the picker's list dialog to offer the item, then chooses it. */
    private static void choose(String item) throws Exception {
        waitFor(() -> items().contains(item));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks by index; the dialog is dismissed afterwards, so the next choose waits for the new
        // dialog instead of finding this one.
        shadowOf(dialog).clickOnItem(items().indexOf(item));
        dialog.dismiss();
    }

    @Test
    public void aServicePageLinksToAroundChatShopAndPhone() throws Exception {
        MainActivity hub = hub("13920000003", "2");
        List<String> links = new ArrayList<>();
        for (String page : new String[] {"福利", "邻居", "社区活动"}) {
            // Fetches each service page's raw HTML over HTTP; the \A delimiter reads the whole
            // stream as one token, and every href value is collected in page order.
            try (InputStream in = new URL(AppConfig.getServiceUrl(page)).openStream()) {
                Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                while (m.find()) links.add(m.group(1));
            }
        }
        // The page is built from the intent that AdActivity.start queued on the hub.
        AdActivity.start(hub, AppConfig.getServiceUrl("福利"));
        AdActivity page = (AdActivity) start(shadowOf(hub).getNextStartedActivity());
        WebView web = (WebView) ((com.handmark.pulltorefresh.library.PullToRefreshWebView) page.findViewById(R.id.wvPage)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.getServiceUrl("福利"), shadowOf(web).getLastLoadedUrl());

        // The welfare page's first link must be taken over by the app, and it switches the hub to
        // the shop fragment.
        assertTrue(links.toString(), shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.Contents) instanceof ShopFragment);

        // Each kind of link is checked in its own branch; links of any other kind are ignored.
        for (String link : links) {
            if (link.startsWith("happyleju://around") && link.contains("id=")) {
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
                Intent around = shadowOf(page).getNextStartedActivity();
                assertEquals(AroundShopDetailActivity.class, classOf(around));
                // The around link's id arrives as a long uuid extra of 1; the default -1 would
                // mean it was missing.
                assertEquals(1L, around.getLongExtra("uuid", -1));
                final Activity merchant = start(around);
                waitFor(() -> texts(merchant.getWindow().getDecorView()).contains("手工面，片儿川"));
            } else if (link.startsWith("happyleju://im?type=1")) {
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
                assertEquals(ChatActivity.class, classOf(shadowOf(page).getNextStartedActivity()));
            } else if (link.startsWith("tel:")) {
                // A tel: link is taken over and answered with the app's call dialog instead of
                // dialing at once.
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
                assertTrue(ShadowDialog.getLatestDialog() instanceof CallDialog);
            }
        }
    }
}
