/*
 * Drives the new-house screens end to end: a signed-in user opens the new-house list from the
 * apartment home, opens one project, follows its information, location and house-type links, then
 * opens an offer in the activity centre and shares it. Each step clicks a view, takes the activity
 * that click started with follow, and waits for server-provided text before going on, so the steps
 * must run in this order. shown is static and package-visible so the other apartment tests can
 * read a screen's text the same way.
 */
package com.calnovan.client.view.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** New-house projects from the houses home, one project's details, house types, information and location; the activity centre. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseTest extends TreeBTest {

    /**
     * Reads the text under the whole decor view, not only the content view; PublishTest and
     * ReferralTest import this statically.
     */
    static String shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    @Test
    public void browsesProjectsAndOpensOne() throws Exception {
        signedIn("13950000461", "2");
        final Activity home = start(new Intent(RuntimeEnvironment.getApplication(), ApartmentMainActivity.class));
        waitFor(() -> shown(home).contains("西溪云庐"));
        clickText(home.getWindow().getDecorView(), "新房");
        final Activity list = follow(home);
        waitFor(() -> shown(list).contains("运河公馆"));
        // The pull-to-refresh widget wraps the real ListView, so the click goes to the inner list
        // from getRefreshableView; position 3 is the row whose detail must show the project text
        // awaited below.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.NewHousePullToRefreshListView)).getRefreshableView();
        rows.performItemClick(null, 3, 0);
        final Activity detail = follow(list);
        waitFor(() -> shown(detail).contains("运河公馆售楼处") && shown(detail).contains("(拱墅区湖墅南路66号)") && shown(detail).contains("四室两厅"));

        detail.findViewById(R.id.llyt_new_house_information).performClick();
        final Activity info = follow(detail);
        waitFor(() -> shown(info).contains("杭州安家置业"));
        // The location link is clicked on detail, not on info, so follow(detail) returns the next
        // activity that the detail screen started.
        clickText(detail.getWindow().getDecorView(), "楼盘位置");
        assertTrue(follow(detail) instanceof NewHouseDetailLocationActivity);
        ((android.view.ViewGroup) detail.findViewById(R.id.llyt_house_type_container)).getChildAt(1).performClick();
        final Activity types = follow(detail);
        waitFor(() -> shown(types).contains("三室两厅"));

        // The activity centre is started directly rather than reached by a click, and its list
        // must name both projects before row 2 is clicked.
        final Activity centre = start(new Intent(RuntimeEnvironment.getApplication(), AmusementActivity.class));
        waitFor(() -> shown(centre).contains("西溪云庐") && shown(centre).contains("运河公馆"));
        ((PullToRefreshListView) centre.findViewById(R.id.ptrlv_indent_list)).getRefreshableView().performItemClick(null, 2, 0);
        final Activity offer = follow(centre);
        waitFor(() -> shown(offer).contains("售楼处"));
        offer.findViewById(R.id.bt_share).performClick();
        // Sharing only counts as done when the latest toast is the success text; nothing else is
        // checked.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
