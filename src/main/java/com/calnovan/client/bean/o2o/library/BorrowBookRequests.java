/*
 * Wraps one BorrowBookRequestState object under the borrow_status field.
 */
package com.calnovan.client.bean.o2o.library;

public class BorrowBookRequests {

	public BorrowBookRequestState borrow_status;

}
