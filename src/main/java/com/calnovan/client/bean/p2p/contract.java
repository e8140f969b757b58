/*
 * Two string fields, contract and agreement, each with a plain getter and setter.
 */
package com.calnovan.client.bean.p2p;

public class contract {
    /**
     * The field shares its name with the class; Java keeps the two apart.
     */
    private String contract;
    private String agreement;

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }
}
