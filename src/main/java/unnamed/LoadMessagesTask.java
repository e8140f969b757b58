/*
 * Background task that reads a chat's stored messages, resolves each sender to a display name and
 * hands the rows to ChatActivity. doInBackground reads the activity's person and adapter and the
 * IM SDK managers. onPostExecute then passes the rows, the group members and the pull flag back to
 * the activity and ends the pull refresh.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.im.contacts.ContactsView;
import com.calnovan.imsdk.entity.Contact;
import com.calnovan.imsdk.entity.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoadMessagesTask extends AsyncTask<Boolean, Void, List<MessageItem>> {

	private static final int PAGE = 20;

	private final ChatActivity activity;
	private Set<String> members;
	private boolean isPull;

	public LoadMessagesTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<MessageItem> doInBackground(Boolean... params) {
		// A true first argument marks a pull for older messages; no argument counts as false.
		isPull = params.length > 0 && params[0];
		ImSdkManager engine = ImSdkManager.getInstance();
		// Reloads at least as many messages as are shown, plus one page on a pull; e.g. 35 shown
		// and a pull asks for 55.
		int count = Math.max(PAGE, activity.adapter.getCount());
		if (isPull) {
			count += PAGE;
		}
		String contactId = activity.person.getUserId();
		Map<String, String> names = new HashMap<String, String>();
		for (Contact c : engine.getContactManager().getContacts()) {
			names.put(c.getContactId(), c.getContactName());
		}
		// members stays null for one-to-one chats.
		if (activity.person.isGroup()) {
			members = new HashSet<String>();
			for (Contact c : engine.getGroupManager().getGroupMembers(contactId)) {
				members.add(c.getContactId());
			}
		}
		List<MessageItem> items = new ArrayList<MessageItem>();
		for (Message m : engine.getMessageManager().getMessages(contactId, count)) {
			String sender = m.getSenderId();
			String name = names.get(sender);
			// A name from the contacts comes first, then ContactsView's lookup, and the raw sender
			// id when neither has one.
			if (TextUtils.isEmpty(name) && sender != null) {
				ImUserInfo info = ContactsView.findImUserInfo(sender);
				name = info != null ? info.name : sender;
			}
			items.add(new MessageItem(m, name));
		}
		return items;
	}

	@Override
	protected void onPostExecute(List<MessageItem> items) {
		if (activity.isFinishing()) {
			return;
		}
		activity.refreshMessages(members, items, isPull);
		activity.messageList.finishRefreshing();
		// Only a non-pull load scrolls to the end here.
		if (!isPull) {
			activity.scrollToPosition(activity.adapter.getCount());
		}
	}
}
