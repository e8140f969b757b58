/*
 * Response wrapper that adds a page of borrow records as data to O2oResponse.
 */
package com.calnovan.client.bean.o2o.library;

import com.calnovan.client.bean.o2o.O2oResponse;

public class BorrowBookAllResultInfoResponse extends O2oResponse {

	public BorrowBookAllResultList data;

}
