/*
 * Bundles registration fields for a phone number. The constructor takes no username, so username
 * is filled from the phone number. A null or empty invite code is stored as null, so an empty
 * string never reaches from_invite_code.
 */
package com.calnovan.client.bean.post;

import android.text.TextUtils;

public class PostRegisterInfo {
    public String phone_number;
    public String username;
    public String password;
    public String verify_code;
    public String from_invite_code;

    public PostRegisterInfo(String phone_number, String password, String verify_code, String from_invite_code) {
        this.phone_number = phone_number;
        this.username = phone_number;
        this.password = password;
        this.verify_code = verify_code;
        this.from_invite_code = TextUtils.isEmpty(from_invite_code) ? null : from_invite_code;
    }
}
