/*
 * Reply for one order's comments, nested as code and msg, then data. data holds the two
 * order-level scores and the list of goods comments. AssessListAdapter reads goodsName,
 * commentScore, commentContent and goodsPic from each GoodsComment. It turns an empty score into
 * zero stars and a null list into an empty one.
 */
package com.calnovan.client.business.main.bean;

import java.util.List;

/**
 * Reply of /comment/orderCommentPage.json: the comments given on one order.
 */
public class AssessListResponse {

    private int code;
    private String msg;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Scores are numbers as strings ("0" to "5").
     */
    public static class DataEntity {

        /**
         * Order-level scores. The per-item scores are inside goodsCommentList.
         */
        private String deliverSpeedScore;
        private String serviceScore;
        /**
         * Can be passed straight to AssessListAdapter.setData, which turns null into an empty
         * list.
         */
        private List<GoodsComment> goodsCommentList;

        public String getDeliverSpeedScore() {
            return deliverSpeedScore;
        }

        public String getServiceScore() {
            return serviceScore;
        }

        public List<GoodsComment> getGoodsCommentList() {
            return goodsCommentList;
        }

        /**
         * The comment on one goods item of the order; commentScore is "0" to "5".
         */
        public static class GoodsComment {

            /**
             * Not shown by AssessListAdapter; only name, picture, score and text are bound.
             */
            private String goodsId;
            private String goodsName;
            private String goodsPic;
            private String commentScore;
            private String commentContent;

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsPic() {
                return goodsPic;
            }

            /**
             * Parsed with Float.parseFloat by the adapter, so "3" shows three stars.
             */
            public String getCommentScore() {
                return commentScore;
            }

            public String getCommentContent() {
                return commentContent;
            }
        }
    }
}
