/*
 * Adds read-only getters over four fields inherited from FoundRecord and declares no setters or
 * fields of its own.
 */
package com.calnovan.client.bean.p2p;

/**
 * A fund record of FundRecordsBean, read through getters.
 */
public class RecordsBean extends FoundRecord {

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNotes() {
        return notes;
    }
}
