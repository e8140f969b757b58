/*
 * Covers how MainActivity settles on a community and switches its tabs. Each test clears
 * Constants.home and stores "_t", and the location set by a test is cleared afterwards. A location
 * near a community picks it and saves it under "homeinfo". With no location, the user picks a city
 * and then a community. The tab test also starts the IbeaconService that launching asks for, and
 * walks every tab.
 */
package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calnovan.client.AppTest;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.SharedUtils;
import com.baidu.location.LocationClient;

import android.content.Intent;

import com.calnovan.client.framework.ble.IbeaconService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private MainActivity main;

    @Before
    public void loggedIn() {
        // Constants.home is static, so clearing it forces the community to be chosen within this
        // test.
        Constants.home = null;
        SharedUtils.put(MainApplication.getInstance(), "_t", "10001");
    }

    @After
    public void noLocation() {
        // The location is cleared after every test so that a position set in one does not steer
        // community choice in the next.
        LocationClient.clearLocation();
    }

    private MainPersenter open() {
        main = (MainActivity) launch();
        return MainPersenter.getInstance();
    }

    private String shown() {
        return texts(main.getWindow().getDecorView());
    }

    @Test
    public void aLocationNearACommunityPicksIt() throws Exception {
        // A point close to community 101, which the launch is expected to pick without asking.
        LocationClient.setLocation(30.2850, 120.1360, "杭州市", "文三路");
        final MainPersenter persenter = open();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment && shown().contains("翠苑一区"));
        assertEquals("101", Constants.home.getId());
        // The pick is also kept in shared prefs under "homeinfo", and the default "no" would fail
        // the contains check.
        assertTrue(((String) SharedUtils.get(MainApplication.getInstance(), "homeinfo", "no")).contains("翠苑一区"));
    }

    @Test
    public void withoutALocationTheUserPicksCityThenCommunity() throws Exception {
        final MainPersenter persenter = open();
        waitFor(() -> shown().contains("南京市"));
        clickText(main.getWindow().getDecorView(), "南京市");
        waitFor(() -> shown().contains("仙林翠谷"));
        clickText(main.getWindow().getDecorView(), "仙林翠谷");
        waitFor(() -> persenter.indexFragment.isVisible() && shown().contains("仙林翠谷"));
        assertEquals("202", Constants.home.getId());
        // Tapping the chosen community's name reopens the community list for the same city.
        clickText(main.getWindow().getDecorView(), "仙林翠谷");
        waitFor(() -> persenter.homeListFragment.isVisible() && shown().contains("月牙湖花园"));
    }

    @Test
    public void theTabsSwitchPages() throws Exception {
        loggedInAt101("10001");
        final MainPersenter persenter = open();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        // Under Robolectric, starting a service only records its intent, so the test reads that
        // intent and builds the service itself.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(IbeaconService.class.getName(), service.getComponent().getClassName());
        // startCommand runs with flags 0 and start id 1, the first start.
        Robolectric.buildService(IbeaconService.class, service).create().startCommand(0, 1);
        // tabs and pages pair up by index. Index comes last so the loop leaves the home page and
        // then returns to it.
        int[] tabs = {R.id.rb_main_shop, R.id.rb_main_order, R.id.rb_main_my, R.id.rb_main_index};
        Object[] pages = {persenter.shopFragment, persenter.orderListFragment, persenter.myFragment, persenter.indexFragment};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            // Each tab must both become currentFragment and be visible after the pending work has
            // run.
            assertTrue(persenter.currentFragment == pages[i] && persenter.currentFragment.isVisible());
        }
        main.findViewById(R.id.rb_main_shop).performClick();
        // The toggle on the shop page is expected to show both category names.
        main.findViewById(R.id.tv_shop_toggle).performClick();
        waitFor(() -> shown().contains("新鲜水果") && shown().contains("日用百货"));
    }
}
