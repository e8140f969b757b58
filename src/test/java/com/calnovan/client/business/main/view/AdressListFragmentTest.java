/*
 * Manages delivery addresses through the "my" tab. The test opens the address list and first saves
 * a new address without a building number, which is refused. It then saves with one, makes that
 * address the default and deletes it. Each step is checked on the list rows. row finds a laid-out
 * row by a substring of its text, and confirmDialog confirms a warning, waits for the matching
 * result title and advances the main looper past that dialog's timed close.
 */
package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calnovan.client.AppTest;
import com.calnovan.client.R;
import com.calnovan.client.business.main.presenter.MainPersenter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdressListFragmentTest extends AppTest {

    /**
     * The row text expected after saving, built from the building, unit and room typed into the
     * form (5, 1, 102).
     */
    private static final String NEW_ADDRESS = "翠苑一区 5楼1单元102房间";

    /**
     * Set inside the test once MainActivity is up, and row reads through it, so it must be set
     * before row is called.
     */
    private MainPersenter persenter;

    @Before
    public void loggedInWithACommunity() {
        loggedInAt101("10001");
    }

    /** The shown row that holds text, or null. */
    private View row(String text) {
        // Only children the RecyclerView has laid out are searched, so a row scrolled out of view
        // is reported as null, just like a missing one.
        RecyclerView list = (RecyclerView) persenter.adressListFragment.getView().findViewById(R.id.adresslist_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // This is a substring match, so a short key like "3楼2单元501房间" still finds the full row
            // that also holds the community name.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Confirms the open warning dialog, then lets its result dialog run out (1.3 s). */
    private void confirmDialog(String until) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> until.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        // Runs the main looper 1300 ms ahead in virtual time, which is enough for the result
        // dialog's delayed close, so later clicks land on the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    @Test
    public void aNewAddressIsAddedMadeTheDefaultAndDeleted() throws Exception {
        MainActivity main = (MainActivity) launch();
        persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_my).performClick();
        waitFor(() -> texts(persenter.myFragment.getView()).contains("管理地址"));
        clickText(persenter.myFragment.getView(), "管理地址");
        waitFor(() -> row("翠苑一区 3楼2单元501房间") != null);

        clickText(persenter.adressListFragment.getView(), "新增收货地址");
        View form = persenter.newAdressFragment.getView();
        type(form, R.id.newadress_unitno, "1");
        type(form, R.id.newadress_roomno, "102");
        type(form, R.id.newadress_name, "李女士");
        type(form, R.id.newadress_phone, "13900000009");
        clickText(form, "保存");
        // The building number is left blank on the first save, and the form refuses it with a
        // toast before any dialog opens.
        assertEquals("楼号必须填写", ShadowToast.getTextOfLatestToast());
        type(form, R.id.newadress_adress_buildingNo, "5");
        clickText(form, "保存");
        confirmDialog("新建地址成功");
        waitFor(() -> row(NEW_ADDRESS) != null);
        // A freshly added address is not the default, so its hint stays GONE.
        assertEquals(View.GONE, row(NEW_ADDRESS).findViewById(R.id.adresslist_item_hint).getVisibility());

        row(NEW_ADDRESS).findViewById(R.id.adresslist_item_buttom1).performClick();
        // Setting a default must move the hint: it is shown on the new row and no longer on the
        // previous default.
        waitFor(() -> row(NEW_ADDRESS).findViewById(R.id.adresslist_item_hint).isShown()
                && !row("3楼2单元501房间").findViewById(R.id.adresslist_item_hint).isShown());

        clickText(row(NEW_ADDRESS), "删除");
        confirmDialog("删除地址成功");
        // Deleting the default is expected to give the hint back to the remaining address.
        waitFor(() -> row(NEW_ADDRESS) == null && row("3楼2单元501房间").findViewById(R.id.adresslist_item_hint).isShown());
    }
}
