/*
 * Joined flag carried as an int rather than a boolean.
 */
package com.calnovan.client.bean.o2o;

public class IsJoinedActive {
	/**1:已参加活动，0：未参加活动*/
	public int joined;
}
