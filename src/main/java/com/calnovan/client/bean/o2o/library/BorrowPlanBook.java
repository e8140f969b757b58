/*
 * Extends O2oResponse with a data object holding two date strings; that object is a non-static
 * inner class, so it needs an enclosing BorrowPlanBook.
 */
package com.calnovan.client.bean.o2o.library;

import com.calnovan.client.bean.o2o.O2oResponse;

public class BorrowPlanBook extends O2oResponse{

	public BoorrowPlanBookContent data;
	public class BoorrowPlanBookContent{
		public String after_date;
		public String now_date;
	}
}
