/*
 * Holds one contact request: its sender, note, status code, read flag and time. Only the contact
 * name can change after construction.
 */
package com.calnovan.imsdk.entity;

import java.io.Serializable;

public class BuddyRequest implements Serializable {

	public static final int STATUS_REMOVED = 1;
	public static final int STATUS_PENDING = 3;
	public static final int STATUS_REJECTED = 4;

	private String contactId;
	private String contactName;
	private String message;
	/**
	 * Meant to be compared with the STATUS_ constants above; the constructor accepts any int.
	 */
	private int status;
	private boolean isRead;
	private long time;

	public BuddyRequest(String contactId, String contactName, String message, int status, boolean isRead, long time) {
		this.contactId = contactId;
		this.contactName = contactName;
		this.message = message;
		this.status = status;
		this.isRead = isRead;
		this.time = time;
	}

	public String getContactId() {
		return contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public boolean isRead() {
		return isRead;
	}

	public long getTime() {
		return time;
	}
}
