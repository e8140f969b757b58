/*
 * Declares just the int code; no message field exists here.
 */
package com.calnovan.client.business.main.bean;

/**
 * Reply of /statistics/click.json: code 1 ok.
 */
public class UpdataClickCountResponse {

    private int code;

    public int getCode() {
        return code;
    }
}
