/*
 * Page of User summaries extending O2oListHeader, carried by UserListResponse.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class UserList  extends O2oListHeader{
	public List<User> user_list;
}
