/*
 * The three fields are private, with no getters or setters, and are fixed at construction. Only
 * reflection can read them back.
 */
package com.calnovan.client.business.main.bean;

/**
 * Body of /user/bindAccount.json: the WeChat profile to bind to the signed-in user.
 */
public class AddWeiXinInfoRequest {

    private String openid;
    private String nickname;
    private String headimgurl;

    public AddWeiXinInfoRequest(String openid, String nickname, String headimgurl) {
        this.openid = openid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }
}
