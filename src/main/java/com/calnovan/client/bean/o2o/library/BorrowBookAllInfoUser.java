/*
 * Plain data holder for the borrowing user's contact and residence fields, all kept as Strings,
 * with no behaviour.
 */
package com.calnovan.client.bean.o2o.library;

public class BorrowBookAllInfoUser {
	public String address;
	public String build;
	public String city;
	public String community;
	public String nickname;
	public String phone_number;
	public String room;
	public String unit;
	public String user_uuid;
	public String username;

}
