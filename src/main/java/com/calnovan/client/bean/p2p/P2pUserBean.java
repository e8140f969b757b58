/*
 * Mutable bean of seventeen string fields, each with a plain getter and setter and no validation
 * or conversion. It carries paging fields such as pageStart and pageSize next to amount fields
 * such as cash, freeze, bankAmount and profitAmount. Nothing ties any field to another, so setting
 * one never changes the rest. Every field is null until its setter runs.
 */
package com.calnovan.client.bean.p2p;

public class P2pUserBean {
    private String productId;
    private String loanid;
    private String type;
    private String status;
    /**
     * Amounts and rate are Strings, so values pass through exactly as given; "100.00" keeps its
     * two decimals. Any arithmetic needs parsing by the caller, which must also handle null.
     */
    private String amount;
    /**
     * Also Strings; nothing here checks that they are numbers or that pageSize is above zero.
     */
    private String pageStart;
    private String pageSize;
    /**
     * No format or length check is made on the number.
     */
    private String telephone;
    private String cash;
    private String freeze;
    private String bankAmount;
    private String rate;
    private String profitAmount;
    private String accumulateIncome;
    private String toBeInterest;
    /**
     * Not derived from any other field; for example, toBeInterest and toBePrincipal are not summed
     * into anything here.
     */
    private String toBePrincipal;
    private String totalInvestment;

    /**
     * Getters return the stored value unchanged, null included.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Setters overwrite without any check, and passing null clears the field.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getLoanid() {
        return loanid;
    }

    public void setLoanid(String loanid) {
        this.loanid = loanid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPageStart() {
        return pageStart;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public String getBankAmount() {
        return bankAmount;
    }

    public void setBankAmount(String bankAmount) {
        this.bankAmount = bankAmount;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(String profitAmount) {
        this.profitAmount = profitAmount;
    }

    public String getAccumulateIncome() {
        return accumulateIncome;
    }

    public void setAccumulateIncome(String accumulateIncome) {
        this.accumulateIncome = accumulateIncome;
    }

    public String getToBeInterest() {
        return toBeInterest;
    }

    public void setToBeInterest(String toBeInterest) {
        this.toBeInterest = toBeInterest;
    }

    public String getToBePrincipal() {
        return toBePrincipal;
    }

    public void setToBePrincipal(String toBePrincipal) {
        this.toBePrincipal = toBePrincipal;
    }

    public String getTotalInvestment() {
        return totalInvestment;
    }

    public void setTotalInvestment(String totalInvestment) {
        this.totalInvestment = totalInvestment;
    }
}
