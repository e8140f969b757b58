/*
 * A serializable chat message record holding sender, contact, optional group, direction, type,
 * body, delivery status, time and read flag, plus a file token and local path for media. The token
 * is read as a colon-separated id, name and size. The file helpers fall back from the token to the
 * local path and to FileStorage, and they prefer whatever actually exists on disk. Subclasses only
 * fix the type code.
 */
package com.calnovan.imsdk.entity;

import java.io.File;
import java.io.Serializable;

import unnamed.FileStorage;

public class Message implements Serializable {

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_PHOTO = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_VOICE = 4;
	public static final int TYPE_FILE = 5;

	public static final int STATUS_RECEIVED = 0;
	public static final int STATUS_DELIVERED = 1;
	public static final int STATUS_SENT = 2;
	public static final int STATUS_SENDING = 3;
	public static final int STATUS_FAILED = 4;

	private String messageId;
	private String contactId;
	private String senderId;
	private String groupID;
	private boolean isIncoming;
	private int messageType;
	private String messageBody;
	private int deliveryStatus;
	private long createDataTime;
	private String fileToken;
	private String fileLocalPath;
	private boolean isRead;

	public Message(String messageId, String contactId, String senderId, String groupID, boolean isIncoming, int messageType,
			String messageBody, int deliveryStatus, long createDataTime, String fileToken, String fileLocalPath, boolean isRead) {
		this.messageId = messageId;
		this.contactId = contactId;
		this.senderId = senderId;
		this.groupID = groupID;
		this.isIncoming = isIncoming;
		this.messageType = messageType;
		this.messageBody = messageBody;
		this.deliveryStatus = deliveryStatus;
		this.createDataTime = createDataTime;
		this.fileToken = fileToken;
		this.fileLocalPath = fileLocalPath;
		this.isRead = isRead;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getContactId() {
		return contactId;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getGroupID() {
		return groupID;
	}

	public boolean isGroupMsg() {
		return groupID != null;
	}

	public boolean getIsIncoming() {
		return isIncoming;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public int getDeliveryStatus() {
		return deliveryStatus;
	}

	public long getCreateDataTime() {
		return createDataTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public String getFileToken() {
		return fileToken;
	}

	public String getFileId() {
		// A token that starts with a colon has an empty id, so it yields null; for
		// "abc:photo.jpg:2048" the id is "abc".
		if (fileToken == null || fileToken.startsWith(":")) {
			return null;
		}
		return fileToken.split(":")[0];
	}

	public String getFileName() {
		String[] parts = fileToken == null ? new String[0] : fileToken.split(":");
		// The name comes from the token's second part when there is one, otherwise from the last
		// segment of the local path.
		if (parts.length > 1) {
			return parts[1];
		}
		return fileLocalPath == null ? null : new File(fileLocalPath).getName();
	}

	public long getFileSize() {
		String[] parts = fileToken == null ? new String[0] : fileToken.split(":");
		if (parts.length > 2) {
			// With the token "abc:photo.jpg:2048" this returns 2048; a size that cannot be parsed
			// gives 0 and does not fall back to the local file.
			try {
				return Long.parseLong(parts[2]);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return fileLocalPath == null ? 0 : new File(fileLocalPath).length();
	}

	public String getFileLocalPath() {
		// A stored path is used only while its file still exists. Otherwise FileStorage is asked
		// for the token's id with false as the second argument, and that file must exist too.
		if (fileLocalPath != null && new File(fileLocalPath).exists()) {
			return fileLocalPath;
		}
		String fileId = getFileId();
		if (fileId != null && FileStorage.getInstance() != null) {
			File file = FileStorage.getInstance().getFile(fileId, false);
			if (file.exists()) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	public String getThumbnailPath() {
		// Prefers the FileStorage file looked up with true, and otherwise falls back to
		// getFileLocalPath, which may also return null.
		String fileId = getFileId();
		if (fileId != null && FileStorage.getInstance() != null) {
			File file = FileStorage.getInstance().getFile(fileId, true);
			if (file.exists()) {
				return file.getAbsolutePath();
			}
		}
		return getFileLocalPath();
	}

	@Override
	public String toString() {
		return "Message[" + messageId + " " + contactId + " type=" + messageType + " " + messageBody + "]";
	}
}
