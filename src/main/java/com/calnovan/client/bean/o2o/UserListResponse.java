/*
 * Response wrapper whose data field holds a UserList page of users.
 */
package com.calnovan.client.bean.o2o;

public class UserListResponse extends O2oResponse {
	public UserList data;
}
