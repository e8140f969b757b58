/*
 * Wraps one phone number string in the field phone_number.
 */
package com.calnovan.client.bean.post;

public class GetVerifyCode {
    public String phone_number;

    public GetVerifyCode(String phone_number) {
        this.phone_number = phone_number;
    }
}
