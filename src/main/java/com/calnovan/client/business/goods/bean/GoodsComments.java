/*
 * Holds one page of a goods item's comments as received: a status code, then page data with totals
 * and the list of comments. Every number, including page counts and scores, is kept as a string. A
 * caller that pages or sorts must parse it and handle null or non-numeric text itself.
 */
package com.calnovan.client.business.goods.bean;

import java.util.List;

/**
 * Reply of /comment/goodsComments.json: one page of a goods item's comments.
 */
public class GoodsComments {

    private String code;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * currentPageNum and totalPage let a caller tell whether more pages remain; nothing here
         * compares them.
         */
        private String totalCommentNum;
        private String currentPageNum;
        private String totalPage;
        private List<Comments> commentList;

        public String getTotalCommentNum() {
            return totalCommentNum;
        }

        public String getCurrentPageNum() {
            return currentPageNum;
        }

        public String getTotalPage() {
            return totalPage;
        }

        public List<Comments> getCommentList() {
            return commentList;
        }

        /**
         * Has the same five fields as GoodsDetailBean.DataEntity.CommentsEntity, but it is a
         * separate type, so instances of the two cannot be used in place of each other.
         */
        public static class Comments {

            private String userPhone;
            private String userPicUrl;
            private String commentScore;
            private String commentContent;
            private String commentCreateTime;

            public String getUserPhone() {
                return userPhone;
            }

            public String getUserPicUrl() {
                return userPicUrl;
            }

            public String getCommentScore() {
                return commentScore;
            }

            public String getCommentContent() {
                return commentContent;
            }

            public String getCommentCreateTime() {
                return commentCreateTime;
            }
        }
    }
}
