/*
 * Event carrying one result code, fixed at construction because there is no setter. toString shows
 * the code in readable form.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of fetching the payment data (PayHelper): 1 ok, -1 failed.
 */
public class GetPayDataResponse {

    private int code;

    public GetPayDataResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "GetPayDataResponse{" +
                "code=" + code +
                '}';
    }
}
