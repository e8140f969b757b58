/*
 * Tests house publishing across two signed-in users. An owner publishes a sale through
 * ApartmentApi. The sale does not appear in the listing until a role-"5" user approves it from the
 * house-check screen and its examine screen. The owner's session is then put back into AppConfig,
 * and the owner pauses the house by swiping its row in my listings and choosing from the menu and
 * dialog. A second test books a viewing as one user, and has the role-"5" user move it on from
 * user management. The result is checked on the house detail and in the manager list. listed
 * counts houses returned by the API, so listing state is checked on the server and not only on
 * screen.
 */
package com.calnovan.client.view.apartment;

import static com.calnovan.client.view.apartment.NewHouseTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.bean.apartment.PropertyManage;
import com.calnovan.client.bean.apartment.PublishSale;
import com.calnovan.client.bean.apartment.ReserveCreate;
import com.calnovan.client.bean.apartment.UserManagerList;
import com.calnovan.client.view.buffer.HomeExamineAct;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import com.calnovan.client.bean.response.UserInfoResponse;

import unnamed.ApartmentApi;
import unnamed.AppConfig;

/** A house published by a user is listed only once a housekeeper approves it; its owner pauses it in my listings. */
@RunWith(RobolectricTestRunner.class)
public class ListingsTest extends TreeBTest {

    /**
     * Counts houses in the API's house list with this community name and meterSquare "88", the
     * size the published sale uses, to pick the test's house out from the community's other
     * listings.
     */
    private static int listed(String community) throws Exception {
        com.calnovan.client.bean.apartment.SecondhandOrRentHouseList list =
                call(ApartmentApi.getHouseList("1", null, null, null, null, null, null, null, null, null, "1"));
        int n = 0;
        for (com.calnovan.client.bean.apartment.SecondhandOrRentHouse h : list.result.content) {
            if (community.equals(h.regionName) && "88".equals(h.meterSquare)) n++;
        }
        return n;
    }

    /**
     * Joins the ownerName of every PropertyManageContent item and skips items of any other type,
     * so a wait can look for a name.
     */
    private static String owners(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PropertyManage.PropertyManageContent) out.append(((PropertyManage.PropertyManageContent) item).ownerName);
        }
        return out.toString();
    }

    private static void swipeLeft(ListView list, int position) {
        // Converts the adapter position to a child index by subtracting the first visible
        // position, so only a row currently laid out can be swiped.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN 10 px from the right edge and UP 10 px from the left edge 50 ms later, both at the
        // row's vertical middle. This gives a leftward drag across nearly the whole width.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Runs what the gesture posted, such as the row menu popup read by the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void publishedHouseIsListedAfterAuditAndPausedByItsOwner() throws Exception {
        UserInfoResponse owner = signedIn("13950000501", "2");
        // Saved so the owner's session can be put back after the role-"5" sign-in below.
        String ownerToken = AppConfig.token;
        Activity select = start(new Intent(RuntimeEnvironment.getApplication(), SelectCommunityActivity.class));
        waitFor(() -> shown(select).contains("大关小区"));
        PublishSale sale = new PublishSale();
        sale.regionId = "103";
        sale.ownerName = "黄先生";
        sale.ownerTel = "13950005001";
        sale.apartmentOne = "2";
        sale.apartmentTwo = "1";
        sale.apartmentThree = "1";
        sale.faceCode = "2";
        sale.price = "1200000";
        sale.meterSquare = "88";
        sale.unitNo = "2";
        sale.floor = "3";
        sale.totalFloor = "6";
        sale.buildingNo = "7";
        sale.room = "301";
        sale.houseType = "1";
        sale.decoration = "2";
        sale.tags = new ArrayList<>();
        sale.tags.add("2");
        // publishSale answers code "1", yet the house is not listed before approval.
        assertEquals("1", call(ApartmentApi.publishSale(sale)).code);
        assertEquals(0, listed("大关小区"));

        signedIn("13950000531", "5");
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), ApartmentMainActivity.class));
        assertTrue(shown(home).contains("房屋审核"));
        clickText(home.getWindow().getDecorView(), "房屋审核");
        final Activity check = follow(home);
        // The check screen holds a list per tab, so the row is searched across the whole window.
        // The pending label must also be showing.
        waitFor(() -> rowShowing(check.getWindow().getDecorView(), "7号楼2单元301室") != null && shown(check).contains("待审核"));
        View row = rowShowing(check.getWindow().getDecorView(), "7号楼2单元301室");
        ListView audits = (ListView) row.getParent();
        // Clicks the row through its own list at its own position, which starts the examine
        // screen.
        audits.performItemClick(row, audits.getPositionForView(row), 0);
        Activity examine = start(shadowOf(check).getNextStartedActivity());
        assertTrue(examine instanceof HomeExamineAct);
        assertTrue(shown(examine).contains("13950005001"));
        clickText(examine.getWindow().getDecorView(), "审核通过");
        waitFor(examine::isFinishing);
        // Approval makes the house appear exactly once in the listing count.
        assertEquals(1, listed("大关小区"));
        clickText(home.getWindow().getDecorView(), "房屋管理");
        final Activity manage = follow(home);
        final ListView managed = (ListView) manage.findViewById(R.id.list_0617_home_one);
        // The managed list fills asynchronously and may have no adapter yet, hence the null check.
        waitFor(() -> managed.getAdapter() != null && owners(managed).contains("黄先生"));

        // Restores the owner's session by putting back both the token and the saved user info.
        AppConfig.token = ownerToken;
        AppConfig.saveUserInfo(owner);
        final Activity mine = start(new Intent(RuntimeEnvironment.getApplication(), MyHouseSourceActivity.class));
        final ListView rows = (ListView) mine.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && shown(mine).contains("大关小区") && shown(mine).contains("在售"));
        // The first data row comes after any header views, so its position is the header count.
        swipeLeft(rows, rows.getHeaderViewsCount());
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickText(menu, "暂停销售");
        // Picks item 2 of the dialog that follows the pause choice. The house then leaves the
        // listing, and my listings show it as paused.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> listed("大关小区") == 0);
        waitFor(() -> shown(mine).contains("大关小区") && shown(mine).contains("暂停销售"));
    }

    @Test
    public void housekeeperMovesABookedViewingOn() throws Exception {
        signedIn("13950000532", "2");
        ReserveCreate reserve = new ReserveCreate();
        reserve.customerName = "冯客户";
        reserve.customerTel = "13950005301";
        reserve.type = "1";
        reserve.propertyId = "1003";
        reserve.visitTime = "2026-12-20 10:00";
        assertNotNull(call(ApartmentApi.createReserve(reserve)));

        signedIn("13950000533", "5");
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), ApartmentMainActivity.class));
        clickText(home.getWindow().getDecorView(), "用户管理");
        final Activity users = follow(home);
        waitFor(() -> shown(users).contains("冯客户"));
        ((PullToRefreshListView) users.findViewById(R.id.pLV)).getRefreshableView().performItemClick(null, 1, 0);
        Activity step = start(shadowOf(users).getNextStartedActivity());
        step.findViewById(R.id.tv_action).performClick();
        waitFor(step::isFinishing);
        Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), SecondhandHouseDetailActivity.class).putExtra("propertyId", "1003"));
        // The detail of property 1003 must then show the confirmed-booking status text.
        waitFor(() -> shown(detail).contains("带客预约看房,已确认预约"));
        UserManagerList managed = call(ApartmentApi.getUserManagerList("1", "1", "1"));
        // An empty manager list compares as "", so the assertion fails with a value mismatch
        // rather than an index error.
        assertEquals("冯客户", managed.result.content.isEmpty() ? "" : managed.result.content.get(0).reserveName);
    }

    /** The row of a list that shows the text (the house-check screen holds a list per tab). */
    private static View rowShowing(View view, String text) {
        // A ListView is checked over its laid-out children only, and is then also descended into
        // like any ViewGroup. The first match found depth-first is returned, or null when there is
        // none.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        return null;
    }
}
