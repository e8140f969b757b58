/*
 * Holds one goods item as returned by the server: a status code and a DataEntity with the item's
 * names, prices, merchant details, stock and purchase counts, flags, picture lists and a few
 * comments. All scalars are strings, including flags such as collect and newGoods and counts such
 * as stockNum, so callers decide how to parse and compare them. The nested picture and comment
 * types hold only what a screen needs: a URL per picture and five text fields per comment.
 */
package com.calnovan.client.business.goods.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /mall/goodsInfo.json: one goods item.
 */
public class GoodsDetailBean {

    private String code;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String name;
        /**
         * price and originalPrice stay as text and are never compared here, so any discount
         * display must parse both.
         */
        private String price;
        private String originalPrice;
        private String merchantId;
        private String merchantName;
        private String merchantStatus;
        /**
         * merchantSufficientCondition and freightFree are kept as the server's text; this class
         * attaches no meaning or check to them.
         */
        private String merchantSufficientCondition;
        private String freightFree;
        private String stockNum;
        private String purchaseNum;
        /**
         * canPurchased, purchase, newGoods, upShelves and collect are flags stored as strings.
         * Nothing here maps them to booleans, so a caller comparing them must match the server's
         * exact text with equals.
         */
        private String canPurchased;
        private String purchase;
        private String newGoods;
        private String upShelves;
        private String collect;
        private String commentNum;
        private String contentInfo;
        /**
         * The two picture lists have separate element types with identical content: focusPic and
         * displayPic each hold only a picUrl.
         */
        private List<FocusPicEntity> focusPic;
        private List<DisplayPicEntity> displayPic;
        /**
         * Declared as ArrayList rather than List, so getComments exposes the concrete type and a
         * caller can hand it straight to APIs that require an ArrayList.
         */
        private ArrayList<CommentsEntity> comments;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantStatus() {
            return merchantStatus;
        }

        public String getMerchantSufficientCondition() {
            return merchantSufficientCondition;
        }

        public String getFreightFree() {
            return freightFree;
        }

        public String getStockNum() {
            return stockNum;
        }

        public String getPurchaseNum() {
            return purchaseNum;
        }

        public String getCanPurchased() {
            return canPurchased;
        }

        public String getPurchase() {
            return purchase;
        }

        public String getNewGoods() {
            return newGoods;
        }

        public String getUpShelves() {
            return upShelves;
        }

        public String getCollect() {
            return collect;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getContentInfo() {
            return contentInfo;
        }

        public List<FocusPicEntity> getFocusPic() {
            return focusPic;
        }

        public List<DisplayPicEntity> getDisplayPic() {
            return displayPic;
        }

        public ArrayList<CommentsEntity> getComments() {
            return comments;
        }

        /**
         * Only a URL, with no size or order field, so pictures appear in the list's order.
         */
        public static class FocusPicEntity {

            private String picUrl;

            public String getPicUrl() {
                return picUrl;
            }
        }

        public static class DisplayPicEntity {

            private String picUrl;

            public String getPicUrl() {
                return picUrl;
            }
        }

        /**
         * Mirrors GoodsComments.DataEntity.Comments field for field yet is its own type. Code that
         * shows both kinds must handle each type or convert between them.
         */
        public static class CommentsEntity {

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
