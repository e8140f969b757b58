/*
 * Serializable record for one investment product, with twenty-two string fields and one int,
 * progress, each behind a plain getter and setter. No method derives one field from another:
 * progress, raisedAmount and amount are stored separately, so nothing here keeps them consistent.
 * Strings keep exactly the value set and start as null; progress starts at 0.
 */
package com.calnovan.client.bean.p2p;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing a field changes it.
 */
public class investments implements java.io.Serializable {
    private String productId;
    private String userId;
    private String name;
    private String description;
    /**
     * rate and period are Strings; a value such as "8.5" is not parsed, so its format is whatever
     * the sender used.
     */
    private String rate;
    private String period;
    /**
     * amount, raisedAmount, investAmount and upsetInvestAmount are independent Strings; amount
     * "10000" with raisedAmount "12000" is accepted, because no method compares them.
     */
    private String amount;
    private String raisedAmount;
    private String investAmount;
    private String upsetInvestAmount;
    private String alreadyReturn;
    private String expectedReturn;
    private String needCan;
    /**
     * Kept as text; no date parsing is done, so any string is stored.
     */
    private String valueDate;
    private String status;
    private String btn;
    private String imnumber;
    private String telephone;
    private String guaranteeInfo;
    private String riskMeasures;
    /**
     * The only numeric field, an int defaulting to 0; nothing bounds it, so negative values are
     * stored as given.
     */
    private int progress;
    private String t2;
    private String t3;

    /**
     * Getters return the stored reference; no default replaces null.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Setters overwrite without checks; null clears a field.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRaisedAmount() {
        return raisedAmount;
    }

    public void setRaisedAmount(String raisedAmount) {
        this.raisedAmount = raisedAmount;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public String getUpsetInvestAmount() {
        return upsetInvestAmount;
    }

    public void setUpsetInvestAmount(String upsetInvestAmount) {
        this.upsetInvestAmount = upsetInvestAmount;
    }

    public String getAlreadyReturn() {
        return alreadyReturn;
    }

    public void setAlreadyReturn(String alreadyReturn) {
        this.alreadyReturn = alreadyReturn;
    }

    public String getExpectedReturn() {
        return expectedReturn;
    }

    public void setExpectedReturn(String expectedReturn) {
        this.expectedReturn = expectedReturn;
    }

    public String getNeedCan() {
        return needCan;
    }

    public void setNeedCan(String needCan) {
        this.needCan = needCan;
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public String getImnumber() {
        return imnumber;
    }

    public void setImnumber(String imnumber) {
        this.imnumber = imnumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getGuaranteeInfo() {
        return guaranteeInfo;
    }

    public void setGuaranteeInfo(String guaranteeInfo) {
        this.guaranteeInfo = guaranteeInfo;
    }

    public String getRiskMeasures() {
        return riskMeasures;
    }

    public void setRiskMeasures(String riskMeasures) {
        this.riskMeasures = riskMeasures;
    }

    /**
     * Returns 0 when never set, which a caller cannot tell apart from a real 0.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Any int is accepted; the value is not clamped or checked against amount or raisedAmount.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public String getT3() {
        return t3;
    }

    public void setT3(String t3) {
        this.t3 = t3;
    }
}
