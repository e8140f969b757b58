/*
 * Comment request built step by step through setters before it is sent. It mirrors the reply of
 * the comment list, with order-level scores plus a list of per-goods comments. The list is handed
 * out by reference, so each AssessGoods can be edited in place, for example with setCommentScore
 * as the stars change. toString prints each item through AssessGoods.toString.
 */
package com.calnovan.client.business.main.bean;

import java.util.List;

/**
 * Body of /comment/addComment.json: the comment on one order (scores "0" to "5").
 */
public class AssessRequest {

    /**
     * orderId, merchantId and the two scores have setters but no getters.
     */
    private String orderId;
    private String merchantId;
    private String serviceScore;
    private String deliverSpeedScore;
    /**
     * Stays null until setGoodsCommentList is called.
     */
    private List<AssessGoods> goodsCommentList;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setServiceScore(String serviceScore) {
        this.serviceScore = serviceScore;
    }

    public void setDeliverSpeedScore(String deliverSpeedScore) {
        this.deliverSpeedScore = deliverSpeedScore;
    }

    /**
     * Returns the stored list, not a copy, so changes to its items are sent with the request.
     */
    public List<AssessGoods> getGoodsCommentList() {
        return goodsCommentList;
    }

    public void setGoodsCommentList(List<AssessGoods> goodsCommentList) {
        this.goodsCommentList = goodsCommentList;
    }

    @Override
    public String toString() {
        return "AssessRequest{" +
                "orderId='" + orderId + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", serviceScore='" + serviceScore + '\'' +
                ", deliverSpeedScore='" + deliverSpeedScore + '\'' +
                ", goodsCommentList=" + goodsCommentList +
                '}';
    }

    /**
     * The comment on one goods item: a score "0" to "5" and a text.
     */
    public static class AssessGoods {

        private String goodsId;
        private String commentScore;
        private String commentContent;

        /**
         * goodsId is fixed here with no setter; only the score and the text can change later.
         */
        public AssessGoods(String goodsId, String commentScore, String commentContent) {
            this.goodsId = goodsId;
            this.commentScore = commentScore;
            this.commentContent = commentContent;
        }

        public String getCommentScore() {
            return commentScore;
        }

        /**
         * Kept as a string, for example "4" for four stars.
         */
        public void setCommentScore(String commentScore) {
            this.commentScore = commentScore;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        @Override
        public String toString() {
            return "AssessGoods{" +
                    "goodsId='" + goodsId + '\'' +
                    ", commentScore='" + commentScore + '\'' +
                    ", commentContent='" + commentContent + '\'' +
                    '}';
        }
    }
}
