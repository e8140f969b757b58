/*
 * Maps one page of goods search results: a string code, then data with the current and total page
 * numbers as text and this page's goods. Goods has the same fields as the home reply's
 * GoodsEntity. It is a separate class with no setter, so the two cannot be swapped without
 * conversion.
 */
package com.calnovan.client.business.shop.bean;

import java.util.List;

/**
 * Reply of /search/searchGoods.json: one page of goods.
 */
public class SearchGoods {

    private String code;
    /**
     * Stays null unless the reply has a data member, so check it before reading the page.
     */
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Page numbers are strings such as "2" and "5". Compare them after Integer.parseInt, since
         * text comparison puts "10" before "9".
         */
        private String currentPageNo;
        private String totalPageNo;
        /**
         * Only this page's goods; earlier pages must be kept by the caller.
         */
        private List<Goods> goods;

        public String getCurrentPageNo() {
            return currentPageNo;
        }

        public String getTotalPageNo() {
            return totalPageNo;
        }

        public List<Goods> getGoods() {
            return goods;
        }

        public static class Goods {

            private String goodsId;
            private String goodsName;
            private String goodsPic;
            private String merchantId;
            private String merchantName;
            /**
             * price and origPrice are text and must be parsed before any arithmetic.
             */
            private String price;
            private String origPrice;
            /**
             * discount, newGoods and purchase are flag strings, as in GoodsEntity of the home
             * reply.
             */
            private String discount;
            private String newGoods;
            private String purchase;

            public String getGoodsId() {
                return goodsId;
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
    }
}
