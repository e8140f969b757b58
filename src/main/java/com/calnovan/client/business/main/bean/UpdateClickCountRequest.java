/*
 * Records which page, button and ad were clicked, plus an optional goods or brand child ID, for a
 * click-count update request. Three constructors let callers fill all four fields, the first
 * three, or none, and the setters cover the rest.
 */
package com.calnovan.client.business.main.bean;

/**
 * 请求服务器，更新点击统计请求
 */

public class UpdateClickCountRequest {
    private String clickPage; //点击的界面
    private String clickButton; //点击的按钮类型
    private String clickId; //广告id
    private String clickChildId; //商品或品牌的ID


    public void setClickPage(String clickPage) {
        this.clickPage = clickPage;
    }

    public void setClickButton(String clickButton) {
        this.clickButton = clickButton;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setClickChildId(String clickChildId) {
        this.clickChildId = clickChildId;
    }

    public String getClickPage() {

        return clickPage;
    }

    public String getClickButton() {
        return clickButton;
    }

    public String getClickId() {
        return clickId;
    }

    public String getClickChildId() {
        return clickChildId;
    }

    public UpdateClickCountRequest(String clickPage, String clickButton, String clickId, String clickChildId) {
        this.clickPage = clickPage;
        this.clickButton = clickButton;
        this.clickId = clickId;
        this.clickChildId = clickChildId;
    }

    /**
     * Leaves clickChildId null, for clicks that do not target a goods or brand item.
     */
    public UpdateClickCountRequest(String clickPage, String clickButton, String clickId) {
        this.clickPage = clickPage;
        this.clickButton = clickButton;
        this.clickId = clickId;
    }

    /**
     * All four fields start null; fill them through the setters.
     */
    public UpdateClickCountRequest() {
    }
}
