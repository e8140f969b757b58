/*
 * Covers the referral flows. A broker recommends two people to a new-house project, one from a
 * faked contacts provider and one typed in, and then sees both in bookings and contacts. A house
 * is recommended through the community picker and shows as pending. The same phone is refused a
 * second recommendation for one project, and an API call with an unknown token answers 401.
 * Screens are driven by clicks, with started activities brought up by start and their results
 * passed back by hand through receiveResult.
 */
package com.calnovan.client.view.apartment;

import static com.calnovan.client.view.apartment.NewHouseTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.bean.NewHouseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import com.calnovan.client.bean.apartment.GreatProperties;

import unnamed.ApartmentApi;
import unnamed.AppConfig;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

/** A broker recommends a contact from the phone book and one typed in; they show in bookings and contacts; the invite code. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest extends TreeBTest {

    @Test
    public void recommendsContactsWhoShowInBookingsAndContacts() throws Exception {
        signedIn("13950000521", "2");
        // The phone's contacts as the contacts provider answers a query of phone numbers.
        provide(ContactsContract.AUTHORITY, projection -> {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"林小姐", "LIN XIAO JIE", "139 5000 5201"});
            return cursor;
        });
        // HouseList is an inner class, so an enclosing NewHouseBean is needed to build one. Only
        // the id and title are set, and the bean reaches the screen through the housebean extra.
        NewHouseBean.HouseList house = new NewHouseBean().new HouseList();
        house.houseid = "301";
        house.housetitle = "西溪云庐";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHouseRecommendActivity.class);
        final Activity recommend = start(intent.putExtra("housebean", house));
        recommend.findViewById(R.id.new_house_recomment_contact_book).performClick();
        Activity book = start(shadowOf(recommend).getNextStartedActivity());
        waitFor(() -> shown(book).contains("林小姐"));
        ListView people = (ListView) book.findViewById(R.id.contact_listview);
        // Selects the only contact, and the title bar's right button confirms the choice, which
        // becomes the book's result intent.
        people.performItemClick(null, 0, 0);
        book.findViewById(R.id.tv_title_right).performClick();
        // The book's result is handed back as the answer to the request the recommend screen
        // recorded.
        shadowOf(recommend).receiveResult(shadowOf(recommend).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(book).getResultIntent());
        ((EditText) recommend.findViewById(R.id.new_house_recomment_name)).setText("郑先生");
        ((EditText) recommend.findViewById(R.id.new_house_recomment_phone)).setText("13950005202");
        // One submit carries both the picked contact and the typed person.
        recommend.findViewById(R.id.submit).performClick();
        waitFor(recommend::isFinishing);
        assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());

        final Activity bookings = start(new Intent(RuntimeEnvironment.getApplication(), MyOrderLookHouse.class));
        waitFor(() -> shown(bookings).contains("林小姐") && shown(bookings).contains("郑先生"));
        final Activity contacts = start(new Intent(RuntimeEnvironment.getApplication(), MyRenmaiActivity.class));
        // The contact's number was given with spaces, and the contacts screen lists it as eleven
        // plain digits.
        waitFor(() -> shown(contacts).contains("13950005201") && shown(contacts).contains("郑先生"));
        final Activity awards = start(new Intent(RuntimeEnvironment.getApplication(), AwardsActivity.class));
        // The awards screen's code must equal the invite code in the signed-in user's info.
        assertEquals(AppConfig.getUserInfo().invite_code, ((android.widget.TextView) awards.findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void recommendedHouseShowsInMyRecommendations() throws Exception {
        signedIn("13950000522", "2");
        Activity form = start(new Intent(RuntimeEnvironment.getApplication(), RecommendHouseSourceActivity.class));
        form.findViewById(R.id.tv_name_apartment_recommend_house_source).performClick();
        final Activity select = start(shadowOf(form).getNextStartedActivity());
        final ExpandableListView communities = (ExpandableListView) select.findViewById(R.id.community_list);
        // Here the list only needs one child in group 0, because only flat position 1 is picked.
        waitFor(() -> communities.getExpandableListAdapter() != null && communities.getExpandableListAdapter().getGroupCount() > 0
                && communities.getExpandableListAdapter().getChildrenCount(0) > 0);
        communities.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After expanding group 0, flat position 1 is its first child, whose name, 翠苑一区, must show
        // in the recommendations list.
        communities.performItemClick(null, 1, 0);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        form.findViewById(R.id.tv_housetype_apartment_recommend_house_source).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.tv_name_apartment_recommend_house_source_username)).setText("何女士");
        ((EditText) form.findViewById(R.id.tv_phone_apartment_recommend_house_source)).setText("13950005203");
        ((EditText) form.findViewById(R.id.et_unit)).setText("1");
        ((TextView) form.findViewById(R.id.tv_building_apartment_recommend_house_source)).setText("5");
        ((TextView) form.findViewById(R.id.tv_room_apartment_recommend_house_source)).setText("602");
        form.findViewById(R.id.submit_recommend_house_source).performClick();
        waitFor(form::isFinishing);
        assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());

        final Activity mine = start(new Intent(RuntimeEnvironment.getApplication(), MyRecommendHouseActivity.class));
        waitFor(() -> shown(mine).contains("翠苑一区") && shown(mine).contains("待审核"));
    }

    @Test
    public void aPhoneIsRecommendedOncePerProjectAndCallsNeedASignIn() throws Exception {
        signedIn("13950000523", "2");
        NewHouseBean.HouseList house = new NewHouseBean().new HouseList();
        house.houseid = "302";
        house.housetitle = "运河公馆";
        // Round 0 submits the phone and round 1 submits it again for the same project; only the
        // first may finish the screen.
        for (int round = 0; round < 2; round++) {
            final Activity recommend = start(new Intent(RuntimeEnvironment.getApplication(), NewHouseRecommendActivity.class).putExtra("housebean", house));
            ((EditText) recommend.findViewById(R.id.new_house_recomment_name)).setText("钱先生");
            ((EditText) recommend.findViewById(R.id.new_house_recomment_phone)).setText("13950005204");
            // Dialogs are reset so the dialog checked in round 1 is the one this submit opened.
            ShadowDialog.reset();
            recommend.findViewById(R.id.submit).performClick();
            if (round == 0) {
                waitFor(recommend::isFinishing);
            } else {
                // The refusal is shown as a dialog, and the screen must stay open.
                waitFor(() -> ShadowDialog.getLatestDialog() != null);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                assertFalse(recommend.isFinishing());
            }
        }
        // AppConfig.token is a static field the API call reads, so setting a token the server does
        // not know makes the next call unauthenticated.
        AppConfig.token = "tb-unknown";
        final AtomicReference<ResponseStatus> refused = new AtomicReference<>();
        // The callback only stores the status; the AtomicReference passes it to the test's wait on
        // another line.
        ApartmentApi.getGreatProperties().setCallback(new ResponseCallback<GreatProperties>() {
            @Override
            public void callback(String url, GreatProperties result, ResponseStatus status) {
                refused.set(status);
            }
        }).execute(new ViewFinder(RuntimeEnvironment.getApplication()));
        waitFor(() -> refused.get() != null);
        // The refused call reports HTTP 401 in its status code.
        assertEquals(401, refused.get().getCode());
    }
}
