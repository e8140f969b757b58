/*
 * Pairs an IM Message with a display name that can be changed later. MessageAdapter shows this
 * name as the sender label. The type and id getters read straight through to the wrapped message.
 */
package unnamed;

import com.calnovan.imsdk.entity.Message;

public class MessageItem {

	private final Message message;
	/**
	 * Mutable and may be empty or null, in which case MessageAdapter shows the sender id instead.
	 */
	private String name;

	public MessageItem(Message message, String name) {
		this.message = message;
		this.name = name;
	}

	public Message getMessage() {
		return message;
	}

	public int getType() {
		return message.getMessageType();
	}

	public String getMessageId() {
		return message.getMessageId();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
