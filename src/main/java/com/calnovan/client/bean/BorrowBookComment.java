/*
 * Three public fields and no logic; the times are plain strings, so nothing here checks their
 * format.
 */
package com.calnovan.client.bean;

import com.calnovan.client.bean.o2o.library.BorrowBookCommentUuid;

/**
 * Borrow request body: the book and the pick-up and return times ("yyyy-MM-dd HH:mm").
 */
public class BorrowBookComment {
	public BorrowBookCommentUuid book;
	public String reservation_time;
	public String return_time;
}
