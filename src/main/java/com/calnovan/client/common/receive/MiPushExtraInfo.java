/*
 * Plain holder for the three string fields of a push message's extra data (action type, target
 * parameter and message id), filled through the constructor or the setters and printed by
 * toString.
 */
package com.calnovan.client.common.receive;

/**
 * Description:小米推送的额外信息
 * @ActionType 1启动app，2打开网站，3小区公告页，5商城首页
 * @targetParam 如果是打开网站推送时，则此参数为推送的网站地址
 */
public class MiPushExtraInfo {
    private String actionType;//打开类型
    private String targetParam;//目标参数
    private String messageId;//消息id，用于统计

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setTargetParam(String targetParam) {
        this.targetParam = targetParam;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getActionType() {
        return actionType;
    }

    public String getTargetParam() {
        return targetParam;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Stores each argument exactly as given; no value is checked against the action-type list in
     * the class comment.
     */
    public MiPushExtraInfo(String actionType, String targetParam, String messageId) {
        this.actionType = actionType;
        this.targetParam = targetParam;
        this.messageId = messageId;
    }

    /**
     * Leaves all three fields null, so each getter returns null until its setter runs.
     */
    public MiPushExtraInfo() {
        super();
    }

    @Override
    public String toString() {
        return "MiPushExtraInfo{" +
                "actionType='" + actionType + '\'' +
                ", targetParam='" + targetParam + '\'' +
                ", messageId='" + messageId + '\'' +
                '}';
    }
}
