/*
 * Tests the key grants of user 10001, the keys the user has issued to other phones for a room.
 * Every test reaches the grant list from the door screen through `grants`, which waits for the key
 * that exists beforehand. A stub contacts provider with one entry backs the contact picker. Pages
 * started for a result are built separately, so each result is handed back by hand with
 * `receiveResult`. Pausing and resuming the list controller makes the list reload after each
 * change, and `row` finds a key by phone in the list adapter.
 */
package com.calnovan.client.business.guard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calnovan.client.R;
import com.calnovan.client.business.guard.bean.MyIssuedKey;

import java.time.LocalDate;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest extends DoorTest {

    /**
     * All visible texts under the window's root view, as joined by `texts`, so whole screen lines
     * can be matched as one string.
     */
    private static String shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** Picks a line of the choice list the screen popped up. */
    private static void choose(int position) {
        // The choice lists are popup windows, so the list is found through the latest popup the
        // application shadow recorded, not through the activity's views.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popmenulist);
        // The position is passed as both the position and the id. The view is null because no row
        // view is needed to fire the item click.
        list.performItemClick(null, position, position);
    }

    /** The phone's address book holds one contact, and the app may read it. */
    @Before
    public void addressBook() {
        // Permission is granted before any screen is built, so the contact picker can query the
        // provider without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Any query to the contacts authority answers with a single row, built on whatever columns
        // the caller asked for.
        provide(ContactsContract.AUTHORITY, projection -> {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.newRow().add(ContactsContract.CommonDataKinds.Phone._ID, 1)
                    .add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "李租客")
                    .add(ContactsContract.CommonDataKinds.Phone.NUMBER, "13900000051");
            return cursor;
        });
    }

    /**
     * Depth-first search that returns the first `ListView` in the tree, or null if there is none.
     * It is used because the contacts screen's list is not looked up by id here.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The row of the issued key of that phone, or -1. */
    private static int row(AuthorizationActivity screen, String phone) {
        SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.smlv_authorication);
        // Scans adapter items rather than child views, so rows scrolled off screen still count. It
        // returns -1 when no issued key has that phone.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (phone.equals(((MyIssuedKey.DataEntity.Key) list.getAdapter().getItem(i)).getPhone())) return i;
        }
        return -1;
    }

    /** The grants of user 10001, showing the key of 张小妹 issued before. */
    private static ActivityController<AuthorizationActivity> grants() throws Exception {
        GuardIndexActivity guard = guardIndex();
        guard.findViewById(R.id.tv_authorization).performClick();
        ActivityController<AuthorizationActivity> grants = next(guard, AuthorizationActivity.class);
        // Waiting for the key that existed before the test shows the first load has finished, so
        // the later row checks compare against loaded data.
        waitFor(() -> shown(grants.get()).contains("张小妹"));
        return grants;
    }

    @Test
    public void aKeyIssuedToAPhoneIsListedThenChangedAndRevoked() throws Exception {
        ActivityController<AuthorizationActivity> grants = grants();
        AuthorizationActivity list = grants.get();
        clickText(list.getWindow().getDecorView(), "添加");
        AddAuthorizationActivity add = next(list, AddAuthorizationActivity.class).get();
        waitFor(() -> shown(add).contains("翠苑一区3号楼2单元501室"));
        add.findViewById(R.id.tv_add_authorization_community).performClick();
        // The request intent is peeked first and kept for `receiveResult`, because `next` then
        // consumes the started activity.
        Intent pick = shadowOf(add).peekNextStartedActivityForResult().intent;
        AddAuthorizationIdListActivity rooms = next(add, AddAuthorizationIdListActivity.class).get();
        waitFor(() -> shown(rooms).contains("翠苑一区3号楼2单元501室"));
        clickText(rooms.getWindow().getDecorView(), "翠苑一区3号楼2单元501室");
        assertTrue(rooms.isFinishing());
        // The room page has finished with its result, and that result is delivered to the add page
        // here, just as the framework would when the add page came back.
        shadowOf(add).receiveResult(pick, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
        add.findViewById(R.id.ll_add_authorization_identity_select).performClick();
        // Position 1 is taken in both popups in turn: first the identity list, then the deadline
        // list. The dialog text later expects a deadline of today plus six months.
        choose(1);
        add.findViewById(R.id.ll_add_authorization_deadline_select).performClick();
        choose(1);
        assertTrue(shown(add).contains("租户 | 授权期限 | 六个月"));
        add.findViewById(R.id.iv_authorization_contacts).performClick();
        Intent ask = shadowOf(add).peekNextStartedActivityForResult().intent;
        ContactsActivity contacts = next(add, ContactsActivity.class).get();
        // The contact row is clicked by its text in the first list on the contacts screen, and the
        // chosen name and number come back through the result handed over on the next line.
        shadowOf(list(contacts.getWindow().getDecorView())).clickFirstItemContainingText("李租客");
        shadowOf(add).receiveResult(ask, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertTrue(shown(add).contains("李租客 | 13900000051"));
        add.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("授权成功", done.getTitleText());
        // The expiry date is computed from today, so the assertion holds on any run date as long
        // as it matches the six-month choice made above.
        assertEquals("您授权给13900000051 租户身份\n有效期：" + LocalDate.now().plusMonths(6), done.getContentText());
        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(add.isFinishing());

        // The list reloads on resume, so pausing and resuming its controller mimics coming back
        // from the add page.
        grants.pause().resume();
        waitFor(() -> row(list, "13900000051") >= 0);
        assertTrue(shown(list).contains("李租客 | (租户) | 13900000051 | 还有"));
        ((SwipeMenuListView) list.findViewById(R.id.smlv_authorication)).clickMenuItem(row(list, "13900000051"), 0);
        AddAuthorizationActivity edit = next(list, AddAuthorizationActivity.class).get();
        assertTrue(shown(edit).contains("翠苑一区3号楼2单元501室 | 授权身份 | 租户 | 授权期限 | 六个月"));
        type(edit, R.id.et_add_authorization_name, "李先生");
        edit.findViewById(R.id.ll_add_authorization_deadline_select).performClick();
        // Picking position 0 changes the deadline back to the list's first choice before saving.
        choose(0);
        edit.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> edit.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        grants.pause().resume();
        waitFor(() -> shown(list).contains("李先生"));
        ((SwipeMenuListView) list.findViewById(R.id.smlv_authorication)).clickMenuItem(row(list, "13900000051"), 1);
        waitFor(() -> row(list, "13900000051") < 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(list).contains("张小妹"));
    }

    @Test
    public void aGrantNeedsANameAndANewPhone() throws Exception {
        AuthorizationActivity list = grants().get();
        clickText(list.getWindow().getDecorView(), "添加");
        AddAuthorizationActivity add = next(list, AddAuthorizationActivity.class).get();
        waitFor(() -> shown(add).contains("翠苑一区3号楼2单元501室"));
        // Completing is tried after each field is filled, and the toast shows the check order:
        // name first, then an empty phone, then a too-short phone, then the server's refusal of a
        // phone that already has a key for this room.
        add.findViewById(R.id.btn_complete).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_add_authorization_name, "张小妹");
        add.findViewById(R.id.btn_complete).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_add_authorization_phone, "1390000");
        add.findViewById(R.id.btn_complete).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_add_authorization_phone, "13900000031");
        add.findViewById(R.id.btn_complete).performClick();
        // Only this last check goes to the server, so it is awaited rather than read at once.
        waitFor(() -> "该手机号已有此房屋的钥匙".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }
}
