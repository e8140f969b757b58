/*
 * Buyer profile with contact and address details, all strings; Order references it as the
 * purchasing user.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

public class Buyer implements Serializable {
	public String uuid;
	public String username;
	public String nickname;
	public String image;
	public String phone_number;
	public String city;
	public String address;
	public String build;
	public String community;
}
