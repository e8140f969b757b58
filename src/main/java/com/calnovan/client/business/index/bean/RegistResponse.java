/*
 * Sign-in reply with public code, msg and userInfo fields. getUserInfo returns the same object as
 * the field, not a copy.
 */
package com.calnovan.client.business.index.bean;

/**
 * Reply of /user/login.json: code 1 with the signed-in user.
 */
public class RegistResponse {

    public int code;
    public String msg;
    public UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        // The nested user is printed through UserInfo's own toString.
        return "RegistResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }
}
