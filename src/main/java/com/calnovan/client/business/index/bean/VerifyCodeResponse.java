/*
 * Here code is a String, unlike the int codes of the other replies, so test it with
 * "1".equals(code), not ==.
 */
package com.calnovan.client.business.index.bean;

/**
 * Reply of /user/sendVerifyCode.json: code "1" when the SMS was sent.
 */
public class VerifyCodeResponse {

    public String code;
    public String msg;

    @Override
    public String toString() {
        return "VerifyCodeResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
