// Stand-in for the quick-pay SDK: the order being paid, as the gateway describes it.
package com.dallanex.quickpay;

public class OrderInfo {

    private final String amount;
    private final String partnerName;

    public OrderInfo(String amount, String partnerName) {
        this.amount = amount;
        this.partnerName = partnerName;
    }

    /** In fen (1/100 yuan). */
    public String getAmount() {
        return amount;
    }

    public String getPartnerName() {
        return partnerName;
    }
}
