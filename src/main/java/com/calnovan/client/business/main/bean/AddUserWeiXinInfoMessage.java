/*
 * The code is a public field set once by the constructor, and subscribers read it directly.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of binding the WeChat account (MySettingHelper): 1 ok, -1 failed.
 */
public class AddUserWeiXinInfoMessage {

    public int code;

    public AddUserWeiXinInfoMessage(int code) {
        this.code = code;
    }
}
