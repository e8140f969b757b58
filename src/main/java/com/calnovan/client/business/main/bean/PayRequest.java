/*
 * Holds the order ID and payment type for a payment request. There is no explicit constructor, so
 * both fields start null until their setters run, and toString prints both.
 */
package com.calnovan.client.business.main.bean;

/**
 * 支付接口请求json
 */

public class PayRequest {

    private String orderId; //订单ID
    private String payType; //支付类型

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderId() {

        return orderId;
    }

    public String getPayType() {
        return payType;
    }

    @Override
    public String toString() {
        return "PayRequest{" +
                "orderId='" + orderId + '\'' +
                ", payType='" + payType + '\'' +
                '}';
    }
}
