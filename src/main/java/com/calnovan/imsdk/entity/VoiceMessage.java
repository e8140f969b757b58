/*
 * A Message fixed to TYPE_VOICE. All other arguments go straight to the Message constructor, whose
 * file helpers read the token and local path.
 */
package com.calnovan.imsdk.entity;

public class VoiceMessage extends Message {

	public VoiceMessage(String messageId, String contactId, String senderId, String groupID, boolean isIncoming,
			String messageBody, int deliveryStatus, long createDataTime, String fileToken, String fileLocalPath, boolean isRead) {
		super(messageId, contactId, senderId, groupID, isIncoming, TYPE_VOICE, messageBody, deliveryStatus, createDataTime,
				fileToken, fileLocalPath, isRead);
	}
}
