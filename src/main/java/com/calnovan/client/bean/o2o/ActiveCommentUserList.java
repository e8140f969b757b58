/*
 * Page of User entries, with paging fields from O2oListHeader.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class ActiveCommentUserList extends O2oListHeader {
	
	public List<User> user_list;
}
