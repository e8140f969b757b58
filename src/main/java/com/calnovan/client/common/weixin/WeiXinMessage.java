/*
 * Bundles a result code, the tag of the requesting screen, a message and the profile; message and
 * profile are read through getters.
 */
package com.calnovan.client.common.weixin;

/**
 * EventBus result of a WeChat sign-in (WeiXinInfoHelper): code 1 with the profile, -1 with a message;
 * tagFrom names the screen that asked.
 */
public class WeiXinMessage {

    /**
     * Public, unlike the other fields, so subscribers read the code directly.
     */
    public int code;
    private String tagFrom;
    private String message;
    private WeiXinInfo weiXinInfo;

    public WeiXinMessage(int code, String tagFrom, String message, WeiXinInfo weiXinInfo) {
        this.code = code;
        this.tagFrom = tagFrom;
        this.message = message;
        this.weiXinInfo = weiXinInfo;
    }

    public String getMessage() {
        return message;
    }

    public WeiXinInfo getWeiXinInfo() {
        return weiXinInfo;
    }
}
