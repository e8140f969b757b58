/*
 * Checks group chat end to end, with a second user, b, on a plain Smack connection. The test makes
 * the app's user and b friends directly through the contact manager, then builds a group through
 * the group screens and invites b. An invitation listener on b's connection records the room
 * address. b joins that room as an occupant, and the address is cut down to the group id the chat
 * screen opens. A message sent in the app must then reach b, and a rename in the app must change
 * the room subject b sees.
 */
package com.calnovan.client.view.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.im.contacts.InviteActivity;
import com.calnovan.client.view.im.group.CreateGroupActivity;
import com.calnovan.client.view.im.group.GroupDetailActivity;
import com.calnovan.client.view.im.group.GroupListActivity;
import com.calnovan.imsdk.entity.Contact;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ImSdkManager;

/** A group made with a neighbour in it: the neighbour gets its messages and sees its new name. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest extends ImTest {

    @Test
    public void groupWithAMemberGetsMessagesAndRename() throws Exception {
        UserInfoResponse b = signedIn("13960000022", "2");
        String tokenB = AppConfig.token;
        UserInfoResponse a = signedIn("13960000021", "2");
        IMHomeActivity home = openImHome();
        XMPPTCPConnection phoneB = phoneOf(b.user_info, tokenB);
        acceptsRequests(phoneB);
        requestFriend(phoneB, a.user_info, "我是住户0022");
        waitFor(() -> ImSdkManager.getInstance().getContactManager().getBuddyRequests().size() == 1);
        // The friendship is accepted through the SDK instead of the screens, because only the
        // group screens are under test here.
        ImSdkManager.getInstance().getContactManager().acceptBuddyRequest(b.user_info.uuid, null);
        waitFor(() -> {
            for (Contact c : ImSdkManager.getInstance().getContactManager().getContacts()) {
                if (c.getContactId().equals(b.user_info.uuid)) return true;
            }
            return false;
        });
        final List<String> invitations = new ArrayList<>();
        // The listener is registered before any invite is sent and records every room address
        // offered to b.
        MultiUserChat.addInvitationListener(phoneB, (conn, room, inviter, reason, password, message) -> invitations.add(room));

        Activity groups = start(new android.content.Intent(home, GroupListActivity.class));
        groups.findViewById(R.id.create_group).performClick();
        CreateGroupActivity create = (CreateGroupActivity) follow(groups);
        ((EditText) create.findViewById(R.id.create_group_name_edit)).setText("三幢楼友");
        create.findViewById(R.id.create_group_button).performClick();
        // The invite screen is started only after the room exists, which happens asynchronously,
        // so the test waits for a started activity.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        InviteActivity invite = (InviteActivity) follow(create);
        waitFor(() -> texts(invite.getWindow().getDecorView()).contains("住户0022"));
        ListView persons = (ListView) invite.findViewById(R.id.person_list);
        // Only the list's current children are searched, so b's row must already be shown; its
        // check box is ticked by a click.
        for (int i = 0; i < persons.getChildCount(); i++) {
            if (texts(persons.getChildAt(i)).contains("住户0022")) persons.getChildAt(i).findViewById(R.id.person_check).performClick();
        }
        invite.findViewById(R.id.btn_invite).performClick();
        waitFor(() -> invitations.size() == 1);
        MultiUserChat room = new MultiUserChat(phoneB, invitations.get(0));
        // b joins under the nickname "phone" so the room delivers group messages to its
        // connection.
        room.join("phone");

        String groupId = invitations.get(0).substring(0, invitations.get(0).indexOf('@'));
        ChatActivity.startGroupChat(groups, groupId);
        ChatActivity chat = (ChatActivity) follow(groups);
        ((EditText) chat.findViewById(R.id.myedittext)).setText("周六一起打扫楼道");
        chat.findViewById(R.id.send_button).performClick();
        org.jivesoftware.smack.packet.Message got;
        // Room messages without a body are skipped until the chat text arrives; a null result
        // after 10 seconds fails the test.
        do {
            got = room.nextMessage(10000);
            assertNotNull(got);
        } while (got.getBody() == null);
        assertEquals("周六一起打扫楼道", got.getBody());

        waitFor(() -> chat.findViewById(R.id.titlebar_group_info).isShown());
        chat.findViewById(R.id.titlebar_group_info).performClick();
        GroupDetailActivity detail = (GroupDetailActivity) follow(chat);
        // The member strip must read a's nickname, then b's name, then the add and remove labels,
        // joined with " | ".
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains(a.user_info.nickname + " | 住户0022 | 添加 | 删除"));
        clickText(detail.getWindow().getDecorView(), "删除");
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // Removing members is only checked through the extra on the started intent; that screen is
        // never opened.
        assertEquals("invite_remove", shadowOf(detail).getNextStartedActivity().getStringExtra("invite_action"));
        detail.findViewById(R.id.group_detail_rename).performClick();
        RenameActivity rename = (RenameActivity) follow(detail);
        ((EditText) rename.findViewById(R.id.name_et)).setText("三幢邻里");
        rename.findViewById(R.id.btn_ok).performClick();
        // The subject is read from b's joined room, so the rename must have reached the server.
        waitFor(() -> "三幢邻里".equals(room.getSubject()));
        waitFor(rename::isFinishing);
        // A fresh group list must show the new name.
        Activity list = start(new android.content.Intent(home, GroupListActivity.class));
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("三幢邻里"));
    }
}
