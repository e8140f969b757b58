/*
 * A Message fixed to TYPE_FILE. All other arguments go unchanged to the Message constructor, which
 * supplies the file token and the path helpers.
 */
package com.calnovan.imsdk.entity;

public class FileMessage extends Message {

	public FileMessage(String messageId, String contactId, String senderId, String groupID, boolean isIncoming,
			String messageBody, int deliveryStatus, long createDataTime, String fileToken, String fileLocalPath, boolean isRead) {
		super(messageId, contactId, senderId, groupID, isIncoming, TYPE_FILE, messageBody, deliveryStatus, createDataTime,
				fileToken, fileLocalPath, isRead);
	}
}
