/*
 * Plain data holder for one library book, with the same nine String fields as
 * BorrowBookAllInfoBookmsg.
 */
package com.calnovan.client.bean.o2o.library;

public class LibraryBookInfo {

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
