/*
 * Holds the signed-in user's id and phone. There are no setters and no constructor arguments, so
 * the values can only arrive through reflection.
 */
package com.calnovan.client.business.index.bean;

/**
 * The signed-in user; id is sent back as _t on every request.
 */
public class UserInfo {

    private String id;
    private String phone;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
