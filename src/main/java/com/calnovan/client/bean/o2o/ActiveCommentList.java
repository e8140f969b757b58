/*
 * Page of activity comments; page_num and has_more come from O2oListHeader.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class ActiveCommentList extends O2oListHeader {
	
	public List<ActiveComment> comment_list;
}
