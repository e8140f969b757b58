/*
 * Extends Response with a user_list, which HouseManagerActivity turns into its member rows.
 */
package com.calnovan.client.bean.response;

import com.calnovan.client.bean.UserInfo;

import java.util.List;

public class UserInfoLstResponse extends Response {
	public List<UserInfo> user_list;
}
