/*
 * Drives the instant-messaging screens for a resident signed into the app while a second resident
 * acts from a separate XMPP connection, and checks both sides after each step. Each test signs in
 * the second resident first and keeps that token, then signs in the first, so the app runs as the
 * first resident and the connection stands for the other phone. Friend requests go out from that
 * connection as presences and are seen through the app's contact manager and screens; answers made
 * on the app are checked on that connection's roster. Every wait polls until its condition holds,
 * since the XMPP traffic arrives asynchronously.
 */
package com.calnovan.client.view.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnovan.client.R;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.im.contacts.AddFriendActivity;
import com.calnovan.client.view.im.contacts.AddFriendConfirmActivity;
import com.calnovan.client.view.im.contacts.BuddyRequestActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.imsdk.entity.Contact;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.ImSdkManager;

/** A neighbour's friend request, accepted on the requests screen, puts each in the other's contacts. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ImTest {

    @Test
    public void acceptedRequestPutsEachInTheOthersContacts() throws Exception {
        UserInfoResponse b = signedIn("13960000012", "2");
        // The token is copied before the next sign-in overwrites AppConfig.token; the second phone
        // needs it to log in as this resident.
        String tokenB = AppConfig.token;
        UserInfoResponse a = signedIn("13960000011", "2");
        IMHomeActivity home = openImHome();
        XMPPTCPConnection phoneB = phoneOf(b.user_info, tokenB);
        // Must run before the request is sent, so the app's later accept can complete the mutual
        // subscription on this side.
        acceptsRequests(phoneB);
        requestFriend(phoneB, a.user_info, "我是住户0012");
        // The request reaches the app asynchronously; the message check below only makes sense
        // once exactly one request is listed.
        waitFor(() -> ImSdkManager.getInstance().getContactManager().getBuddyRequests().size() == 1);
        assertEquals("我是住户0012", ImSdkManager.getInstance().getContactManager().getBuddyRequests().get(0).getMessage());

        home.findViewById(R.id.home_menu_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.contacts).performClick();
        IMContactsActivity contacts = (IMContactsActivity) follow(home);
        // The click on position 1 waits for this row text, so the list has its entries before an
        // item is tapped.
        waitFor(() -> texts(contacts.getWindow().getDecorView()).contains("新朋友"));
        ListView list = (ListView) contacts.findViewById(R.id.list);
        shadowOf(list).performItemClick(1);
        BuddyRequestActivity requests = (BuddyRequestActivity) follow(contacts);
        waitFor(() -> texts(requests.getWindow().getDecorView()).contains("住户0012"));
        // Accepting on the app should leave the neighbour's roster holding the resident with
        // subscription both, checked next.
        clickText(requests.getWindow().getDecorView(), "接受");

        waitFor(() -> {
            RosterEntry entry = phoneB.getRoster().getEntry(a.user_info.uuid + "@im.example");
            return entry != null && entry.getType() == RosterPacket.ItemType.both;
        });
        // The other side of the pair: the app's own contact list must now hold the neighbour's
        // uuid.
        waitFor(() -> {
            for (Contact c : ImSdkManager.getInstance().getContactManager().getContacts()) {
                if (c.getContactId().equals(b.user_info.uuid)) return true;
            }
            return false;
        });
        // A fresh contacts screen is opened instead of reusing the earlier one, so it loads the
        // list as it now stands.
        home.findViewById(R.id.home_menu_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.contacts).performClick();
        IMContactsActivity again = (IMContactsActivity) follow(home);
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("住户0012"));

        home.findViewById(R.id.home_add_neighbour_btn).performClick();
        Activity neighbours = follow(home);
        waitFor(() -> texts(neighbours.getWindow().getDecorView()).contains("住户"));

        // The resident logs out and the neighbour signs in on the same running app: the contacts are the neighbour's.
        IMHomeActivity homeOfB = signInOnTheApp(home, "13960000012");
        // After the switch the menu belongs to the neighbour's home, and the contacts must show
        // the first resident.
        homeOfB.findViewById(R.id.home_menu_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.contacts).performClick();
        IMContactsActivity contactsOfB = (IMContactsActivity) follow(homeOfB);
        waitFor(() -> texts(contactsOfB.getWindow().getDecorView()).contains("住户0011"));
    }

    @Test
    public void refusedRequestStaysRefusedAndTheRequesterHearsIt() throws Exception {
        UserInfoResponse b = signedIn("13960000014", "2");
        String tokenB = AppConfig.token;
        UserInfoResponse a = signedIn("13960000013", "2");
        openImHome();
        XMPPTCPConnection phoneB = phoneOf(b.user_info, tokenB);
        // No acceptsRequests call here, unlike the accept test, since this request is meant to be
        // refused.
        requestFriend(phoneB, a.user_info, "我是住户0014");
        waitFor(() -> ImSdkManager.getInstance().getContactManager().getBuddyRequests().size() == 1);
        BuddyRequestActivity requests = (BuddyRequestActivity) start(new Intent(RuntimeEnvironment.getApplication(), BuddyRequestActivity.class));
        waitFor(() -> texts(requests.getWindow().getDecorView()).contains("住户0014"));
        // Waits until the neighbour's roster holds the resident with a pending subscription
        // status, so the refusal below has something to clear.
        waitFor(() -> phoneB.getRoster().getEntry(a.user_info.uuid + "@im.example") != null
                && phoneB.getRoster().getEntry(a.user_info.uuid + "@im.example").getStatus() != null);
        clickText(requests.getWindow().getDecorView(), "拒绝");
        waitFor(() -> {
            RosterEntry entry = phoneB.getRoster().getEntry(a.user_info.uuid + "@im.example");
            // Because && binds tighter than ||, this holds when the entry is gone, or when it is
            // type none with no pending status.
            return entry == null || entry.getType() == RosterPacket.ItemType.none && entry.getStatus() == null;
        });
        waitFor(() -> texts(requests.getWindow().getDecorView()).contains(requests.getString(R.string.request_denied)));
        // A refused request must add nothing to the app's contacts.
        assertTrue(ImSdkManager.getInstance().getContactManager().getContacts().isEmpty());
    }

    @Test
    public void foundUserInvitedThroughTheScreensBecomesAFriend() throws Exception {
        UserInfoResponse b = signedIn("13960000102", "2");
        String tokenB = AppConfig.token;
        UserInfoResponse a = signedIn("13960000101", "2");
        IMHomeActivity home = openImHome();
        XMPPTCPConnection phoneB = phoneOf(b.user_info, tokenB);
        // The collector is created before anything is sent, so the subscribe presence from the app
        // cannot arrive unseen.
        PacketCollector atB = phoneB.createPacketCollector(packet -> packet instanceof Presence && ((Presence) packet).getType() == Presence.Type.subscribe);

        home.findViewById(R.id.home_search_friends_layout).performClick();
        AddFriendActivity search = (AddFriendActivity) follow(home);
        ((EditText) search.findViewById(R.id.addfriend_et_add)).setText("99999");
        search.findViewById(R.id.addfriend_bottom_btn).performClick();
        waitFor(() -> "未找到该用户！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) search.findViewById(R.id.addfriend_et_add)).setText(b.user_info.phone_number);
        search.findViewById(R.id.addfriend_bottom_btn).performClick();
        waitFor(() -> texts(search.getWindow().getDecorView()).contains("住户0102"));
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.pulllistview)).getRefreshableView();
        shadowOf(found).performItemClick(1);
        ImUserInfoActivity profile = (ImUserInfoActivity) follow(search);
        waitFor(() -> texts(profile.getWindow().getDecorView()).contains("加好友"));
        assertTrue(texts(profile.getWindow().getDecorView()).contains("住户0102"));

        // The add button is in the search result row, so the click goes to the search screen's
        // views, which start the confirm screen for a result.
        clickText(search.getWindow().getDecorView(), "添加");
        ShadowActivity.IntentForResult invite = shadowOf(search).getNextStartedActivityForResult();
        AddFriendConfirmActivity confirm = (AddFriendConfirmActivity) start(invite.intent);
        // The confirm screen pre-fills the greeting from the signed-in resident's name.
        assertEquals("我是住户0101", ((EditText) confirm.findViewById(R.id.addfriendcm_email)).getText().toString());
        clickText(confirm.getWindow().getDecorView(), "发送");
        // Waits up to 10000 ms for the subscribe presence; its status carries the greeting sent
        // from the confirm screen.
        Presence request = (Presence) atB.nextResult(10000);
        assertEquals("我是住户0101", request.getStatus());
        waitFor(confirm::isFinishing);
        waitFor(() -> texts(search.getWindow().getDecorView()).contains("等待验证"));
        // The confirm screen's result code is handed back to the search screen, which must then
        // finish.
        shadowOf(search).receiveResult(invite.intent, shadowOf(confirm).getResultCode(), null);
        assertTrue(search.isFinishing());

        // The neighbour accepts by sending subscribed to the requester's full address, then adds
        // the requester to its own roster so the subscription becomes mutual.
        Presence accept = new Presence(Presence.Type.subscribed);
        accept.setTo(request.getFrom());
        phoneB.sendPacket(accept);
        phoneB.getRoster().createEntry(a.user_info.uuid + "@im.example", "住户0101", null);
        waitFor(() -> {
            RosterEntry entry = phoneB.getRoster().getEntry(a.user_info.uuid + "@im.example");
            return entry != null && entry.getType() == RosterPacket.ItemType.both;
        });
        waitFor(() -> ImSdkManager.getInstance().getContactManager().getContacts().size() == 1);
        ImNewNeighboutActivity neighbours = (ImNewNeighboutActivity) start(new Intent(home, ImNewNeighboutActivity.class));
        waitFor(() -> texts(neighbours.getWindow().getDecorView()).contains("住户0102"));
        ListView rows = ((PullToRefreshListView) neighbours.findViewById(R.id.ptrrefresh)).getRefreshableView();
        // Row position is the header count plus the adapter index of the neighbour's uuid;
        // subtracting the first visible position turns it into a child index of the visible rows.
        int row = rows.getHeaderViewsCount() + neighbours.userAdapter.indexOfKey(b.user_info.uuid);
        rows.getChildAt(row - rows.getFirstVisiblePosition()).findViewById(R.id.tab_add_button).performClick();
        // The add button on an existing friend still opens the confirm screen; its back button
        // must close it.
        AddFriendConfirmActivity again = (AddFriendConfirmActivity) follow(neighbours);
        clickText(again.getWindow().getDecorView(), "返回");
        assertTrue(again.isFinishing());
        shadowOf(rows).performItemClick(row);
        ImUserInfoActivity friend = (ImUserInfoActivity) follow(neighbours);
        waitFor(() -> texts(friend.getWindow().getDecorView()).contains("发消息"));
        clickText(friend.getWindow().getDecorView(), "发消息");
        ChatActivity chat = (ChatActivity) follow(friend);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("住户0102"));
        Activity addFriends = start(new Intent(home, IMAddFriends.class));
        assertTrue(texts(addFriends.getWindow().getDecorView()).startsWith("添加好友 | 添加 | 搜索好友"));

        // With the token replaced, the neighbour list request fails; the test expects the
        // network-error toast and the loading view gone.
        AppConfig.token = "expired";
        ImNewNeighboutActivity refused = (ImNewNeighboutActivity) start(new Intent(home, ImNewNeighboutActivity.class));
        waitFor(() -> "网络错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, refused.loadingDialog.getVisibility());
    }
}
