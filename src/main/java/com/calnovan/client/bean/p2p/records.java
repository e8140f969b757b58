/*
 * Holds one entry made of a name, an amount and a time, all kept as strings with plain accessors;
 * nothing here parses or checks the values.
 */
package com.calnovan.client.bean.p2p;

public class records {
    private String name;
    private String amount;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
