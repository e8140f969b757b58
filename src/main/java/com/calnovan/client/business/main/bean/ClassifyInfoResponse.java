/*
 * Reply for one page of a category's goods, nested as code and msg, then data. data holds the
 * page's goods and totalPageNo. totalPageNo is a string, so it must be parsed before it is
 * compared with the pageNo sent in ClassifyInfoRequest. Each ClassifyGoods holds display strings
 * plus three int badge flags.
 */
package com.calnovan.client.business.main.bean;

import java.util.List;

/**
 * Reply of /search/searchGoods.json as read for one category (ClassifyInfoHelper).
 */
public class ClassifyInfoResponse {

    private int code;
    private String msg;
    private ClassifyInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ClassifyInfo getData() {
        return data;
    }

    public static class ClassifyInfo {

        private List<ClassifyGoods> goods;
        /**
         * The total number of pages as a string, for example "3". Parse it before comparing it
         * with the current page.
         */
        private String totalPageNo;

        public List<ClassifyGoods> getGoods() {
            return goods;
        }

        public String getTotalPageNo() {
            return totalPageNo;
        }

        /**
         * discount, newGoods and purchase are flags: 1 shows the matching badge, 2 hides it.
         */
        public static class ClassifyGoods {

            private String goodsId;
            private String goodsName;
            private String goodsPic;
            private String merchantName;
            /**
             * price and origPrice stay strings as received, so any arithmetic needs parsing first.
             */
            private String price;
            private String origPrice;
            /**
             * These three flags are ints, unlike the string fields around them.
             */
            private int discount;
            private int newGoods;
            private int purchase;

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsPic() {
                return goodsPic;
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

            public int getDiscount() {
                return discount;
            }

            public int getNewGoods() {
                return newGoods;
            }

            public int getPurchase() {
                return purchase;
            }
        }
    }
}
