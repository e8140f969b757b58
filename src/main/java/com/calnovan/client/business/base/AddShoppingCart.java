/*
 * Read-only reply with a string code, a message and a nested data entry carrying the cart total as
 * a string; only getters exist.
 */
package com.calnovan.client.business.base;

/**
 * Reply of /mall/addGoodsToShoppingCart.json.
 */
public class AddShoppingCart {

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
     * totalPrice: the cart's new total.
     */
    public static class DataEntity {

        /**
         * Kept as text, so any arithmetic on the total needs parsing first.
         */
        private String totalPrice;

        public String getTotalPrice() {
            return totalPrice;
        }
    }
}
