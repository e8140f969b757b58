/*
 * Sign-in request body, filled only through the two constructors because the private fields have
 * no setters. The fields that type does not use are left as the caller passed them. Only type is
 * public, so it is the one value that can change after construction.
 */
package com.calnovan.client.business.index.bean;

/**
 * Body of /user/login.json; type "1" WeChat (openid, headimgurl, nickname), "2" phone (phone, verifyCode).
 * mid is the push id.
 */
public class RegistRequest {

    /**
     * Public and mutable, unlike every other field here.
     */
    public String type;
    private String phone;
    private String verifyCode;
    private String openid;
    private String headimgurl;
    private String nickname;
    private String mid;

    /**
     * Leaves mid null; use the seven-argument form when the push id is known.
     */
    public RegistRequest(String type, String phone, String verifyCode, String openid, String headimgurl, String nickname) {
        this.type = type;
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.openid = openid;
        this.headimgurl = headimgurl;
        this.nickname = nickname;
    }

    public RegistRequest(String type, String phone, String verifyCode, String openid, String headimgurl, String nickname, String mid) {
        this.type = type;
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.openid = openid;
        this.headimgurl = headimgurl;
        this.nickname = nickname;
        this.mid = mid;
    }

    @Override
    public String toString() {
        // Prints every field, with mid shown as null when the six-argument constructor was used.
        return "RegistRequest{" +
                "type='" + type + '\'' +
                ", phone='" + phone + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", openid='" + openid + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", mid='" + mid + '\'' +
                '}';
    }
}
