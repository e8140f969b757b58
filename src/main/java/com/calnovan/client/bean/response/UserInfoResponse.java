/*
 * Extends Response with the user's info, their domains and the current domain, which
 * AuthInfoActivity lists first.
 */
package com.calnovan.client.bean.response;

import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.bean.UserInfo;

public class UserInfoResponse extends Response {
	public UserInfo user_info;

	public DomainInfo[] user_domain;
	
	public DomainInfo current_domain;
}
