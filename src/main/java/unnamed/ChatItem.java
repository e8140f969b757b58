/*
 * Pairs a chat message with a display name; the name can be replaced later, but the message
 * cannot.
 */
package unnamed;

import com.calnovan.imsdk.entity.Message;

public class ChatItem {

	private String name;
	private final Message message;

	public ChatItem(String name, Message message) {
		this.name = name;
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Message getMessage() {
		return message;
	}
}
