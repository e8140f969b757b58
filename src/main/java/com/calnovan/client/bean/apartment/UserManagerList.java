/*
 * Paged list payload: Result holds one page of UserManager entries plus the page number and page
 * count, both as strings.
 */
package com.calnovan.client.bean.apartment;

import java.util.ArrayList;

public class UserManagerList extends BaseResponse {

	public Result result;

	public class Result {
		public ArrayList<UserManager> content;
		public String pageNum;
		public String maxPage;
	}

}
