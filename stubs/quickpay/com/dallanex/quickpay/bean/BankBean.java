// Stand-in for the quick-pay SDK: a bank the user pays with.
package com.dallanex.quickpay.bean;

public class BankBean {

    private final String bankId;
    private final String bankName;

    public BankBean(String bankId, String bankName) {
        this.bankId = bankId;
        this.bankName = bankName;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }
}
