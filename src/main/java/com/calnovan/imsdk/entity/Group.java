/*
 * An immutable, serializable description of a chat group: id, name, description, creation time,
 * member limit, public and approval flags, and owner id. Nothing here validates the values.
 */
package com.calnovan.imsdk.entity;

import java.io.Serializable;

public class Group implements Serializable {

	private String groupId;
	private String groupName;
	private String description;
	/**
	 * The creation time is kept as the string it was given, unlike the long times held by messages
	 * and requests.
	 */
	private String createTime;
	private int maxMember;
	private boolean isPublic;
	private boolean isApproval;
	private String ownerId;

	public Group(String groupId, String groupName, String description, String createTime, int maxMember, boolean isPublic,
			boolean isApproval, String ownerId) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.createTime = createTime;
		this.maxMember = maxMember;
		this.isPublic = isPublic;
		this.isApproval = isApproval;
		this.ownerId = ownerId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getMaxMember() {
		return maxMember;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public boolean isApproval() {
		return isApproval;
	}

	public String getOwnerId() {
		return ownerId;
	}

	@Override
	public String toString() {
		return "Group[" + groupId + " " + groupName + " owner=" + ownerId + "]";
	}
}
