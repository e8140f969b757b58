/*
 * Immutable profile of three strings, set once in the constructor and read through getters.
 */
package com.calnovan.client.common.weixin;

/**
 * The WeChat profile of the user.
 */
public class WeiXinInfo {

    private String openid;
    private String nickname;
    private String headimgurl;

    public WeiXinInfo(String openid, String nickname, String headimgurl) {
        this.openid = openid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    /**
     * Each value is wrapped in single quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "WeiXinInfo{" +
                "openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }
}
