/*
 * Holds one borrow record: the book, the requesting user, a status string, three time strings and
 * an id.
 */
package com.calnovan.client.bean.o2o.library;

public class BorrowBookAllInfo {
	public BorrowBookAllInfoBookmsg book;
	public String borrow_status;
	public String create_time;
	public String get_time;
	public String return_time;
	public BorrowBookAllInfoUser user;
	public String uuid;

}
