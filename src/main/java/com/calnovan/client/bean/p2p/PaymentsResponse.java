/*
 * Holds a payment list and a pageMore paging string; paymentlist is public and also has accessors,
 * while pageMore is private and reached through its getter and setter.
 */
package com.calnovan.client.bean.p2p;

import java.util.ArrayList;

public class PaymentsResponse {
	public ArrayList<PaymentInfo> paymentlist;
	private  String  pageMore;

    public ArrayList<PaymentInfo> getPaymentlist() {
        return paymentlist;
    }

    public void setPaymentlist(ArrayList<PaymentInfo> paymentlist) {
        this.paymentlist = paymentlist;
    }

    public String getPageMore() {
        return pageMore;
    }

    public void setPageMore(String pageMore) {
        this.pageMore = pageMore;
    }
	
}
