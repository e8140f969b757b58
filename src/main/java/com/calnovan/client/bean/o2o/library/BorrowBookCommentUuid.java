/*
 * Carries a single uuid string, with no other fields and no behaviour.
 */
package com.calnovan.client.bean.o2o.library;

public class BorrowBookCommentUuid {

	public String uuid;

}
