/*
 * A serializable pair of contact id and display name. Only the name can change, and toString
 * prints both in brackets.
 */
package com.calnovan.imsdk.entity;

import java.io.Serializable;

public class Contact implements Serializable {

	private String contactId;
	private String contactName;

	public Contact(String contactId, String contactName) {
		this.contactId = contactId;
		this.contactName = contactName;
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

	@Override
	public String toString() {
		return "Contact[" + contactId + " " + contactName + "]";
	}
}
