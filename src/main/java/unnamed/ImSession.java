/*
 * Keeps the IM account and its local data: credentials in SharedPreferences, and messages,
 * contacts, groups, members and buddy requests in SQLite. Every row carries owner, taken from the
 * saved username, and every query and update filters on it, so several accounts share one database
 * without mixing. The session id and account status live only in memory. Saving a new message or
 * changing a message's state also sends a broadcast through BroadCastManager.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.calnovan.im.BroadCastManager;
import com.calnovan.im.XYREIMService;

import org.jivesoftware.smack.XMPPConnection;

import java.util.ArrayList;
import java.util.List;

public class ImSession {

	/**
	 * Null until init runs; getInstance does not create it.
	 */
	private static ImSession instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final SQLiteDatabase db;
	private int accountStatus;
	private String sessionId;

	private ImSession(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("im_session", Context.MODE_PRIVATE);
		// Each table's key starts with owner, so the same id can exist once per account. onCreate
		// runs only when the database file is new.
		db = new SQLiteOpenHelper(context, "xyre_im.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE messages (id TEXT, owner TEXT, contact TEXT, sender TEXT, groupid TEXT,"
						+ " incoming INTEGER, body TEXT, state INTEGER, time INTEGER, type INTEGER, filetoken TEXT, detail TEXT, read INTEGER,"
						+ " PRIMARY KEY(owner, id))");
				db.execSQL("CREATE TABLE contacts (owner TEXT, id TEXT, name TEXT, PRIMARY KEY(owner, id))");
				db.execSQL("CREATE TABLE groups (owner TEXT, id TEXT, name TEXT, description TEXT, createtime TEXT, maxmember INTEGER,"
						+ " public INTEGER, approval INTEGER, ownerid TEXT, PRIMARY KEY(owner, id))");
				db.execSQL("CREATE TABLE members (owner TEXT, groupid TEXT, id TEXT, PRIMARY KEY(owner, groupid, id))");
				db.execSQL("CREATE TABLE requests (owner TEXT, id TEXT, name TEXT, msg TEXT, status INTEGER, read INTEGER, time INTEGER,"
						+ " PRIMARY KEY(owner, id))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * Keyed to the application context. Repeated calls from the same app keep the open database,
	 * and a different context opens a new session.
	 */
	public static synchronized void init(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ImSession(context.getApplicationContext());
		}
	}

	public static ImSession getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public String getUsername() {
		return prefs.getString("username", null);
	}

	public String getPassword() {
		return prefs.getString("password", null);
	}

	public String getAppId() {
		return prefs.getString("appid", null);
	}

	public String getAppSecurity() {
		return prefs.getString("appsecurity", null);
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk later, so getUsername
	 * sees the new account immediately.
	 */
	public void setAccount(String appId, String appSecurity, String username, String password) {
		prefs.edit().putString("appid", appId).putString("appsecurity", appSecurity)
				.putString("username", username).putString("password", password).apply();
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Only a non-empty id flushes BroadCastManager's pending intents; null or empty just stores
	 * it.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		if (!TextUtils.isEmpty(sessionId)) {
			BroadCastManager.flushPendingIntents();
		}
	}

	public int getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(int accountStatus) {
		this.accountStatus = accountStatus;
	}

	/**
	 * Reads the service's static connection on each call and returns it only when it is
	 * authenticated and a session id is set.
	 */
	public XMPPConnection getClient() {
		XMPPConnection connection = XYREIMService.connection;
		return connection != null && connection.isAuthenticated() && !TextUtils.isEmpty(sessionId) ? connection : null;
	}

	/**
	 * Logs in again from the saved account without a callback; with no saved username, nothing
	 * happens.
	 */
	public void restoreSession() {
		String username = getUsername();
		if (username != null) {
			WorkerHandler.login(getAppId(), getAppSecurity(), username, getPassword(), null);
		}
	}

	/**
	 * Clearing the preferences also changes owner(), so the previous user's rows stay in the
	 * database but stop matching any query.
	 */
	public void clear() {
		sessionId = null;
		accountStatus = 0;
		prefs.edit().clear().apply();
		WorkerHandler.logout();
	}

	private String owner() {
		String username = getUsername();
		return username == null ? "" : username;
	}

	/**
	 * dir 1 means incoming: the row is unread, the sender is the peer or, in a group, the one
	 * XmppConnectionImpl.groupSender gives for the message id, and a new-message broadcast
	 * follows. Any other dir is stored as outgoing, read and sent by owner, with a delivery-status
	 * broadcast. A group message is filed under the group id as its contact, so the whole group
	 * forms one conversation.
	 */
	public void saveMessage(int dir, String jid, String body, int state, long time, String msgId, int type,
			String fileToken, String detail, String groupId) {
		String group = groupId == null ? null : JidUtils.toUserId(groupId);
		String contact = group != null ? group : JidUtils.toUserId(jid);
		String sender = dir != 1 ? owner() : (group == null ? contact : XmppConnectionImpl.groupSender(msgId));
		ContentValues cv = new ContentValues();
		cv.put("id", msgId);
		cv.put("owner", owner());
		cv.put("contact", contact);
		cv.put("sender", sender);
		cv.put("groupid", group);
		cv.put("incoming", dir);
		cv.put("body", body);
		cv.put("state", state);
		cv.put("time", time);
		cv.put("type", type);
		cv.put("filetoken", fileToken);
		cv.put("detail", detail);
		cv.put("read", dir == 1 ? 0 : 1);
		// With CONFLICT_IGNORE, a message already stored for this owner yields -1, so a repeat
		// keeps the first row and sends no second broadcast.
		if (db.insertWithOnConflict("messages", null, cv, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
			return;
		}
		if (dir == 1) {
			BroadCastManager.sendNewMessage(msgId, contact, group, type, body, String.valueOf(time));
		} else {
			BroadCastManager.sendDeliveryStatus(msgId, state, String.valueOf(time));
		}
	}

	public void setMessageState(String msgId, int state) {
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		db.update("messages", cv, "owner = ? AND id = ?", new String[] { owner(), msgId });
		// The broadcast goes out even when no row matched, stamped with the current time rather
		// than the message time.
		BroadCastManager.sendDeliveryStatus(msgId, state, String.valueOf(JidUtils.getCurrentTime()));
	}

	public void setMessageDetail(String msgId, String detail) {
		ContentValues cv = new ContentValues();
		cv.put("detail", detail);
		db.update("messages", cv, "owner = ? AND id = ?", new String[] { owner(), msgId });
	}

	public ContentValues getMessage(String msgId) {
		List<ContentValues> list = query("SELECT * FROM messages WHERE owner = ? AND id = ?", owner(), msgId);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The inner query keeps the newest limit rows, and the outer one returns them oldest first,
	 * with rowid breaking ties between equal times. For times 1 to 5 and a limit of 3, the result
	 * is 3, 4, 5. Afterwards every message of the conversation is marked read, including older
	 * ones not returned.
	 */
	public List<ContentValues> getMessages(String contactId, int limit) {
		List<ContentValues> list = query("SELECT * FROM (SELECT * FROM messages WHERE owner = ? AND contact = ?"
				+ " ORDER BY time DESC, rowid DESC LIMIT ?) ORDER BY time, rowid", owner(), contactId, String.valueOf(limit));
		ContentValues cv = new ContentValues();
		cv.put("read", 1);
		db.update("messages", cv, "owner = ? AND contact = ?", new String[] { owner(), contactId });
		return list;
	}

	public List<ContentValues> getLatestMessages() {
		// Picks, for each contact, the single newest row by time and then rowid, and lists those
		// conversations newest first.
		return query("SELECT * FROM messages m WHERE owner = ? AND rowid = (SELECT rowid FROM messages WHERE owner = m.owner"
				+ " AND contact = m.contact ORDER BY time DESC, rowid DESC LIMIT 1) ORDER BY time DESC", owner());
	}

	/**
	 * Counts stored rows with read 0; saveMessage sets that only for incoming messages.
	 */
	public int getUnreadCount(String contactId) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM messages WHERE owner = ? AND contact = ? AND read = 0",
				new String[] { owner(), contactId });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public void deleteConversation(String contactId) {
		db.delete("messages", "owner = ? AND contact = ?", new String[] { owner(), contactId });
	}

	public void setContacts(List<String[]> contacts) {
		// The whole list is replaced in one transaction, so a failure midway keeps the old list.
		// With duplicate ids, the last entry wins.
		db.beginTransaction();
		try {
			db.delete("contacts", "owner = ?", new String[] { owner() });
			for (String[] c : contacts) {
				ContentValues cv = new ContentValues();
				cv.put("owner", owner());
				cv.put("id", c[0]);
				cv.put("name", c[1]);
				db.insertWithOnConflict("contacts", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<ContentValues> getContacts() {
		return query("SELECT * FROM contacts WHERE owner = ? ORDER BY id", owner());
	}

	public void saveBuddyRequest(String id, String name, String msg, int status) {
		ContentValues cv = new ContentValues();
		cv.put("owner", owner());
		cv.put("id", id);
		cv.put("name", name);
		cv.put("msg", msg);
		cv.put("status", status);
		cv.put("read", 0);
		cv.put("time", JidUtils.getCurrentTime());
		// REPLACE means a repeated request from the same id is stored as unread again with a fresh
		// time.
		db.insertWithOnConflict("requests", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void setBuddyRequestStatus(String id, int status) {
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		db.update("requests", cv, "owner = ? AND id = ?", new String[] { owner(), id });
	}

	public void removeBuddyRequest(String id) {
		db.delete("requests", "owner = ? AND id = ?", new String[] { owner(), id });
	}

	public void markRequestsRead(String[] ids) {
		ContentValues cv = new ContentValues();
		cv.put("read", 1);
		// One update per id; ids that are not stored are skipped without error.
		for (String id : ids) {
			db.update("requests", cv, "owner = ? AND id = ?", new String[] { owner(), id });
		}
	}

	public List<ContentValues> getBuddyRequests() {
		return query("SELECT * FROM requests WHERE owner = ? ORDER BY time DESC", owner());
	}

	/**
	 * The group row is replaced whole. A null members list keeps the stored members, while any
	 * list, even an empty one, replaces them, with duplicates ignored.
	 */
	public void saveGroup(String id, String name, String description, String createTime, int maxMember,
			boolean isPublic, boolean isApproval, String ownerId, List<String> members) {
		ContentValues cv = new ContentValues();
		cv.put("owner", owner());
		cv.put("id", id);
		cv.put("name", name);
		cv.put("description", description);
		cv.put("createtime", createTime);
		cv.put("maxmember", maxMember);
		cv.put("public", isPublic ? 1 : 0);
		cv.put("approval", isApproval ? 1 : 0);
		cv.put("ownerid", ownerId);
		db.insertWithOnConflict("groups", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		if (members != null) {
			db.delete("members", "owner = ? AND groupid = ?", new String[] { owner(), id });
			for (String m : members) {
				ContentValues mv = new ContentValues();
				mv.put("owner", owner());
				mv.put("groupid", id);
				mv.put("id", m);
				db.insertWithOnConflict("members", null, mv, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
	}

	public void removeGroup(String id) {
		db.delete("groups", "owner = ? AND id = ?", new String[] { owner(), id });
		db.delete("members", "owner = ? AND groupid = ?", new String[] { owner(), id });
	}

	public List<ContentValues> getGroups() {
		return query("SELECT * FROM groups WHERE owner = ? ORDER BY name", owner());
	}

	public ContentValues getGroup(String id) {
		// The id goes through JidUtils.toUserId first, as saveMessage does with group ids;
		// getGroupMembers does the same.
		List<ContentValues> list = query("SELECT * FROM groups WHERE owner = ? AND id = ?", owner(), JidUtils.toUserId(id));
		return list.isEmpty() ? null : list.get(0);
	}

	public List<String> getGroupMembers(String id) {
		List<String> members = new ArrayList<String>();
		for (ContentValues cv : query("SELECT id FROM members WHERE owner = ? AND groupid = ? ORDER BY id", owner(),
				JidUtils.toUserId(id))) {
			members.add(cv.getAsString("id"));
		}
		return members;
	}

	public String getGroupName(String groupJid) {
		if (groupJid == null) {
			return null;
		}
		ContentValues g = getGroup(groupJid);
		return g == null ? null : g.getAsString("name");
	}

	/**
	 * Turns each row into ContentValues: integer columns become Long and all others go through
	 * getString, so nulls stay null and reals become text. Callers therefore read numbers with
	 * getAsInteger or getAsLong. The cursor is closed even when reading fails.
	 */
	private List<ContentValues> query(String sql, String... args) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				ContentValues cv = new ContentValues();
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
						cv.put(c.getColumnName(i), c.getLong(i));
					} else {
						cv.put(c.getColumnName(i), c.getString(i));
					}
				}
				list.add(cv);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
