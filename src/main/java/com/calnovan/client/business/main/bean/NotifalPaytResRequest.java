/*
 * Bundles the order id, trade number and pay type as the payment confirmation body. All three are
 * strings fixed at construction, and toString prints them quoted.
 */
package com.calnovan.client.business.main.bean;

/**
 * Body of /mall/pay/callback/payConfirm.json, with the keys MainRequest.payConfirm uses;
 * orderPayNum is the payment's trade number.
 */
public class NotifalPaytResRequest {

    private String orderId;
    private String orderPayNum;
    private String payType;

    /**
     * Argument order is orderId, orderPayNum, payType. All three are strings, so swapping two
     * still compiles.
     */
    public NotifalPaytResRequest(String orderId, String orderPayNum, String payType) {
        this.orderId = orderId;
        this.orderPayNum = orderPayNum;
        this.payType = payType;
    }

    @Override
    public String toString() {
        return "NotifalPaytResRequest{" +
                "orderId='" + orderId + '\'' +
                ", orderPayNum='" + orderPayNum + '\'' +
                ", payType='" + payType + '\'' +
                '}';
    }
}
