/*
 * One page of borrow records, extending O2oListHeader with the record list and String paging
 * counts.
 */
package com.calnovan.client.bean.o2o.library;

import com.calnovan.client.bean.o2o.O2oListHeader;

import java.util.List;

public class BorrowBookAllResultList extends O2oListHeader {

	public List<BorrowBookAllInfo> borrow_request_list;
	public String page_size;
	public String pages;

}
