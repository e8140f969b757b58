/*
 * Serializable contact entry with name, number, sortKey and a select flag, each behind a plain
 * getter and setter.
 */
package com.calnovan.client.bean;

public class NewHouseContacts implements java.io.Serializable {
    private String name;
    private String number;
    /**
     * Stored as given; nothing here computes it from name.
     */
    private String sortKey;
    /**
     * Defaults to false and changes only through setSelect.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
