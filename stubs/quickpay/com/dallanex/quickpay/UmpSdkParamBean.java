// Stand-in for the quick-pay SDK: what one payment screen works on (request type, chosen bank and card type, holder details).
package com.dallanex.quickpay;

import com.dallanex.quickpay.bean.BankBean;

public class UmpSdkParamBean {

    private RequestType requestType;
    private String cardType;
    private BankBean bankBean;
    private UmpPayInfoBean payInfoBean;

    public UmpSdkParamBean(RequestType requestType, UmpPayInfoBean payInfoBean) {
        this.requestType = requestType;
        this.payInfoBean = payInfoBean != null ? payInfoBean : new UmpPayInfoBean();
    }

    public RequestType getRequestType() {
        return requestType;
    }

    /** "1" credit card, "0" debit card. */
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public BankBean getBankBean() {
        return bankBean;
    }

    public void setBankBean(BankBean bankBean) {
        this.bankBean = bankBean;
    }

    public UmpPayInfoBean getPayInfoBean() {
        return payInfoBean;
    }
}
