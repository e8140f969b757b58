/*
 * Models a home-page response: a code and a message, plus a DataEntity that holds ad, goods,
 * merchant and category lists and a phone number. Every field starts null and is filled only
 * through its setter. Each getter returns the stored reference itself, so a caller that edits a
 * returned list edits the bean. Categories carry their own ad and goods lists with the same
 * element types as the top level, and merchants carry five string fields.
 */
package com.calnovan.client.business.main.bean;

import java.util.List;

/**
 * 主页请求返回的json串解析
 */

public class ShopIndexBean {

    private static final String TAG = "ShopIndexMerchantBean";

    private String code;
    private String msg;
    /**
     * Stays null until setData runs, so callers reaching the lists through getData must check it
     * first.
     */
    private DataEntity data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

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
     * Groups the payload lists. The ad and goods elements use the nested types of
     * IndexBean.DataEntity rather than types declared here, so a change to those types changes
     * what this class holds.
     */
    public static class DataEntity {
        private List<IndexBean.DataEntity.AdEntity> ad;
        private List<IndexBean.DataEntity.GoodsEntity> goods;
        private List<MerchantEntity> merchant;
        private List<CategorysEntity> categorys;
        /**
         * Phone is the only single value in the payload and is null when never set.
         */
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAd(List<IndexBean.DataEntity.AdEntity> ad) {
            this.ad = ad;
        }

        public void setGoods(List<IndexBean.DataEntity.GoodsEntity> goods) {
            this.goods = goods;
        }

        public void setMerchant(List<MerchantEntity> merchant) {
            this.merchant = merchant;
        }

        public void setCategorys(List<CategorysEntity> categorys) {
            this.categorys = categorys;
        }

        public List<IndexBean.DataEntity.AdEntity> getAd() {
            return ad;
        }

        public List<IndexBean.DataEntity.GoodsEntity> getGoods() {
            return goods;
        }

        public List<MerchantEntity> getMerchant() {
            return merchant;
        }

        public List<CategorysEntity> getCategorys() {
            return categorys;
        }

        /**
         * One category, with its ID, name and picture URL, plus ad and goods lists scoped to it
         * that use the same element types as DataEntity's own lists.
         */
        public static class CategorysEntity {
            /**
             * categoryId : 类别ID
             * categoryName : 类别名称
             * picUrl : 图片url
             */

            private String categoryId;
            private String categoryName;
            private String picUrl;
            /**
             * Each category stores its own list reference, which is independent of the top-level
             * ad list unless the same list is passed to both setters.
             */
            private List<IndexBean.DataEntity.AdEntity> ad;
            private List<IndexBean.DataEntity.GoodsEntity> goods;

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public void setAd(List<IndexBean.DataEntity.AdEntity> ad) {
                this.ad = ad;
            }

            public void setGoods(List<IndexBean.DataEntity.GoodsEntity> goods) {
                this.goods = goods;
            }

            public String getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public List<IndexBean.DataEntity.AdEntity> getAd() {
                return ad;
            }

            public List<IndexBean.DataEntity.GoodsEntity> getGoods() {
                return goods;
            }

        }

        /**
         * One brand entry. Its five string fields carry the keys listed in the comment below, and
         * all of them stay null until set.
         */
        public static class MerchantEntity {

            /**
             * "merchantId":"品牌ID",
             * "merchantName":"品牌名称",
             * "merchantNew":"品牌新闻",
             * "merchantContent":"品牌简介",
             * "merchantPic":"品牌LOGO"
             */


            private String merchantId;
            private String merchantName;
            /**
             * Stores the logo value exactly as given; nothing here checks that it is a usable URL.
             */
            private String merchantPic;
            private String merchantNew;
            private String merchantContent;


            public void setMerchantId(String merchantId) {
                this.merchantId = merchantId;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public void setMerchantPic(String merchantPic) {
                this.merchantPic = merchantPic;
            }

            public void setMerchantNew(String merchantNew) {
                this.merchantNew = merchantNew;
            }

            public void setMerchantContent(String merchantContent) {
                this.merchantContent = merchantContent;
            }

            public String getMerchantId() {
                return merchantId;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public String getMerchantPic() {
                return merchantPic;
            }

            public String getMerchantNew() {
                return merchantNew;
            }

            public String getMerchantContent() {
                return merchantContent;
            }
        }
    }
}
