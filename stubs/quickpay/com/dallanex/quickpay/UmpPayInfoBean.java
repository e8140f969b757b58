// Stand-in for the quick-pay SDK: the card holder's details a merchant may fill in before the payment screen opens.
package com.dallanex.quickpay;

import java.io.Serializable;

public class UmpPayInfoBean implements Serializable {

    private String cardHolder;
    private String identityCode;
    private String mobileId;
    private String cardNo;
    /** "0" shows the filled-in fields read-only. */
    private String editFlag = "1";

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(String editFlag) {
        this.editFlag = editFlag;
    }
}
