/*
 * Front end for the app's IM features. The constructor starts and binds the IM service. Calls that
 * need the service go through whenBound, which queues them in pending until onServiceConnected
 * stores the service and replays them in order; sends use bound() instead and fail at once when
 * unbound. Reads of contacts, groups and messages skip the service and go straight to ImSession's
 * database. The five inner managers are non-static, so they share this instance's service and
 * queue.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calnovan.client.MainApplication;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.im.XYREIMService;
import com.calnovan.imsdk.entity.BuddyRequest;
import com.calnovan.imsdk.entity.Contact;
import com.calnovan.imsdk.entity.FileMessage;
import com.calnovan.imsdk.entity.Group;
import com.calnovan.imsdk.entity.Message;
import com.calnovan.imsdk.entity.PhotoMessage;
import com.calnovan.imsdk.entity.TextMessage;
import com.calnovan.imsdk.entity.VideoMessage;
import com.calnovan.imsdk.entity.VoiceMessage;
import com.calnovan.imsdk.exception.XYREIMException;

import org.apache.http.Header;
import org.jivesoftware.smack.XMPPConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImSdkManager {

	/**
	 * Listeners extending this are registered and removed through the service, so
	 * addStatusListener waits for binding.
	 */
	public static abstract class StatusListener extends ConnectionCallback.Stub {
	}

	/**
	 * One deferred request against the service; run(IXyreIm, Call) catches its RemoteException.
	 */
	private interface Call {
		void run(IXyreIm service) throws RemoteException;
	}

	/**
	 * Replaced by getInstance when the application context changes.
	 */
	private static ImSdkManager instance;

	private final Context context;
	/**
	 * Null before binding and after a disconnect; set and cleared under the lock on pending.
	 */
	private IXyreIm service;
	/**
	 * Calls made while unbound, oldest first; the list also serves as the lock guarding service.
	 */
	private final LinkedList<Call> pending = new LinkedList<Call>();
	/**
	 * Each manager is an inner class, so its calls use this instance's whenBound and service.
	 */
	private final ChatManager chatManager = new ChatManager();
	private final ContactManager contactManager = new ContactManager();
	private final GroupManager groupManager = new GroupManager();
	private final MessageManager messageManager = new MessageManager();
	private final ConversationManager conversationManager = new ConversationManager();

	/**
	 * Android delivers these callbacks on the main thread.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			IXyreIm im = IXyreIm.IXyreImStub.asInterface(binder);
			// A binder that is not itself an IXyreIm leaves the service unset, so queued calls
			// keep waiting.
			if (im == null) {
				ImConfig.log("IM service bound without a binder");
				return;
			}
			// The service is stored and the queue drained under one lock. A whenBound call made
			// meanwhile waits for the lock and then runs directly, after every queued call, so
			// requests keep their order.
			synchronized (pending) {
				service = im;
				while (!pending.isEmpty()) {
					run(im, pending.removeFirst());
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (pending) {
				// Later whenBound calls queue again until a reconnect, and bound() throws.
				service = null;
			}
		}
	};

	/**
	 * ImSession and FileStorage are set up before binding, so the stored-data getters work even
	 * while the service is unbound. startService comes before bindService so the service is
	 * started and not only bound, and its life is not tied to this binding.
	 */
	private ImSdkManager(Context context) {
		this.context = context;
		ActivityStack.track();
		ImSession.init(context);
		FileStorage.init(context);
		Intent intent = new Intent(context, XYREIMService.class);
		context.startService(intent);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public static synchronized ImSdkManager getInstance() {
		// A new instance is built when none exists or the application context no longer matches,
		// and that starts and binds the service again.
		if (instance == null || instance.context != MainApplication.getInstance().getApplicationContext()) {
			instance = new ImSdkManager(MainApplication.getInstance().getApplicationContext());
		}
		return instance;
	}

	/**
	 * A RemoteException is only logged and not passed on; draining continues with the next queued
	 * call.
	 */
	private static void run(IXyreIm im, Call call) {
		try {
			call.run(im);
		} catch (RemoteException e) {
			ImConfig.log("IM call failed: " + e);
		}
	}

	/**
	 * Runs the call at once when bound, otherwise queues it. Public methods built on this may
	 * return before the request is sent, and their results arrive only through callbacks.
	 */
	private void whenBound(Call call) {
		synchronized (pending) {
			if (service == null) {
				pending.addLast(call);
				return;
			}
		}
		run(service, call);
	}

	/**
	 * For synchronous callers that need an answer now: throws instead of queuing.
	 */
	private IXyreIm bound() throws XYREIMException.NoConnectionException {
		synchronized (pending) {
			if (service == null) {
				throw new XYREIMException.NoConnectionException("IM service not bound");
			}
			return service;
		}
	}

	/**
	 * Set by ImSession.init in the constructor, so it is available once an instance exists.
	 */
	private static ImSession session() {
		return ImSession.getInstance();
	}

	public void login(final String appId, final String appSecret, final String username, final String password,
			final IMCallback cb) {
		whenBound(new Call() {
			@Override
			public void run(IXyreIm im) throws RemoteException {
				im.loginAsync(appId, appSecret, username, password, cb);
			}
		});
	}

	public void logout() {
		whenBound(new Call() {
			@Override
			public void run(IXyreIm im) throws RemoteException {
				im.logout();
			}
		});
	}

	public void updateGroupsAsync(final IMCallback cb) {
		whenBound(new Call() {
			@Override
			public void run(IXyreIm im) throws RemoteException {
				// The bound service is not called here. Binding only delays the post to
				// WorkerHandler, which receives cb.
				WorkerHandler.post(100021, cb);
			}
		});
	}

	public void addStatusListener(final StatusListener listener) {
		whenBound(new Call() {
			@Override
			public void run(IXyreIm im) throws RemoteException {
				im.registerConnectionCallback(listener);
			}
		});
	}

	public void removeStatusListener(final StatusListener listener) {
		whenBound(new Call() {
			@Override
			public void run(IXyreIm im) throws RemoteException {
				im.unregisterConnectionCallback(listener);
			}
		});
	}

	/**
	 * The username saved in ImSession's preferences, null when none is saved; getUserId and
	 * getMyJid return the same.
	 */
	public String getCurrentUserId() {
		return session().getUsername();
	}

	public String getUserId() {
		return getCurrentUserId();
	}

	public String getMyJid() {
		return getCurrentUserId();
	}

	/**
	 * Null unless ImSession sees an authenticated connection and a session id.
	 */
	public XMPPConnection getConnection() {
		return session().getClient();
	}

	public ChatManager getChatManager() {
		return chatManager;
	}

	public ContactManager getContactManager() {
		return contactManager;
	}

	public GroupManager getGroupManager() {
		return groupManager;
	}

	public MessageManager getMessageManager() {
		return messageManager;
	}

	public ConversationManager getConversationManager() {
		return conversationManager;
	}

	public class ChatManager {

		/**
		 * Null or more than 4000 characters is rejected, so 4000 passes and 4001 throws; an empty
		 * text is sent.
		 */
		public String sendText(String to, boolean isGroup, String text) throws XYREIMException {
			if (text == null || text.length() > 4000) {
				throw new XYREIMException.ParameterLengthException("text length");
			}
			return send(to, isGroup, Message.TYPE_TEXT, text, null);
		}

		public String sendImage(String to, boolean isGroup, String path, String abbrev) throws XYREIMException {
			return sendFile(to, isGroup, Message.TYPE_PHOTO, path, abbrev);
		}

		public String sendVoice(String to, boolean isGroup, String path, String abbrev) throws XYREIMException {
			return sendFile(to, isGroup, Message.TYPE_VOICE, path, abbrev);
		}

		public String sendVideo(String to, boolean isGroup, String path, String abbrev) throws XYREIMException {
			return sendFile(to, isGroup, Message.TYPE_VIDEO, path, abbrev);
		}

		public String sendFile(String to, boolean isGroup, String path, String abbrev) throws XYREIMException {
			return sendFile(to, isGroup, Message.TYPE_FILE, path, abbrev);
		}

		/**
		 * The path must name an existing regular file, not a directory. Unlike text, the caption
		 * abbrev goes in content and the path goes in detail.
		 */
		private String sendFile(String to, boolean isGroup, int type, String path, String abbrev) throws XYREIMException {
			if (path == null || !new File(path).isFile()) {
				throw new XYREIMException.WrongFileMessageException("no file: " + path);
			}
			return send(to, isGroup, type, abbrev, path);
		}

		private String send(String to, boolean isGroup, int type, String content, String detail) throws XYREIMException {
			try {
				// No callback is passed. When unbound, NoConnectionException reaches the caller,
				// and a RemoteException is wrapped in XYREIMException.
				return bound().sendMessage(to, isGroup, type, content, detail, null);
			} catch (RemoteException e) {
				throw new XYREIMException(e);
			}
		}
	}

	public class ContactManager {

		/**
		 * Built from stored rows, ordered by id, without asking the service.
		 */
		public List<Contact> getContacts() {
			List<Contact> list = new ArrayList<Contact>();
			for (ContentValues cv : session().getContacts()) {
				list.add(new Contact(cv.getAsString("id"), cv.getAsString("name")));
			}
			return list;
		}

		public List<BuddyRequest> getBuddyRequests() {
			List<BuddyRequest> list = new ArrayList<BuddyRequest>();
			for (ContentValues cv : session().getBuddyRequests()) {
				// The query stores integer columns as Long, and getAsInteger converts them; read
				// is stored as 0 or 1.
				list.add(new BuddyRequest(cv.getAsString("id"), cv.getAsString("name"), cv.getAsString("msg"),
						cv.getAsInteger("status"), cv.getAsInteger("read") == 1, cv.getAsLong("time")));
			}
			return list;
		}

		public void markRequestsRead(String[] ids) {
			session().markRequestsRead(ids);
		}

		public void addContact(final String id, final String msg, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					// The request goes out with a null nickname.
					im.addBuddy(id, null, msg, cb);
				}
			});
		}

		public void addFriend(String id, String msg, IMCallback cb) {
			addContact(id, msg, cb);
		}

		public void removeFriend(final String id, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					im.removeBuddy(id, cb);
				}
			});
		}

		public void deleteContact(String id, IMCallback cb) {
			removeFriend(id, cb);
		}

		public void remarkContact(final String id, final String name, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					im.setBuddyNick(id, name, cb);
				}
			});
		}

		public void acceptBuddyRequest(final String id, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					// Accepting always sends an empty message.
					im.replyBuddyRequest(id, true, "", cb);
				}
			});
		}

		public void rejectBuddyRequest(final String id, final String msg, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					im.replyBuddyRequest(id, false, msg, cb);
				}
			});
		}
	}

	public class GroupManager {

		/**
		 * Flags are stored as 0 or 1 and turned back into booleans; a null row gives null.
		 */
		private Group toGroup(ContentValues cv) {
			return cv == null ? null : new Group(cv.getAsString("id"), cv.getAsString("name"), cv.getAsString("description"),
					cv.getAsString("createtime"), cv.getAsInteger("maxmember"), cv.getAsInteger("public") == 1,
					cv.getAsInteger("approval") == 1, cv.getAsString("ownerid"));
		}

		public List<Group> getGroups() {
			List<Group> list = new ArrayList<Group>();
			for (ContentValues cv : session().getGroups()) {
				list.add(toGroup(cv));
			}
			return list;
		}

		public Group getGroup(String id) {
			// A null id returns null without a query; ImSession passes other ids through
			// JidUtils.toUserId before the lookup.
			return id == null ? null : toGroup(session().getGroup(id));
		}

		public Group getGroupInfo(String id) {
			return getGroup(id);
		}

		public String getGroupName(String id) {
			return session().getGroupName(id);
		}

		/**
		 * Names come from the viewer's contacts, and the viewer's own id is then mapped to the
		 * nickname from AppConfig when one is set. Members keep ImSession's order, sorted by id.
		 * For member u1 stored in contacts as n1, the entry is (u1, n1); a contact stored with an
		 * empty name also falls back to its id.
		 */
		public List<Contact> getGroupMembers(String id) {
			Map<String, String> names = new HashMap<String, String>();
			for (ContentValues cv : session().getContacts()) {
				names.put(cv.getAsString("id"), cv.getAsString("name"));
			}
			UserInfo me = AppConfig.getUserInfo();
			if (me != null && !TextUtils.isEmpty(me.nickname)) {
				names.put(getCurrentUserId(), me.nickname);
			}
			List<Contact> list = new ArrayList<Contact>();
			// A member outside the viewer's contacts goes by his id: only the add and remove tiles
			// of GroupDetailActivity have no name.
			for (String member : session().getGroupMembers(id)) {
				String name = names.get(member);
				list.add(new Contact(member, TextUtils.isEmpty(name) ? member : name));
			}
			return list;
		}

		public void createGroup(final String name, final String description, final boolean isPublic,
				final boolean isApproval, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					// Every new group gets a member limit of 100.
					im.createGroup(name, description, isPublic, isApproval, 100, cb);
				}
			});
		}

		public void renameGroup(final String id, final String name, final IMCallback cb) {
			// The stored group is read now, before queuing, so the other settings sent are those
			// at call time. With no stored group the defaults are an empty description, public and
			// approval both true, and a limit of 100.
			final Group g = getGroup(id);
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					im.updateGroup(id, name, g == null ? "" : g.getDescription(), g == null || g.isPublic(),
							g == null || g.isApproval(), g == null ? 100 : g.getMaxMember(), cb);
				}
			});
		}

		public void inviteMembers(final String id, final String[] userIds, String msg, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					im.inviteUsers(id, userIds, cb);
				}
			});
		}

		public void removeMember(final String id, final String userId, String msg, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					im.removeGroupUser(id, userId, cb);
				}
			});
		}

		public void quitGroup(final String id, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					im.quitGroup(id, cb);
				}
			});
		}

		public void destroyGroup(final String id, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					im.dismissGroup(id, cb);
				}
			});
		}

		public void transferOwner(final String id, final String newOwner, final IMCallback cb) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					// Like updateGroupsAsync, this only posts to WorkerHandler once bound, passing
					// the group id, the new owner and cb.
					WorkerHandler.post(100020, id, newOwner, cb);
				}
			});
		}
	}

	public class MessageManager {

		public Message getMessage(String id) {
			ContentValues cv = id == null ? null : session().getMessage(id);
			return cv == null ? null : toMessage(cv);
		}

		/**
		 * ImSession also marks every message of the conversation read, not only the ones returned.
		 */
		public List<Message> getMessages(String contactId, int count) {
			List<Message> list = new ArrayList<Message>();
			for (ContentValues cv : session().getMessages(contactId, count)) {
				list.add(toMessage(cv));
			}
			return list;
		}

		public List<Message> getLatestMessages() {
			List<Message> list = new ArrayList<Message>();
			for (ContentValues cv : session().getLatestMessages()) {
				list.add(toMessage(cv));
			}
			return list;
		}

		public int getUnreadCount(String contactId) {
			return session().getUnreadCount(contactId);
		}

		public void addListener(final ImListener listener) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					im.registerListener(listener);
				}
			});
		}

		public void removeListener(final ImListener listener) {
			whenBound(new Call() {
				@Override
				public void run(IXyreIm im) throws RemoteException {
					im.unregisterListener(listener);
				}
			});
		}

		/**
		 * Checks the message synchronously, then downloads on a new thread. Progress, completion
		 * and failure go only to TransferReporter: 0 to 99 while receiving, 100 once written, and
		 * -1 on any failure.
		 */
		public void downloadAttachment(final String msgId, final boolean thumbnail) throws XYREIMException {
			final Message m = getMessage(msgId);
			if (m == null || m.getFileId() == null) {
				throw new XYREIMException.WrongFileMessageException("no attachment: " + msgId);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileDownloader.download(m.getFileId(), new DownloadResponseHandler() {
						int lastProgress = -1;

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
							// FileStorage picks the target file from the file id and the thumbnail
							// flag.
							File file = FileStorage.getInstance().getFile(m.getFileId(), thumbnail);
							try {
								FileOutputStream out = new FileOutputStream(file);
								try {
									out.write(binaryData);
								} finally {
									out.close();
								}
								// Only the full file's path is recorded as the message detail.
								if (!thumbnail) {
									session().setMessageDetail(msgId, file.getAbsolutePath());
								}
								TransferReporter.reportDownloadProgress(msgId, 100);
							} catch (Exception e) {
								ImConfig.log("write attachment failed: " + e);
								TransferReporter.reportDownloadProgress(msgId, -1);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
							ImConfig.log("download attachment failed " + statusCode + " " + error);
							TransferReporter.reportDownloadProgress(msgId, -1);
						}

						@Override
						public void onProgress(int current, int total) {
							// Scaled to 0..99 so that 100 means the file is written; 512 of 1024
							// bytes gives 49. The product is done in long because current * 99
							// would overflow an int past about 21 MB, and a total of 0 gives 0.
							int percent = total > 0 ? (int) (current * 99L / total) : 0;
							// lastProgress starts at -1, so the first value is always reported and
							// repeats are dropped.
							if (percent != lastProgress) {
								lastProgress = percent;
								TransferReporter.reportDownloadProgress(msgId, percent);
							}
						}
					});
				}
			}).start();
		}
	}

	public class ConversationManager {

		/**
		 * Deletes the stored messages only; the service is not told.
		 */
		public void deleteConversation(String contactId) {
			session().deleteConversation(contactId);
		}
	}

	/**
	 * Maps a stored message row to the subclass for its type, and unknown types become
	 * TextMessage. The integer columns must be non-null because their values are unboxed;
	 * saveMessage always fills them.
	 */
	static Message toMessage(ContentValues cv) {
		String id = cv.getAsString("id");
		String contact = cv.getAsString("contact");
		String sender = cv.getAsString("sender");
		String group = cv.getAsString("groupid");
		boolean incoming = cv.getAsInteger("incoming") == 1;
		String body = cv.getAsString("body");
		int state = cv.getAsInteger("state");
		long time = cv.getAsLong("time");
		String token = cv.getAsString("filetoken");
		String detail = cv.getAsString("detail");
		boolean read = cv.getAsInteger("read") == 1;
		switch (cv.getAsInteger("type")) {
		case Message.TYPE_PHOTO:
			return new PhotoMessage(id, contact, sender, group, incoming, body, state, time, token, detail, read);
		case Message.TYPE_VOICE:
			return new VoiceMessage(id, contact, sender, group, incoming, body, state, time, token, detail, read);
		case Message.TYPE_VIDEO:
			return new VideoMessage(id, contact, sender, group, incoming, body, state, time, token, detail, read);
		case Message.TYPE_FILE:
			return new FileMessage(id, contact, sender, group, incoming, body, state, time, token, detail, read);
		default:
			return new TextMessage(id, contact, sender, group, incoming, body, state, time, token, detail, read);
		}
	}
}
