/*
 * Immutable carrier of one status code, read by subscribers through getStatusCode.
 */
package com.calnovan.client.common.pay.wxpay;

/**
 * EventBus result of a WeChat payment: the SDK's errCode (0 ok, -1 error, -2 cancelled).
 */
public class WxPayResult {

    private int statusCode;

    public WxPayResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "WxPayResult{" +
                "statusCode=" + statusCode +
                '}';
    }
}
