/*
 * Carries the mobile number for the SMS code request. The field is public and is set once by the
 * constructor.
 */
package com.calnovan.client.business.index.bean;

/**
 * Body of /user/sendVerifyCode.json.
 */
public class VerifyCodeRequest {

    public String mobile;

    public VerifyCodeRequest(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        return "VerifyCodeRequest{" +
                "mobile='" + mobile + '\'' +
                '}';
    }
}
