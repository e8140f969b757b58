/*
 * Form data for a book entry: eleven string fields, each behind a plain getter and setter. The
 * setters do no checking, so a half-filled object is always possible. isIntegrity reports whether
 * the form is complete by walking all eleven fields and stopping at the first that is null, empty
 * or whitespace only. Call it after the fields are filled and before the data is used.
 */
package com.calnovan.client.bean.o2o.library;

public class LibraryRedactBook {
    private String name;
    /**
     * Kept as a String; nothing here parses it, so a non-numeric value still passes isIntegrity.
     */
    private String douban_score;
    private String author;
    private String tag;
    private String desc;
    /**
     * Also stored as text; isIntegrity only checks that it is non-blank, not that it is a number.
     */
    private String price;
    private String booknum;
    private String cover;
    private String linkman;
    private String phone;
    /**
     * Checked by isIntegrity like the other ten fields.
     */
    private String hourse;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDouban_score() {
        return douban_score;
    }

    public void setDouban_score(String douban_score) {
        this.douban_score = douban_score;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBooknum() {
        return booknum;
    }

    public void setBooknum(String booknum) {
        this.booknum = booknum;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHourse() {
        return hourse;
    }

    public void setHourse(String hourse) {
        this.hourse = hourse;
    }

    /**
     * Example: every field filled but phone set to "  " gives false, because trim leaves length 0;
     * with all eleven non-blank it gives true. The array order only decides which field is checked
     * first, never the result.
     */
    public boolean isIntegrity() {
        for (String value : new String[] {name, douban_score, author, tag, desc, price, booknum, cover, linkman, phone, hourse}) {
            if (value == null || value.trim().length() == 0) {
                return false;
            }
        }
        return true;
    }
}
