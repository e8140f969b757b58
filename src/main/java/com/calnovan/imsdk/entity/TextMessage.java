/*
 * A Message fixed to TYPE_TEXT. The file token and local path are still accepted and passed on
 * unchanged with the other arguments.
 */
package com.calnovan.imsdk.entity;

public class TextMessage extends Message {

	public TextMessage(String messageId, String contactId, String senderId, String groupID, boolean isIncoming,
			String messageBody, int deliveryStatus, long createDataTime, String fileToken, String fileLocalPath, boolean isRead) {
		super(messageId, contactId, senderId, groupID, isIncoming, TYPE_TEXT, messageBody, deliveryStatus, createDataTime,
				fileToken, fileLocalPath, isRead);
	}
}
