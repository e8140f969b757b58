/*
 * One reply shape shared by two address calls: an int status code and message text.
 */
package com.calnovan.client.business.main.bean;

/**
 * Reply of /mall/setDefaultAddress.json and /mall/delAddress.json: code 1 ok, 200 to 206 sign in again.
 */
public class UpdateMorenAdressResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
