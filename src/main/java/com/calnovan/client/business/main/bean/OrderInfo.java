/*
 * Maps one page of the order list: an int code and message, then Info with the total page count
 * and this page's orders. Each order carries its goods. orderStatus is the only writable field, so
 * a caller can change one order's status in place after parsing.
 */
package com.calnovan.client.business.main.bean;

import java.util.List;

/**
 * Reply of /order/myOrders.json: one page of the user's orders.
 */
public class OrderInfo {

    private int code;
    private String msg;
    /**
     * Stays null unless the reply has a data member, so check it before reading pages.
     */
    private Info data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Info getData() {
        return data;
    }

    public static class Info {

        /**
         * The page count is an int here, unlike SearchGoods, which sends its page numbers as text.
         */
        private int totalPages;
        /**
         * The orders on this page only. A caller holding earlier pages must append these itself.
         */
        private List<Order> dataPerPage;

        public int getTotalPages() {
            return totalPages;
        }

        public List<Order> getDataPerPage() {
            return dataPerPage;
        }

        public static class Order {

            private String orderId;
            private String merchantId;
            private String merchantName;
            private String orderPrice;
            /**
             * An int status, writable through setOrderStatus, the only setter in this reply.
             */
            private int orderStatus;
            /**
             * commented is an int here, while the detail reply sends the matching value as the
             * string orderCommented.
             */
            private int commented;
            private List<Goods> goodsList;

            public String getOrderId() {
                return orderId;
            }

            public String getMerchantId() {
                return merchantId;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public String getOrderPrice() {
                return orderPrice;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }

            public int getCommented() {
                return commented;
            }

            public List<Goods> getGoodsList() {
                return goodsList;
            }

            public static class Goods {

                private String goodsId;
                private String goodsName;
                private String goodsPicUrl;
                /**
                 * goodsNum is an int quantity, unlike the string userBoughtNum of the detail
                 * reply.
                 */
                private int goodsNum;

                public String getGoodsId() {
                    return goodsId;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public String getGoodsPicUrl() {
                    return goodsPicUrl;
                }

                public int getGoodsNum() {
                    return goodsNum;
                }
            }
        }
    }
}
