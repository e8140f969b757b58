/*
 * Bundles a phone number, verify code and new password as public fields, each copied unchanged
 * from the constructor.
 */
package com.calnovan.client.bean.post;

public class PostForgetPasswordInfo {
    public String phone_number;
    public String verify_code;
    public String new_password;

    public PostForgetPasswordInfo(String phone_number, String verify_code, String new_password) {
        this.phone_number = phone_number;
        this.verify_code = verify_code;
        this.new_password = new_password;
    }
}
