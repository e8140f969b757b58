/*
 * Plain data holder for a borrowed book's details; every value, including score, price and stock,
 * is a String.
 */
package com.calnovan.client.bean.o2o.library;

public class BorrowBookAllInfoBookmsg {
	public String author;
	public String cover;
	public String desc;
	public String douban_score;
	public String name;
	public String price;
	public String stock;
	public String tag;
	public String uuid;

}
