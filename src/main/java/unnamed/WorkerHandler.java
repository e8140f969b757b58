/*
 * Runs every IM request on one looper thread. Static helpers such as login and logout pack their
 * arguments into a list and post a numbered message to the single instance; handleMessage
 * dispatches it by number through handle, and a RemoteCallback given as the last argument gets the
 * result or an error code. Requests use the shared connection from XYREIMService and keep
 * contacts, groups and message states in ImSession. Listeners on the connection feed roster,
 * presence, receipt and invitation events back in, and invitations are posted again so they run
 * here too.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calnovan.im.BroadCastManager;
import com.calnovan.im.XYREIMService;
import com.calnovan.im.xmppstack.packet.Message;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.xdata.Form;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkerHandler extends Handler {

	/**
	 * The last handler constructed; post drops messages while it is null.
	 */
	private static WorkerHandler instance;

	/**
	 * Joined group chats keyed by bare room jid; logout and request 100023 clear it so rooms are
	 * created and joined again.
	 */
	private final Map<String, MultiUserChat> rooms = new HashMap<String, MultiUserChat>();
	/**
	 * The connection the listeners were last added to, so listen adds them only once per
	 * connection object.
	 */
	private XMPPConnection listening;

	public WorkerHandler(Looper looper) {
		super(looper);
		instance = this;
	}

	public static void post(int what, Object... args) {
		if (instance != null) {
			// The varargs become a new ArrayList in msg.obj; a RemoteCallback meant to get the
			// answer must be the last argument, as in login.
			android.os.Message.obtain(instance, what, new ArrayList<Object>(Arrays.asList(args))).sendToTarget();
		}
	}

	public static void login(String appId, String appSecurity, String username, String password, RemoteCallback cb) {
		post(100001, appId, appSecurity, username, password, cb);
	}

	public static void logout() {
		post(100002);
	}

	private static XMPPConnection connection() {
		return XYREIMService.connection;
	}

	private static ImSession session() {
		return ImSession.getInstance();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(android.os.Message msg) {
		// A message sent without a list, e.g. through sendEmptyMessage, gets an empty argument
		// list.
		List<Object> args = msg.obj instanceof List ? (List<Object>) msg.obj : new ArrayList<Object>();
		RemoteCallback cb = args.isEmpty() || !(args.get(args.size() - 1) instanceof RemoteCallback) ? null
				: (RemoteCallback) args.get(args.size() - 1);
		try {
			// If onSuccess itself throws, e.g. a RemoteException, the catch below reports an error
			// to the same callback.
			String result = handle(msg.what, args);
			if (cb != null) {
				cb.onSuccess(result);
			}
		} catch (XMPPException.XMPPErrorException e) {
			ImConfig.log("request " + msg.what + " failed: " + e);
			// An XMPP error from the server gives code 406, with the error condition as text.
			reply(cb, 406, e.getXMPPError().getCondition());
		} catch (Exception e) {
			ImConfig.log("request " + msg.what + " failed: " + e);
			XMPPConnection c = connection();
			// Any other failure gives 407 when there is no connected connection and 405 otherwise;
			// a null message becomes "null" through String.valueOf.
			reply(cb, c == null || !c.isConnected() ? 407 : 405, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * If the callback fails on onError, the failure is only logged, since nobody else can be told.
	 */
	private static void reply(RemoteCallback cb, int code, String desc) {
		if (cb != null) {
			try {
				cb.onError(code, desc);
			} catch (RemoteException e) {
				ImConfig.log("callback failed: " + e);
			}
		}
	}

	/**
	 * Arguments are read by position with casts, so a wrong count or type throws and is reported
	 * through handleMessage; every case except 100000 and 100002 needs a non-null connection.
	 */
	private String handle(int what, List<Object> a) throws Exception {
		XMPPConnection c = connection();
		switch (what) {
		case 100000:
			// Reconnects only an existing connection that is down; with no connection it does
			// nothing.
			if (c != null && !c.isConnected()) {
				c.connect();
			}
			return null;
		case 100001:
			return login(c, (String) a.get(0), (String) a.get(1), (String) a.get(2), (String) a.get(3));
		case 100002:
			// Cached rooms belong to the old session, so they are dropped before disconnecting.
			rooms.clear();
			if (c != null && c.isConnected()) {
				c.disconnect();
			}
			return null;
		case 100003:
			send(c, (Message) a.get(0));
			// Returns the packet id, the key under which send recorded the message state.
			return ((Message) a.get(0)).getPacketID();
		case 100005:
			addBuddy(c, (String) a.get(0), (String) a.get(1), (String) a.get(2));
			return null;
		case 100006:
			replyBuddyRequest(c, (String) a.get(0), (Boolean) a.get(1), (String) a.get(2));
			return null;
		case 100007: {
			// Removes the contact by bare jid when present, then republishes the contact list in
			// either case.
			RosterEntry entry = c.getRoster().getEntry(JidUtils.toBareJid((String) a.get(0)));
			if (entry != null) {
				c.getRoster().removeEntry(entry);
			}
			refreshContacts(c);
			return null;
		}
		case 100008: {
			RosterEntry entry = c.getRoster().getEntry(JidUtils.toBareJid((String) a.get(0)));
			if (entry != null) {
				// Only an existing roster entry is renamed; the contact list is republished either
				// way.
				entry.setName((String) a.get(1));
			}
			refreshContacts(c);
			return null;
		}
		case 100009:
			// The new group's id goes back to the callback.
			return createGroup(c, (String) a.get(0), (String) a.get(1), (Boolean) a.get(2), (Boolean) a.get(3),
					(Integer) a.get(4));
		case 100019:
			// a.get(0) is the group, followed by name, description, public, approval and max
			// members, in the same order createGroup takes them.
			configureGroup(c, room(c, (String) a.get(0)), (String) a.get(1), (String) a.get(2), (Boolean) a.get(3),
					(Boolean) a.get(4), (Integer) a.get(5));
			updateGroup(c, (String) a.get(0));
			return null;
		case 100017: {
			MultiUserChat muc = room(c, (String) a.get(0));
			@SuppressWarnings("unchecked")
			List<String> jids = (List<String>) a.get(1);
			// Each invitee is granted membership before the invitation, since configureGroup makes
			// rooms members-only; the group's stored name is sent as the reason.
			for (String jid : jids) {
				muc.grantMembership(JidUtils.toBareJid(jid));
				muc.invite(jid, session().getGroupName((String) a.get(0)));
			}
			updateGroup(c, (String) a.get(0));
			return null;
		}
		case 100010: {
			// After leaving, the room is dropped from the cache, the bookmarks and the local
			// store, so updateGroups does not join it again.
			String groupJid = JidUtils.toFullJid((String) a.get(0), true);
			MultiUserChat muc = room(c, groupJid);
			muc.leave();
			rooms.remove(groupJid);
			BookmarkManager.getBookmarkManager(c).removeBookmarkedConference(groupJid);
			session().removeGroup(JidUtils.toUserId(groupJid));
			return null;
		}
		case 100011:
			// Grants the requester membership, republishes the group, then broadcasts the
			// acceptance.
			room(c, (String) a.get(0)).grantMembership(JidUtils.toBareJid((String) a.get(1)));
			updateGroup(c, (String) a.get(0));
			BroadCastManager.sendGroupAccept(JidUtils.toFullJid((String) a.get(0), true));
			return null;
		case 100012:
			// Declines the invitation with the reason in a.get(1), without joining the room.
			MultiUserChat.decline(c, JidUtils.toFullJid((String) a.get(0), true), (String) a.get(1), null);
			BroadCastManager.sendGroupReject(JidUtils.toFullJid((String) a.get(0), true));
			return null;
		case 100013: {
			String groupJid = JidUtils.toFullJid((String) a.get(0), true);
			// Destroys the room on the server, then cleans up the same way as leaving.
			room(c, groupJid).destroy(null, null);
			rooms.remove(groupJid);
			BookmarkManager.getBookmarkManager(c).removeBookmarkedConference(groupJid);
			session().removeGroup(JidUtils.toUserId(groupJid));
			return null;
		}
		case 100014: {
			MultiUserChat muc = room(c, (String) a.get(0));
			String user = JidUtils.toBareJid((String) a.get(1));
			muc.revokeMembership(user);
			// Occupants are addressed as room/userId, the nickname that room() joins with, so only
			// a user who is present is kicked.
			if (muc.getOccupant(muc.getRoom() + "/" + JidUtils.toUserId(user)) != null) {
				muc.kickParticipant(JidUtils.toUserId(user), null);
			}
			updateGroup(c, (String) a.get(0));
			return null;
		}
		case 100015:
			room(c, (String) a.get(0)).revokeAdmin(JidUtils.toBareJid((String) a.get(1)));
			return null;
		case 100016:
			// Admin rights go to the logged-in user's own bare jid, and the assignment is then
			// broadcast.
			room(c, (String) a.get(0)).grantAdmin(JidUtils.toBareJid(c.getUser()));
			BroadCastManager.sendGroupAdminAssign(JidUtils.toFullJid((String) a.get(0), true));
			return null;
		case 100020: {
			// The new owner's id is expanded to a full user jid and then made bare.
			String owner = JidUtils.toBareJid(JidUtils.toFullJid((String) a.get(1), false));
			MultiUserChat muc = room(c, (String) a.get(0));
			// Ownership is granted before the caller's own is revoked, because after revoking, the
			// caller could no longer grant it.
			muc.grantOwnership(owner);
			muc.revokeOwnership(JidUtils.toBareJid(c.getUser()));
			updateGroup(c, (String) a.get(0));
			return null;
		}
		case 100021:
			updateGroups(c);
			return null;
		case 100018:
			refreshContacts(c);
			return null;
		case 100023:
			// Dropping every cached room makes updateGroups join each bookmarked room again.
			rooms.clear();
			updateGroups(c);
			return null;
		case 100022:
			// Posted by the invitation listener with room, inviter and reason.
			onInvitation(c, (String) a.get(0), (String) a.get(1), (String) a.get(2));
			return null;
		default:
			return null;
		}
	}

	/**
	 * Stores the app credentials and the account, disconnects if another user is logged in, then
	 * connects and logs in, creating the account once when login fails. On success it hooks the
	 * listeners, sets account status 0, records the connection id, and loads contacts and groups,
	 * returning the user's bare jid.
	 */
	private String login(XMPPConnection c, String appId, String appSecurity, String username, String password)
			throws Exception {
		ImConfig.setAppId(appId);
		ImConfig.setAppSecurity(appSecurity);
		session().setAccount(appId, appSecurity, username, password);
		// A session for a different user is torn down along with its rooms, while the same user
		// keeps the session and skips login.
		if (c.isAuthenticated() && !username.equals(JidUtils.toUserId(c.getUser()))) {
			rooms.clear();
			c.disconnect();
		}
		((XmppConnectionImpl) c).setLoginInfo(username, password, ImConfig.RESOURCE);
		if (!c.isConnected()) {
			c.connect();
		}
		if (!c.isAuthenticated()) {
			try {
				c.login(username, password, ImConfig.RESOURCE);
			} catch (Exception e) {
				// The connection is reset before registration and again after it; if createAccount
				// returns an error, the original login exception is thrown again, otherwise login
				// is tried once more.
				ImConfig.log("login failed, trying registration: " + e);
				c.disconnect();
				c.connect();
				XMPPError error = LoginManager.getInstance(c).createAccount(username, password);
				c.disconnect();
				c.connect();
				if (error != null) {
					throw e;
				}
				c.login(username, password, ImConfig.RESOURCE);
			}
		}
		// Listeners are added only after login has succeeded.
		listen(c);
		session().setAccountStatus(0);
		session().setSessionId(c.getConnectionID());
		refreshContacts(c);
		updateGroups(c);
		return JidUtils.toBareJid(c.getUser());
	}

	/**
	 * Adds presence, roster, delivery receipt and invitation listeners to c once; calling again
	 * with the same connection does nothing.
	 */
	private void listen(final XMPPConnection c) {
		if (listening == c) {
			return;
		}
		listening = c;
		c.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				// The filter lets only Presence packets through, so the cast always holds.
				onPresence(c, (Presence) packet);
			}
		}, new PacketTypeFilter(Presence.class));
		// Any roster addition, update or deletion republishes the whole contact list; presence
		// changes are ignored here.
		c.getRoster().addRosterListener(new RosterListener() {
			@Override
			public void entriesAdded(Collection<String> addresses) {
				refreshContacts(c);
			}

			@Override
			public void entriesUpdated(Collection<String> addresses) {
				refreshContacts(c);
			}

			@Override
			public void entriesDeleted(Collection<String> addresses) {
				refreshContacts(c);
			}

			@Override
			public void presenceChanged(Presence presence) {
			}
		});
		DeliveryReceiptManager receipts = DeliveryReceiptManager.getInstanceFor(c);
		// Incoming receipt requests are answered automatically; a received receipt sets the
		// message state to 1 and notifies each listener over a copy of the list.
		receipts.enableAutoReceipts();
		receipts.addReceiptReceivedListener(new ReceiptReceivedListener() {
			@Override
			public void onReceiptReceived(String from, String to, String receiptId) {
				session().setMessageState(receiptId, 1);
				for (ImListener l : new ArrayList<ImListener>(XYREIMService.listeners)) {
					try {
						l.onDeliveryStatusChanged(receiptId, 1);
					} catch (RemoteException e) {
						ImConfig.log("listener failed: " + e);
					}
				}
			}
		});
		MultiUserChat.addInvitationListener(c, new InvitationListener() {
			@Override
			public void invitationReceived(XMPPConnection conn, String room, String inviter, String reason,
					String password, org.jivesoftware.smack.packet.Message message) {
				// Posted again as message 100022, so the invitation is handled on this handler's
				// thread.
				post(100022, room, inviter, reason);
			}
		});
	}

	/**
	 * Turns subscription presences from users into buddy-request state and broadcasts; presences
	 * with no sender or from a group jid are skipped.
	 */
	private void onPresence(XMPPConnection c, Presence p) {
		String from = JidUtils.toBareJid(p.getFrom());
		if (from == null || JidUtils.isGroupJid(from)) {
			return;
		}
		String id = JidUtils.toUserId(from);
		switch (p.getType()) {
		case subscribe:
			RosterEntry entry = c.getRoster().getEntry(from);
			// A subscribe from someone this user already subscribes to (roster type to or both) is
			// accepted automatically; otherwise it is stored as a request with status 3 and
			// broadcast as invited.
			if (entry != null && (entry.getType() == RosterPacket.ItemType.to || entry.getType() == RosterPacket.ItemType.both)) {
				sendPresence(c, Presence.Type.subscribed, from, null);
				refreshContacts(c);
			} else {
				session().saveBuddyRequest(id, entry != null ? entry.getName() : null, p.getStatus(), 3);
				BroadCastManager.sendBuddyRequest(id, p.getStatus(), "invited");
			}
			break;
		case subscribed:
			refreshContacts(c);
			BroadCastManager.sendBuddyRequest(id, p.getStatus(), "accepted");
			break;
		case unsubscribe:
			// A removal sets the stored request status to 1 before contacts are republished.
			session().setBuddyRequestStatus(id, 1);
			refreshContacts(c);
			BroadCastManager.sendBuddyRequest(id, p.getStatus(), "removed");
			break;
		case unsubscribed:
			refreshContacts(c);
			BroadCastManager.sendBuddyRequest(id, p.getStatus(), "rejected");
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one presence and logs a failure instead of throwing, so the caller goes on even when
	 * nothing was sent.
	 */
	private static void sendPresence(XMPPConnection c, Presence.Type type, String to, String status) {
		try {
			Presence p = new Presence(type);
			p.setTo(to);
			p.setStatus(status);
			c.sendPacket(p);
		} catch (Exception e) {
			ImConfig.log("presence failed: " + e);
		}
	}

	/**
	 * Uploads an attachment first, then sends the message and records its state: 2 once sent, 4
	 * when the upload or the send fails, and the exception is passed on.
	 */
	private void send(XMPPConnection c, Message msg) throws Exception {
		int type = msg.getMessageType();
		String detail = msg.getDetail();
		try {
			// Types 2 to 5 whose detail is a path to an existing file are attachments, and the
			// detail becomes fileId:name:length; id "f1" for a.amr of 1200 bytes gives
			// "f1:a.amr:1200".
			if (type > 1 && type < 6 && detail != null && new File(detail).isFile()) {
				File file = new File(detail);
				String fileId = FileDownloader.upload(file);
				msg.setDetail(fileId + ":" + file.getName() + ":" + file.length());
			}
			c.sendPacket(msg);
			session().setMessageState(msg.getPacketID(), 2);
		} catch (Exception e) {
			session().setMessageState(msg.getPacketID(), 4);
			throw e;
		}
	}

	private void addBuddy(XMPPConnection c, String jid, String nickname, String message) throws Exception {
		String bare = JidUtils.toBareJid(jid);
		RosterPacket rp = new RosterPacket();
		rp.setType(IQ.Type.SET);
		rp.addRosterItem(new RosterPacket.Item(bare, nickname));
		// Waits for the server's reply to the roster set, which throws on an error, so the
		// subscribe request below goes out only after the contact was added.
		c.createPacketCollectorAndSend(rp).nextResultOrThrow();
		Presence p = new Presence(Presence.Type.subscribe);
		p.setTo(bare);
		p.setStatus(message);
		c.sendPacket(p);
	}

	/**
	 * Accepting sends subscribed, asks back by adding the roster item when it is missing or by
	 * sending subscribe, and deletes the stored request; rejecting sends unsubscribed and sets
	 * status 4.
	 */
	private void replyBuddyRequest(XMPPConnection c, String jid, boolean accept, String message) throws Exception {
		String bare = JidUtils.toBareJid(jid);
		String id = JidUtils.toUserId(bare);
		if (accept) {
			sendPresence(c, Presence.Type.subscribed, bare, message);
			if (c.getRoster().getEntry(bare) == null) {
				addBuddy(c, bare, null, message);
			} else {
				sendPresence(c, Presence.Type.subscribe, bare, message);
			}
			session().removeBuddyRequest(id);
		} else {
			sendPresence(c, Presence.Type.unsubscribed, bare, message);
			session().setBuddyRequestStatus(id, 4);
		}
		refreshContacts(c);
	}

	/**
	 * Rebuilds the contact list from the roster as userId and name pairs and broadcasts the
	 * change; does nothing without an authenticated connection.
	 */
	private void refreshContacts(XMPPConnection c) {
		if (c == null || !c.isAuthenticated()) {
			return;
		}
		List<String[]> contacts = new ArrayList<String[]>();
		for (RosterEntry e : c.getRoster().getEntries()) {
			// Only entries this user subscribes to (to or both) are kept; pending and from-only
			// entries are left out.
			if (e.getType() == RosterPacket.ItemType.both || e.getType() == RosterPacket.ItemType.to) {
				contacts.add(new String[] { JidUtils.toUserId(e.getUser()), e.getName() });
			}
		}
		session().setContacts(contacts);
		BroadCastManager.sendContactsChange();
	}

	/**
	 * Returns the cached room for the group, creating it on first use and joining it when it is
	 * not joined.
	 */
	private MultiUserChat room(XMPPConnection c, String groupJid) throws Exception {
		// The argument is expanded to a full group jid and then made bare, and that bare jid is
		// the cache key.
		String jid = JidUtils.toBareJid(JidUtils.toFullJid(groupJid, true));
		MultiUserChat muc = rooms.get(jid);
		if (muc == null) {
			muc = new MultiUserChat(c, jid);
			rooms.put(jid, muc);
		}
		if (!muc.isJoined()) {
			// Joins with the user id as nickname, no password, default history and a 10000 ms
			// timeout.
			muc.join(JidUtils.toUserId(c.getUser()), null, new DiscussionHistory(), 10000);
		}
		return muc;
	}

	private String createGroup(XMPPConnection c, String name, String description, boolean isPublic, boolean isApproval,
			int maxMember) throws Exception {
		// The id is "g", then the current time in base 36, then a random number 0..1295 in base
		// 36, which is one or two digits: 648 adds "i0".
		String id = "g" + Long.toString(System.currentTimeMillis(), 36) + Integer.toString((int) (Math.random() * 1296), 36);
		String jid = id + "@" + ImConfig.GROUP_SERVICE;
		MultiUserChat muc = new MultiUserChat(c, jid);
		// Joining first makes this user the room's owner, which configureGroup needs.
		muc.join(JidUtils.toUserId(c.getUser()));
		rooms.put(jid, muc);
		configureGroup(c, muc, name, description, isPublic, isApproval, maxMember);
		// Bookmarked with autojoin so updateGroups includes it.
		BookmarkManager.getBookmarkManager(c).addBookmarkedConference(name, jid, true, JidUtils.toUserId(c.getUser()), null);
		// Stored locally with the creator as owner and only member.
		session().saveGroup(id, name, description, new Date().toString(), maxMember, isPublic, isApproval,
				JidUtils.toUserId(c.getUser()), Arrays.asList(JidUtils.toUserId(c.getUser())));
		return id;
	}

	/**
	 * Fills the room configuration form with name, description, persistent, public flag, members
	 * only, real jids shown to anyone and max users; fields missing from the server's form are
	 * skipped.
	 */
	private void configureGroup(XMPPConnection c, MultiUserChat muc, String name, String description, boolean isPublic,
			boolean isApproval, int maxMember) throws Exception {
		Form form = muc.getConfigurationForm().createAnswerForm();
		answer(form, "muc#roomconfig_roomname", name);
		answer(form, "muc#roomconfig_roomdesc", description == null ? "" : description);
		answer(form, "muc#roomconfig_persistentroom", true);
		answer(form, "muc#roomconfig_publicroom", isPublic);
		answer(form, "muc#roomconfig_membersonly", true);
		answer(form, "muc#roomconfig_whois", "anyone");
		// Max users is set only when it is positive and the field exists; a value outside the
		// server's options throws IllegalArgumentException, which is logged while the rest of the
		// form is still sent.
		if (form.getField("muc#roomconfig_maxusers") != null && maxMember > 0) {
			List<String> values = new ArrayList<String>();
			values.add(String.valueOf(maxMember));
			try {
				form.setAnswer("muc#roomconfig_maxusers", values);
			} catch (IllegalArgumentException e) {
				ImConfig.log("maxusers not set: " + e);
			}
		}
		muc.sendConfigurationForm(form);
		if (!TextUtils.isEmpty(name)) {
			// The name also becomes the subject, which updateGroup reads back as the group name.
			muc.changeSubject(name);
		}
	}

	/**
	 * Sets an answer by the kind of value: a Boolean directly, a list field as a one-item list,
	 * any other field as text; a missing field is ignored.
	 */
	private static void answer(Form form, String field, Object value) {
		if (form.getField(field) == null) {
			return;
		}
		if (value instanceof Boolean) {
			form.setAnswer(field, (Boolean) value);
		} else if (form.getField(field).getType().startsWith("list")) {
			form.setAnswer(field, Arrays.asList((String) value));
		} else {
			form.setAnswer(field, (String) value);
		}
	}

	/**
	 * Refreshes every bookmarked room; a room that fails is logged and the loop moves on.
	 */
	private void updateGroups(XMPPConnection c) throws Exception {
		for (BookmarkedConference bc : BookmarkManager.getBookmarkManager(c).getBookmarkedConferences()) {
			try {
				updateGroup(c, bc.getJid());
			} catch (Exception e) {
				ImConfig.log("group " + bc.getJid() + " not available: " + e);
			}
		}
	}

	/**
	 * Joins the room if needed and saves its id, name, description, owner and members to
	 * ImSession, keeping stored values wherever the server gives none.
	 */
	private void updateGroup(XMPPConnection c, String groupJid) throws Exception {
		MultiUserChat muc = room(c, groupJid);
		String id = JidUtils.toUserId(muc.getRoom());
		// A LinkedHashSet keeps owners first and removes ids listed twice.
		Set<String> members = new LinkedHashSet<String>();
		String owner = null;
		KnownGroup known = new KnownGroup(session().getGroup(id));
		try {
			for (Affiliate af : muc.getOwners()) {
				// With several owners, the last one listed becomes the owner id.
				owner = JidUtils.toUserId(af.getJid());
				members.add(owner);
			}
			for (Affiliate af : muc.getAdmins()) {
				members.add(JidUtils.toUserId(af.getJid()));
			}
			for (Affiliate af : muc.getMembers()) {
				members.add(JidUtils.toUserId(af.getJid()));
			}
		} catch (XMPPException.XMPPErrorException e) {
			// When the affiliation lists are refused, the current occupants' nicknames, the
			// resource part of each occupant jid, are used as members.
			for (String occupant : muc.getOccupants()) {
				members.add(JidUtils.getResource(occupant));
			}
		}
		if (owner == null) {
			owner = known.ownerId;
		}
		String description = known.description;
		try {
			RoomInfo info = MultiUserChat.getRoomInfo(c, muc.getRoom());
			description = info.getDescription();
		} catch (Exception e) {
			ImConfig.log("room info failed: " + e);
		}
		// A non-empty subject wins over the stored name; create time, size and flags come from the
		// stored group.
		String name = TextUtils.isEmpty(muc.getSubject()) ? known.name : muc.getSubject();
		session().saveGroup(id, name, description, known.createTime != null ? known.createTime : new Date().toString(),
				known.maxMember, known.isPublic, known.isApproval, owner, new ArrayList<String>(members));
	}

	/**
	 * A group's stored row, with defaults of 100 members, public and approval when no row exists.
	 */
	private static class KnownGroup {
		String name;
		String description;
		String createTime;
		String ownerId;
		int maxMember = 100;
		boolean isPublic = true;
		boolean isApproval = true;

		KnownGroup(android.content.ContentValues cv) {
			if (cv != null) {
				name = cv.getAsString("name");
				description = cv.getAsString("description");
				createTime = cv.getAsString("createtime");
				ownerId = cv.getAsString("ownerid");
				maxMember = cv.getAsInteger("maxmember");
				// Stored flags use 1 for true.
				isPublic = cv.getAsInteger("public") == 1;
				isApproval = cv.getAsInteger("approval") == 1;
			}
		}
	}

	/**
	 * Saves a placeholder group when the id is unknown, with the inviter as owner and the third
	 * argument as name, then joins and refreshes the group, bookmarks it and broadcasts the
	 * invitation.
	 */
	void onInvitation(XMPPConnection c, String room, String inviter, String name) throws Exception {
		String id = JidUtils.toUserId(room);
		if (session().getGroup(id) == null) {
			session().saveGroup(id, name, "", new Date().toString(), 100, true, true, JidUtils.toUserId(inviter), null);
		}
		updateGroup(c, room);
		// The bookmark uses the name that getGroupName returns after updateGroup has saved the
		// room.
		BookmarkManager.getBookmarkManager(c).addBookmarkedConference(session().getGroupName(room), JidUtils.toBareJid(room),
				true, JidUtils.toUserId(c.getUser()), null);
		BroadCastManager.sendGroupInvite(room);
	}
}
