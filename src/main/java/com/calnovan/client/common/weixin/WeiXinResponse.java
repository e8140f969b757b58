/*
 * Two public fields, set once by the constructor and read directly by subscribers.
 */
package com.calnovan.client.common.weixin;

/**
 * EventBus copy of the WeChat sign-in answer (WXEntryActivity): errCode 0 ok, code the auth code.
 */
public class WeiXinResponse {

    public int errCode;
    public String code;

    public WeiXinResponse(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }
}
