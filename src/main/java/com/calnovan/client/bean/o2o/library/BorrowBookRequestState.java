/*
 * Groups five borrow status strings, each field holding its own name as its value; they are
 * instance fields, so reading them needs an instance.
 */
package com.calnovan.client.bean.o2o.library;

public class BorrowBookRequestState {
	public String REQUIRED = "REQUIRED";
	public String BORROWED = "BORROWED";
	public String RETURNED = "RETURNED";
	public String OUT_OF_DATE = "OUT_OF_DATE";
	public String EXPIRED = "EXPIRED";
}
