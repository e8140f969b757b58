/*
 * Paged list payload: Result holds one page of SecondhandOrRentHouse entries, with the page number
 * and page count as strings.
 */
package com.calnovan.client.bean.apartment;

import java.util.ArrayList;

public class SecondhandOrRentHouseList extends BaseResponse {

	public Result result;

	public class Result {
		public ArrayList<SecondhandOrRentHouse> content;
		public String pageNum;
		public String maxPage;
	}
}
