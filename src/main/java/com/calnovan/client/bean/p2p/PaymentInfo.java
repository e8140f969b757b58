/*
 * One repayment row of six string fields, each behind a plain getter and setter. Nothing converts
 * or cross-checks the values.
 */
package com.calnovan.client.bean.p2p;

public class PaymentInfo {
    private String period;
    private String time;
    private String principal;
    private String interest;
    /**
     * Stored on its own, with no check that it equals principal plus interest; principal "100" and
     * interest "5" with amount "104" is accepted.
     */
    private String amount;
    /**
     * Free text; nothing here limits which status values may appear.
     */
    private String status;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
