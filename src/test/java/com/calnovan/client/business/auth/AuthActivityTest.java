/*
 * Drives the resident-verification screens against the test server and checks their toasts, the
 * follow-on screens and the server-side user records. registered makes a group "1" user with no
 * house and signs the app in as that user, so each registered call switches the app to the newest
 * user. walkToRole uses pick, which polls a ListView until a row's text starts with the wanted
 * label and then taps it, to move from the community step to the role step. authenticate submits a
 * role and an ID number. The owner-approval test instead answers a chain of AlertDialog lists
 * through choose. Assertions read the JsonObject the server holds for a user, so they see changes
 * the server makes to that user.
 */
package com.calnovan.client.business.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.o2o.O2oRegitOwnerApproveActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import unnamed.AppConfig;
import unnamed.AuthDialog;
import unnamed.PrefsUtil;

/** A registered user verifies as a resident (city, community, building, unit, room, role and ID number). */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest extends TreeBTest {

    /** A user who registered and completed the profile but has verified no house yet. */
    static JsonObject registered(String phone) {
        // Group "1" and a null domain mean the user has no house, which is why the level-2 check
        // in the first test fails at first.
        JsonObject user = Accounts.newUser(server, phone, "secret9", "1", null);
        user.addProperty("nickname", "小周");
        // These lines repeat TreeBTest.as, except that they save no current domain, because this
        // user has no house yet.
        AppConfig.token = Accounts.signIn(server, user);
        PrefsUtil.putString("common", "token", AppConfig.token);
        AppConfig.saveUserInfo(new Gson().fromJson(Accounts.userInfo(user), UserInfoResponse.class));
        return user;
    }

    /** Taps the row of a list that shows the text, once the list holds it. */
    static void pick(Activity screen, int listId, String text) throws Exception {
        // A one-element array lets the lambda record the index. The value -1 means no matching row
        // has been seen yet.
        int[] at = {-1};
        waitFor(() -> {
            ListView list = (ListView) screen.findViewById(listId);
            // The null checks keep the poll going while the list or its adapter is not built yet.
            // Every matching row overwrites at[0], so when several rows match, the last one is
            // tapped.
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (texts(list.getAdapter().getView(i, null, list)).startsWith(text)) at[0] = i;
            }
            return at[0] >= 0;
        });
        // The list is looked up again because the one inside the lambda is local to it. By now
        // at[0] holds a valid row.
        ListView list = (ListView) screen.findViewById(listId);
        // The row's view, its position and an id equal to the position go to performItemClick, as
        // a real tap would supply them.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
    }

    /**
     * Goes from the community step through the room step. It returns once authenticateBtn exists,
     * which is when the role step is on screen. It returns the same activity so calls can be
     * chained.
     */
    private static Activity walkToRole(Activity auth, String room) throws Exception {
        pick(auth, R.id.select_city_and_community_community_list_view, "翠苑一区");
        auth.findViewById(R.id.select_city_and_community_next_btn).performClick();
        pick(auth, R.id.select_build_house_list_view, room);
        auth.findViewById(R.id.select_build_next_btn).performClick();
        waitFor(() -> auth.findViewById(R.id.authenticateBtn) != null);
        return auth;
    }

    private static void authenticate(Activity auth, int roleId, String idCard) {
        // The toast is cleared first, so the waits and assertions that follow see only the toast
        // from this attempt.
        ShadowToast.reset();
        auth.findViewById(roleId).performClick();
        ((TextView) auth.findViewById(R.id.ic_edittext)).setText(idCard);
        auth.findViewById(R.id.authenticateBtn).performClick();
    }

    @Test
    public void aNewUserVerifiesAsOwnerFromTheHubsGate() throws Exception {
        JsonObject user = registered("13910000030");
        MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // With group 1 and no house, level 2 is refused and an AuthDialog is shown instead.
        assertFalse(MainActivity.checkPermission(hub, null, 2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the start of the next activity is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Skips any other activities the hub started until the AuthActivity intent comes up. That
        // intent is then started as a new screen.
        do {
            intent = shadowOf(hub).getNextStartedActivity();
        } while (!AuthActivity.class.getName().equals(intent.getComponent().getClassName()));
        Activity auth = walkToRole(start(intent), "102室");
        // The location line joins city, community and room with single spaces.
        assertEquals("杭州市 翠苑一区 102室", ((TextView) auth.findViewById(R.id.locationTv)).getText().toString());

        // The first ID number is rejected by the server with the mismatch toast, and the screen
        // stays open. The second one is accepted and the screen finishes.
        authenticate(auth, R.id.radioOwner, "330106198202022399");
        waitFor(() -> "身份证号与房屋登记信息不符".equals(ShadowToast.getTextOfLatestToast()));
        authenticate(auth, R.id.radioOwner, "330106198202022345");
        waitFor(auth::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        // This reads the object returned by registered, which had no domain at the start. Room
        // "102室" is recorded there as room id 2.
        assertEquals(2, user.getAsJsonObject("domain").get("room_id").getAsInt());

        // permissionLevel changes after the screen has finished, so the test waits for it before
        // checking the gate again.
        waitFor(() -> AppConfig.permissionLevel == 2);
        assertTrue(MainActivity.checkPermission(hub, null, 2));
        Activity info = Robolectric.buildActivity(AuthInfoActivity.class).setup().get();
        // The info screen writes the house as community, building, unit and room run together.
        assertTrue(texts(info.getWindow().getDecorView()).contains("房屋：翠苑一区1幢1单元102室"));
    }

    @Test
    public void theRoleStepAsksForARoleAndAWholeIdNumber() throws Exception {
        registered("13910000031");
        Activity auth = walkToRole(Robolectric.buildActivity(AuthActivity.class).setup().get(), "201室");
        // A four-digit ID number fails the check before anything is sent.
        authenticate(auth, R.id.radioTenant, "3301");
        assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the next assertion proves that submitting again, with the same
        // short number, shows the toast a second time.
        ShadowToast.reset();
        auth.findViewById(R.id.authenticateBtn).performClick();
        assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());
        authenticate(auth, R.id.radioTenant, "110101199001011234");
        waitFor(auth::isFinishing);
        // The check is made on the server's record, looked up by phone, and shows that a tenant
        // verification sets the group to "3".
        assertEquals("3", Accounts.byPhone(server, "13910000031").get("group_id").getAsString());
    }

    @Test
    public void theOwnerApprovalChecksThePhoneOnRecord() throws Exception {
        JsonObject user = registered("13910000032");
        Activity approve = Robolectric.buildActivity(O2oRegitOwnerApproveActivity.class).setup().get();
        View root = approve.getWindow().getDecorView();
        approve.findViewById(R.id.open_area).performClick();
        // Each choose waits for the next dialog in the chain, which opens after the previous
        // choice, so the calls must stay in this order.
        choose("浙江省 杭州市");
        choose("翠苑一区");
        clickText(root, "房屋：");
        choose("2幢楼");
        choose("1单元单元");
        choose("101室号");
        // The masked phone hint appears only after a room has been chosen, so waiting for it also
        // proves the room choice went through.
        waitFor(() -> "13x-0xxx-xxx1".equals(((TextView) approve.findViewById(R.id.authinfo_phone_hint)).getText().toString()));
        approve.findViewById(R.id.roiletype_container).performClick();
        clickText(root, "租户认证");
        ((TextView) approve.findViewById(R.id.authinfo_phone)).setText("13800000999");
        ShadowToast.reset();
        // A phone that differs from the one on record is refused with a toast, and the screen
        // stays open.
        clickText(root, "认证");
        waitFor(() -> "手机号与物业登记信息不符".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) approve.findViewById(R.id.authinfo_phone)).setText("13800000221");
        clickText(root, "认证");
        waitFor(approve::isFinishing);
        // These are the group and room the server records for this approval: group "4" and room 5.
        assertEquals("4", user.get("group_id").getAsString());
        assertEquals(5, user.getAsJsonObject("domain").get("room_id").getAsInt());
    }

    /** A user living in 2幢1单元102室 (room 6) of 翠苑一区 in the role given, verified as verification id. */
    private static JsonObject livingIn6(String phone, int verification, String role) {
        // The user is registered first, which also signs the app in as that user. The domain then
        // puts them in room 6, with the role copied into group_id.
        JsonObject user = registered(phone);
        JsonObject domain = new JsonObject();
        domain.addProperty("id", verification);
        domain.addProperty("community_id", 101);
        domain.addProperty("building_id", 2);
        domain.addProperty("unit_id", 3);
        domain.addProperty("room_id", 6);
        domain.addProperty("role", role);
        user.add("domain", domain);
        user.addProperty("group_id", role);
        return user;
    }

    @Test
    public void aHouseholdSeesItsMembersAndRemovesOne() throws Exception {
        // The member is made first and the owner last, because each registered call signs the app
        // in as the newest user. The manager screen therefore acts as the owner.
        livingIn6("13910000035", 9002, "3").addProperty("nickname", "小弟");
        JsonObject owner = livingIn6("13910000034", 9001, "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseManagerActivity.class)
                .putExtra("community", "翠苑一区").putExtra("room", "2幢1单元102室").putExtra("room_id", 6);
        Activity manager = Robolectric.buildActivity(HouseManagerActivity.class, intent).setup().get();
        ListView list = (ListView) manager.findViewById(R.id.household_manage_list_view);
        // Both members of room 6 are listed. The owner's row is at index 1 and shows nickname,
        // role, phone and the delete action.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list.getAdapter().getView(1, null, list)).startsWith("小周 (业主) | 13910000034 | 删除"));
        ShadowToast.reset();
        // Row 0 is the member with the role "3". Deleting it clears that user's domain on the
        // server, as checked just below.
        list.getAdapter().getView(0, null, list).findViewById(R.id.household_manage_delete).performClick();
        waitFor(() -> "删除【小弟】成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(Accounts.byPhone(server, "13910000035").has("domain"));

        // A new user with no house is now signed in. The list shows only the owner, and the delete
        // attempt is refused, so the owner keeps the house.
        registered("13910000036");
        manager = Robolectric.buildActivity(HouseManagerActivity.class, intent).setup().get();
        ListView others = (ListView) manager.findViewById(R.id.household_manage_list_view);
        waitFor(() -> others.getAdapter().getCount() == 1);
        others.getAdapter().getView(0, null, others).findViewById(R.id.household_manage_delete).performClick();
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(owner.has("domain"));
    }

    /**
     * Waits until the newest dialog is a showing AlertDialog whose text contains the label. It
     * then taps the first item whose toString equals the label exactly, or throws if there is
     * none.
     */
    private static void choose(String label) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(label));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }
}
