/*
 * Carries the page number to fetch and an optional comment-state filter for an order-list request.
 * Both are strings held in public fields, which the accessors also read and write. toString prints
 * both values for logging.
 */
package com.calnovan.client.business.main.bean;

/**
 * 订单列表网络请求消息
 */

public class OrderListRequest {
    public String pageNum; //指定需要获取第几页的数据
    public String commentState; //订单评价状态

    public OrderListRequest(String pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * With the one-argument or no-argument constructor, commentState stays null.
     */
    public OrderListRequest(String pageNum, String commentState) {
        this.pageNum = pageNum;
        this.commentState = commentState;
    }

    public OrderListRequest() {
    }

    public String getCommentState() {
        return commentState;
    }

    public void setCommentState(String commentState) {
        this.commentState = commentState;
    }

    public String getPageNum() {

        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public String toString() {
        return "OrderListRequest{" +
                "pageNum='" + pageNum + '\'' +
                ", commentState='" + commentState + '\'' +
                '}';
    }
}
