/*
 * One page of library books, extending O2oListHeader with String counts for borrowed and total
 * books.
 */
package com.calnovan.client.bean.o2o.library;

import com.calnovan.client.bean.o2o.O2oListHeader;

import java.util.List;

public class LibraryBookList extends O2oListHeader{
	public String borrowed_count;
	public String total_count;
	public List<LibraryBookInfo> book_list;
}
