/*
 * Maps the home reply into nested classes: a top-level code and message, then data grouping five
 * lists and one Cooperation object. Every value is a string or a list, prices and flags included,
 * so callers parse numbers and compare flag text themselves. PerimeterEntity reuses GoodsEntity
 * for its goods, so one shop's goods have the same shape as the standalone goods list. Only
 * GoodsEntity.goodsId has a setter; everything else is read-only after parsing.
 */
package com.calnovan.client.business.main.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /index.json: the home tab (ads, services, goods, renovation, nearby shop, banner).
 */
public class IndexBean {

    /**
     * The code is a string here, unlike the int code in several other replies, so compare it as
     * text.
     */
    private String code;
    private String msg;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Each list and the Cooperation object stay null unless the reply fills them, so callers need
     * a null check before iterating.
     */
    public static class DataEntity {

        private List<AdEntity> ad;
        private List<ServiceEntity> service;
        private List<GoodsEntity> goods;
        private List<RenovationEntity> renovation;
        private List<PerimeterEntity> perimeter;
        private Cooperation cooperation;

        public List<AdEntity> getAd() {
            return ad;
        }

        public List<ServiceEntity> getService() {
            return service;
        }

        public List<GoodsEntity> getGoods() {
            return goods;
        }

        public List<RenovationEntity> getRenovation() {
            return renovation;
        }

        public List<PerimeterEntity> getPerimeter() {
            return perimeter;
        }

        public Cooperation getCooperation() {
            return cooperation;
        }

        /**
         * jumpType and jumpUrl arrive as a pair of plain strings. What each jumpType value means
         * is decided by the caller, not here.
         */
        public static class AdEntity {

            private String adId;
            private String adPic;
            private String jumpType;
            private String jumpUrl;

            public String getAdId() {
                return adId;
            }

            public String getAdPic() {
                return adPic;
            }

            public String getJumpType() {
                return jumpType;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }

        /**
         * Carries only an id and a targetParam string, both passed through as given.
         */
        public static class ServiceEntity {

            private String serviceId;
            private String targetParam;

            public String getServiceId() {
                return serviceId;
            }

            public String getTargetParam() {
                return targetParam;
            }
        }

        /**
         * discount, newGoods and purchase are "1" when the matching label shows.
         */
        public static class GoodsEntity {

            private String goodsId;
            private String goodsName;
            private String goodsPic;
            private String merchantId;
            private String merchantName;
            /**
             * price and origPrice are text, not numbers. Parse them before comparing or doing
             * arithmetic.
             */
            private String price;
            private String origPrice;
            private String discount;
            private String newGoods;
            private String purchase;

            public String getGoodsId() {
                return goodsId;
            }

            /**
             * This is the only setter in the home reply, letting a caller rewrite the id after
             * parsing.
             */
            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsPic() {
                return goodsPic;
            }

            public String getMerchantId() {
                return merchantId;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public String getPrice() {
                return price;
            }

            public String getOrigPrice() {
                return origPrice;
            }

            public String getDiscount() {
                return discount;
            }

            public String getNewGoods() {
                return newGoods;
            }

            public String getPurchase() {
                return purchase;
            }
        }

        /**
         * signUpPics is a JSON text (read by CommunityDecorateView.setImage).
         */
        public static class RenovationEntity {

            private String signUpPics;

            public String getSignUpPics() {
                return signUpPics;
            }
        }

        public static class PerimeterEntity {

            private String merchantId;
            private String merchantName;
            /**
             * commentScore and monthOrderNum arrive as strings. Convert them before sorting or
             * doing math.
             */
            private String commentScore;
            private String monthOrderNum;
            /**
             * Declared as ArrayList rather than List, so callers get ArrayList methods without a
             * cast.
             */
            private ArrayList<String> tagIds;
            /**
             * Reuses GoodsEntity, so the discount, newGoods and purchase flags behave as in the
             * top-level goods list.
             */
            private List<GoodsEntity> goods;

            public String getMerchantId() {
                return merchantId;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public String getCommentScore() {
                return commentScore;
            }

            public String getMonthOrderNum() {
                return monthOrderNum;
            }

            public ArrayList<String> getTagIds() {
                return tagIds;
            }

            public List<GoodsEntity> getGoods() {
                return goods;
            }
        }

        /**
         * A single object, not a list, so the reply carries at most one of these.
         */
        public static class Cooperation {

            private String id;
            private String picUrl;
            private String jumpUrl;

            public String getId() {
                return id;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }
}
