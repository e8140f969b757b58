package com.calnovan.client.view.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnovan.client.R;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.view.im.contacts.BuddyRequestActivity;
import com.calnovan.imsdk.entity.Contact;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;
import unnamed.ImSdkManager;

/** Job 55: a neighbour's friend request, accepted on the requests screen, puts each in the other's contacts. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ImTest {

    @Test
    public void acceptedRequestPutsEachInTheOthersContacts() throws Exception {
        UserInfoResponse b = signedIn("13960000012", "2");
        String tokenB = AppConfig.token;
        UserInfoResponse a = signedIn("13960000011", "2");
        IMHomeActivity home = openImHome();
        XMPPTCPConnection phoneB = phoneOf(b.user_info, tokenB);
        acceptsRequests(phoneB);
        requestFriend(phoneB, a.user_info, "我是住户0012");
        waitFor(() -> ImSdkManager.getInstance().getContactManager().getBuddyRequests().size() == 1);
        assertEquals("我是住户0012", ImSdkManager.getInstance().getContactManager().getBuddyRequests().get(0).getMessage());

        home.findViewById(R.id.home_menu_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.contacts).performClick();
        IMContactsActivity contacts = (IMContactsActivity) follow(home);
        waitFor(() -> texts(contacts.getWindow().getDecorView()).contains("新朋友"));
        ListView list = (ListView) contacts.findViewById(R.id.list);
        shadowOf(list).performItemClick(1);
        BuddyRequestActivity requests = (BuddyRequestActivity) follow(contacts);
        waitFor(() -> texts(requests.getWindow().getDecorView()).contains("住户0012"));
        clickText(requests.getWindow().getDecorView(), "接受");

        waitFor(() -> {
            RosterEntry entry = phoneB.getRoster().getEntry(a.user_info.uuid + "@im.example");
            return entry != null && entry.getType() == RosterPacket.ItemType.both;
        });
        waitFor(() -> {
            for (Contact c : ImSdkManager.getInstance().getContactManager().getContacts()) {
                if (c.getContactId().equals(b.user_info.uuid)) return true;
            }
            return false;
        });
        home.findViewById(R.id.home_menu_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.contacts).performClick();
        IMContactsActivity again = (IMContactsActivity) follow(home);
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("住户0012"));

        home.findViewById(R.id.home_add_neighbour_btn).performClick();
        Activity neighbours = follow(home);
        waitFor(() -> texts(neighbours.getWindow().getDecorView()).contains("住户"));
    }

    @Test
    public void refusedRequestStaysRefusedAndTheRequesterHearsIt() throws Exception {
        UserInfoResponse b = signedIn("13960000014", "2");
        String tokenB = AppConfig.token;
        UserInfoResponse a = signedIn("13960000013", "2");
        openImHome();
        XMPPTCPConnection phoneB = phoneOf(b.user_info, tokenB);
        requestFriend(phoneB, a.user_info, "我是住户0014");
        waitFor(() -> ImSdkManager.getInstance().getContactManager().getBuddyRequests().size() == 1);
        BuddyRequestActivity requests = (BuddyRequestActivity) start(new Intent(RuntimeEnvironment.getApplication(), BuddyRequestActivity.class));
        waitFor(() -> texts(requests.getWindow().getDecorView()).contains("住户0014"));
        waitFor(() -> phoneB.getRoster().getEntry(a.user_info.uuid + "@im.example") != null
                && phoneB.getRoster().getEntry(a.user_info.uuid + "@im.example").getStatus() != null);
        clickText(requests.getWindow().getDecorView(), "拒绝");
        waitFor(() -> {
            RosterEntry entry = phoneB.getRoster().getEntry(a.user_info.uuid + "@im.example");
            return entry == null || entry.getType() == RosterPacket.ItemType.none && entry.getStatus() == null;
        });
        waitFor(() -> texts(requests.getWindow().getDecorView()).contains(requests.getString(R.string.request_denied)));
        assertTrue(ImSdkManager.getInstance().getContactManager().getContacts().isEmpty());
    }
}
