/*
 * Drives the sale and rent publishing flows through real screens under Robolectric. A signed-in
 * resident opens the apartment home, fills the shared first form step with fill, publishes, and
 * completes a details screen that includes a camera photo from addPhoto. The test then opens
 * MyHouseSourceActivity to find the listing waiting for audit, edits it, saves, and checks a fresh
 * list for the new price. pickItem and type are the small steps fill reuses, and addPhoto is
 * public so other tests can call it. The main looper is idled after dialog and list clicks so
 * queued UI work has run before the next read.
 */
package com.calnovan.client.view.apartment;

import static com.calnovan.client.view.apartment.NewHouseTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A resident fills the sale form, adds a photo and publishes; the house waits in my listings for its audit and is edited there. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends TreeBTest {

    /**
     * The found view is cast to EditText, so the id must name an EditText on that screen; an id
     * not found there gives a NullPointerException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void pickItem(int position) {
        // Acts on the alert dialog shown most recently, so the click that opens the list dialog
        // must come right before this call.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        // Idling runs the item listener and any updates it posted, so the caller reads the screen
        // after the choice has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the first step of the sale or rent form: a community from the picker, the layout, the facing, the owner and the flat. */
    private static void fill(Activity form, int community) throws Exception {
        form.findViewById(R.id.apartment_select_community).performClick();
        // The community picker is taken from the started activities and launched for real so that
        // its list can load.
        final Activity select = start(shadowOf(form).getNextStartedActivity());
        final ExpandableListView communities = (ExpandableListView) select.findViewById(R.id.community_list);
        // Requires more than two children in the first group, because the click below uses a flat
        // position that can go up to 2.
        waitFor(() -> communities.getExpandableListAdapter() != null && communities.getExpandableListAdapter().getGroupCount() > 0
                && communities.getExpandableListAdapter().getChildrenCount(0) > 2);
        communities.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After expanding group 0, flat position 0 is the group row, so community 1 is the first
        // child and 2 the second.
        communities.performItemClick(null, community, 0);
        // Feeds the picker's result intent back to the form as if the picker had finished with
        // RESULT_OK for the form's pending request.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Opens the "户型" dialog and accepts its preset choice with the positive button, so no
        // layout value is typed.
        clickText(form.getWindow().getDecorView(), "户型");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rent form opens its facing list from a view id, the sale form from the "朝向" text;
        // both then take the second item.
        if (form instanceof WillRentActivity) form.findViewById(R.id.apartment_direction_text).performClick();
        else clickText(form.getWindow().getDecorView(), "朝向");
        pickItem(1);
        type(form, R.id.apartment_owner_name_text_edit, "罗先生");
        type(form, R.id.apartment_owner_tel_text_edit, "13950005021");
        // The area of 77 is what the listing screen later shows as "77M²"; the sale test
        // overwrites this price afterwards.
        type(form, R.id.apartment_price_text_edit, "150");
        type(form, R.id.apartment_area_text_edit, "77");
        type(form, R.id.apartment_unitno_text_edit, "1");
        type(form, R.id.apartment_floor_text_edit, "4");
        type(form, R.id.apartment_totalfloor_text_edit, "6");
        type(form, R.id.apartment_buildingno_text_edit, "9");
        type(form, R.id.apartment_room_text_edit, "402");
    }

    /** Adds one photo the way a person does: the add cell, the choice "拍照", the camera's picture. */
    public static void addPhoto(Activity screen, int grid) {
        GridView photos = (GridView) screen.findViewById(grid);
        // The add cell is the grid's last item, so the click uses count minus one; on an empty
        // grid that is position 0.
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // "拍照" is looked up in the content of the popup window shown last, which the add-cell
        // click opened.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照");
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A 40x30 bitmap under the "data" extra stands in as the small picture a camera app
        // returns when no output file is given.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, shot);
    }

    @Test
    public void publishesAHouseForRent() throws Exception {
        // Each test signs in with its own phone number, so the listings it checks later are that
        // account's alone.
        signedIn("13950000503", "2");
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), ApartmentMainActivity.class));
        clickText(home.getWindow().getDecorView(), "我要租房");
        Activity form = follow(home);
        fill(form, 1);
        // Only the rent form has pay type and lease type; each takes its first option.
        form.findViewById(R.id.apartment_lease_pay_type_text).performClick();
        pickItem(0);
        form.findViewById(R.id.apartment_lease_type_text).performClick();
        pickItem(0);
        form.findViewById(R.id.apartment_publish).performClick();
        // Publishing starts the details screen with a plain start, not for a result.
        Activity details = start(shadowOf(form).getNextStartedActivity());
        addPhoto(details, R.id.gv_photo);
        details.findViewById(R.id.tv_apartment_rent_add_source_house_type_select).performClick();
        pickItem(0);
        details.findViewById(R.id.tv_apartment_rent_add_source_decorate).performClick();
        pickItem(1);
        ((CheckBox) details.findViewById(R.id.cb_apartment_rent_add_source_tag1)).setChecked(true);
        ((CheckBox) details.findViewById(R.id.cb_apartment_rent_add_source_facility3)).setChecked(true);
        details.findViewById(R.id.tb_apartment_rent_add_source_type).performClick();
        ((EditText) details.findViewById(R.id.et_apartment_rent_add_source_description)).setText("朝南主卧");
        ((CheckBox) details.findViewById(R.id.cb_apartment_rent_add_source_agreement)).setChecked(true);
        details.findViewById(R.id.tv_apartment_rent_add_source_submit).performClick();
        // Submission is treated as done once the details screen is finishing.
        waitFor(details::isFinishing);

        final Activity mine = start(new Intent(RuntimeEnvironment.getApplication(), MyHouseSourceActivity.class));
        mine.findViewById(R.id.housesource_secondhand).performClick();
        // The pending audit state "待审核" and the area confirm the new rent listing is in my
        // listings.
        waitFor(() -> shown(mine).contains("77M²") && shown(mine).contains("待审核"));

        // The rent list is read from the fragment at index 1 of the support fragment manager.
        ListView rents = (ListView) ((MyHouseSourceActivity) mine).getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
        rents.performItemClick(null, 1, 0);
        final Activity edit = start(shadowOf(mine).getNextStartedActivity());
        // The edit screen loads the listing asynchronously, so the test waits for both the owner
        // name and facility 3 to appear.
        waitFor(() -> "罗先生".equals(((EditText) edit.findViewById(R.id.et_apartment_owner_name)).getText().toString())
                && ((CheckBox) edit.findViewById(R.id.cb_facility_3)).isChecked());
        type(edit, R.id.et_apartment_price, "2600");
        type(edit, R.id.et_apartment_commission, "半月房租");
        // This click is what the test expects to save the edit, proved by the "编辑成功" toast and by
        // 2600 showing in a fresh list.
        edit.findViewById(R.id.layout_apartment_delete_lease).performClick();
        waitFor(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        final Activity again = start(new Intent(RuntimeEnvironment.getApplication(), MyHouseSourceActivity.class));
        again.findViewById(R.id.housesource_secondhand).performClick();
        waitFor(() -> shown(again).contains("2600"));
    }

    @Test
    public void publishesAHouseForSale() throws Exception {
        signedIn("13950000502", "2");
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), ApartmentMainActivity.class));
        clickText(home.getWindow().getDecorView(), "我要卖房");
        Activity form = follow(home);
        fill(form, 2);
        // Replaces the price 150 set by fill with a decimal value, so the edit screen's "150.5"
        // checks that decimals survive publishing.
        type(form, R.id.apartment_price_text_edit, "150.5");
        form.findViewById(R.id.apartment_publish).performClick();
        Activity details = start(shadowOf(form).getNextStartedActivity());
        // The sale details screen has its own photo grid id, which addPhoto receives.
        addPhoto(details, R.id._gridview);
        details.findViewById(R.id.second_source_house_type).performClick();
        pickItem(0);
        details.findViewById(R.id.second_source_decoration).performClick();
        pickItem(2);
        ((CheckBox) details.findViewById(R.id.agreement_checkbox)).setChecked(true);
        details.findViewById(R.id.second_source_ok).performClick();
        waitFor(details::isFinishing);

        final Activity mine = start(new Intent(RuntimeEnvironment.getApplication(), MyHouseSourceActivity.class));
        // The sale list is shown directly, with no tab click.
        waitFor(() -> shown(mine).contains("77M²") && shown(mine).contains("待审核"));

        ((ListView) mine.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        final Activity edit = start(shadowOf(mine).getNextStartedActivity());
        waitFor(() -> "罗先生".equals(((EditText) edit.findViewById(R.id.owner_name_input)).getText().toString()));
        assertEquals("150.5", ((EditText) edit.findViewById(R.id.price_input)).getText().toString());
        type(edit, R.id.price_input, "145.5");
        // Clears old toasts so the assertion below sees only the toast of this save.
        ShadowToast.reset();
        edit.findViewById(R.id.manage_save_button).performClick();
        // A save with no house tag is refused with this toast, and the screen stays open for the
        // tag and texts below.
        assertEquals("请选择房屋标签", ShadowToast.getTextOfLatestToast());
        ((CheckBox) edit.findViewById(R.id.check_tag2)).setChecked(true);
        type(edit, R.id.house_description_input, "南北通透");
        type(edit, R.id.edu_description_input, "对口文一小学");
        type(edit, R.id.decoration_description_input, "精装");
        edit.findViewById(R.id.manage_save_button).performClick();
        waitFor(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        final Activity again = start(new Intent(RuntimeEnvironment.getApplication(), MyHouseSourceActivity.class));
        // The list shows the entered 145.5 as 1455000, that is 145.5 × 10000, so the check uses
        // that figure.
        waitFor(() -> shown(again).contains("1455000"));
    }
}
