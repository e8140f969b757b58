/*
 * Read-only reply of a string code and message, plus a data entry holding the new address id as a
 * string; only getters exist.
 */
package com.calnovan.client.business.goods.bean;

/**
 * Reply of /mall/addOrderAddress.json as read by the order confirmation: the new address's id.
 */
public class AddOrderAddress {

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

    public static class DataEntity {

        /**
         * Reached through getData, which returns null when the reply carries no data, so check
         * that first.
         */
        private String addressId;

        public String getAddressId() {
            return addressId;
        }
    }
}
