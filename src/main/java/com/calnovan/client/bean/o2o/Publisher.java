/*
 * Serializable holder of a publisher's identity, contact and address parts as plain strings;
 * Shopping refers to it as its publisher.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

public class Publisher implements Serializable {

	public String nickname;
	public String uuid;
	public String address;
	public String build;
	public String community;
	public String group_id;
	public String phone_number;
	public String privilege;
	public String room;
	public String unit;
	public String city;//城市
	public String image;//用户头像
}
