/*
 * Tests the apartment screens as signed-in users. It covers the second-hand list narrowed by a
 * total-price filter, followed by a viewing booked from one house's detail. It covers a house's
 * same-community list. It also covers the rental list, opened to a house and narrowed by the "更多"
 * filter, and a rental whose description is emptied through ApartmentApi, which must then hide its
 * description section. Filter panels are popups whose option lists are reached by their position
 * in the view tree.
 */
package com.calnovan.client.view.apartment;

import static com.calnovan.client.view.apartment.NewHouseTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.bean.apartment.UpdateLease;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApartmentApi;

/** Second-hand and rental lists with their filters, one house's details, a viewing booked from them. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHousesTest extends TreeBTest {

    private static ListView rows(Activity screen, int id) {
        // Unwraps the pull-to-refresh view to its inner ListView, which holds the adapter and
        // takes item clicks.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Opens a filter tab as a person would and picks the option at that position. */
    private static void pick(Activity screen, String tab, int position) {
        clickText(screen.getWindow().getDecorView(), tab);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The option list is taken as the first child of the popup content's first child, so the
        // helper depends on that layout.
        ListView options = (ListView) ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(0);
        // Only the position reaches the click listener here, so no row view needs to be rendered.
        options.performItemClick(null, position, 0);
    }

    @Test
    public void secondHandListNarrowsAndAViewingIsBooked() throws Exception {
        signedIn("13950000471", "2");
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), ApartmentMainActivity.class));
        clickText(home.getWindow().getDecorView(), "二手房");
        final Activity list = follow(home);
        waitFor(() -> shown(list).contains("翠苑一区") && shown(list).contains("文鼎苑"));
        pick(list, "总价", 2);
        // Option 2 of the total-price tab must leave "文鼎苑" and drop both other communities.
        waitFor(() -> !shown(list).contains("翠苑一区") && !shown(list).contains("大关小区") && shown(list).contains("文鼎苑"));

        // Item clicks use the inner ListView's position, which counts any header views it has.
        rows(list, R.id.pullrefreshview).performItemClick(null, 1, 0);
        final Activity detail = follow(list);
        waitFor(() -> shown(detail).contains("近地铁，采光好"));
        detail.findViewById(R.id.button).performClick();
        Activity booking = follow(detail);
        ((EditText) booking.findViewById(R.id.look_house_with_guest_name_input)).setText("陈客户");
        booking.findViewById(R.id.submit_reserve).performClick();
        // A name alone is refused with a phone-number toast, shown synchronously.
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) booking.findViewById(R.id.look_house_with_guest_phone_input)).setText("13950004901");
        booking.findViewById(R.id.look_house_with_guest_visit_time_text).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's NumberPicker is found by walking its view tree and set to value 1. OK and
        // idle then deliver the time before submitting.
        findPicker(picker.getWindow().getDecorView()).setValue(1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        booking.findViewById(R.id.submit_reserve).performClick();
        waitFor(booking::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameCommunityListShowsTheOtherHouses() throws Exception {
        signedIn("13950000101", "2");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SecondhandHouseDetailActivity.class).putExtra("propertyId", "1001");
        final Activity detail = start(open);
        // The detail for property 1001 labels the same-community link with a count of one. The
        // list behind it shows the 45M² house and not the 89M² one.
        waitFor(() -> shown(detail).contains("同小区房源(1)"));
        clickText(detail.getWindow().getDecorView(), "同小区房源(1)");
        final Activity more = follow(detail);
        waitFor(() -> shown(more).contains("45M²"));
        assertFalse(shown(more).contains("89M²"));
    }

    private static NumberPicker findPicker(View view) {
        // Depth-first search that returns the first NumberPicker under the view, or null when the
        // tree holds none.
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void rentalListOpensAHouseAndNarrowsToSharedLets() throws Exception {
        signedIn("13950000481", "2");
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), ApartmentMainActivity.class));
        clickText(home.getWindow().getDecorView(), "租房");
        final Activity list = follow(home);
        // Also waits for more than three rows, so the click at position 1 lands on a loaded list.
        waitFor(() -> shown(list).contains("翠苑一区") && rows(list, R.id.apartment_rent_lv).getAdapter().getCount() > 3);
        rows(list, R.id.apartment_rent_lv).performItemClick(null, 1, 0);
        final Activity detail = follow(list);
        waitFor(() -> shown(detail).contains("拎包入住"));
        assertFalse(detail.isFinishing());

        // The list screen still exists under the detail, so its filter is driven directly.
        // Position 2 is chosen in each of the first two option lists of the popup.
        clickText(list.getWindow().getDecorView(), "更多");
        ViewGroup more = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        ((ListView) more.getChildAt(0)).performItemClick(null, 2, 0);
        ((ListView) more.getChildAt(1)).performItemClick(null, 2, 0);
        waitFor(() -> shown(list).contains("大关小区") && !shown(list).contains("翠苑一区") && !shown(list).contains("文鼎苑"));

        // A role-"5" user empties the description of rental 2003. Its detail must hide the
        // description section once the price has shown.
        signedIn("13950000482", "5");
        UpdateLease lease = new UpdateLease();
        lease.propertyId = "2003";
        lease.houseDescription = "";
        assertNotNull(call(ApartmentApi.updateLease(lease)));
        final Activity bare = start(new Intent(RuntimeEnvironment.getApplication(), RentHouseDetailActivity.class).putExtra("propertyId", "2003"));
        waitFor(() -> shown(bare).contains("6000"));
        assertEquals(View.GONE, bare.findViewById(R.id.descriptionSection).getVisibility());
    }
}
