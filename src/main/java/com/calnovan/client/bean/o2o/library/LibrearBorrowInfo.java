/*
 * Serializable book entry with nine string fields, uuid among them, each behind a plain getter and
 * setter. It has no logic of its own.
 */
package com.calnovan.client.bean.o2o.library;

public class LibrearBorrowInfo implements java.io.Serializable {
    /**
     * equals and hashCode are not overridden, so two instances with the same uuid still compare by
     * reference.
     */
    private String uuid;
    private String name;
    private String author;
    private String cover;
    private String desc;
    /**
     * Stored as text; no numeric parsing or range check is done here.
     */
    private String douban_score;
    private String price;
    /**
     * Stock is a String, so a value such as "0" is only text here; nothing compares it or blocks
     * use at zero.
     */
    private String stock;
    private String tag;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDouban_score() {
        return douban_score;
    }

    public void setDouban_score(String douban_score) {
        this.douban_score = douban_score;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
