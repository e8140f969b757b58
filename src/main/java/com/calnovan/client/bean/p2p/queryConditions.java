/*
 * Plain bean of five string filter values: a type, plus lower and upper bounds for rate and for
 * month count, each read and written through its own getter and setter pair.
 */
package com.calnovan.client.bean.p2p;

public class queryConditions {
    private String type;
    /**
     * Bounds are kept as text, so any parsing or check that min is not above max happens outside
     * this class.
     */
    private String minRate;
    private String maxRate;
    private String minMonth;
    private String maxMonth;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinRate() {
        return minRate;
    }

    public void setMinRate(String minRate) {
        this.minRate = minRate;
    }

    public String getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(String maxRate) {
        this.maxRate = maxRate;
    }

    public String getMinMonth() {
        return minMonth;
    }

    public void setMinMonth(String minMonth) {
        this.minMonth = minMonth;
    }

    public String getMaxMonth() {
        return maxMonth;
    }

    public void setMaxMonth(String maxMonth) {
        this.maxMonth = maxMonth;
    }
}
