/*
 * Holds the server's payment reply: a code and msg plus a nested DataEntity with the values a
 * payment SDK call needs. No field has a setter, so values can only arrive through a
 * reflection-based parser such as the Gson used by OKHttpUtils.
 */
package com.calnovan.client.common.pay;

/**
 * Reply of /mall/goodsPurchase.json and /mall/orderContinueToPay.json: the payment to make.
 */
public class CreateOrderPayResponse {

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
     * attach: the pay order handed to the WeChat or Alipay SDK; mer_priv: the order id;
     * out_trade_no and trade_no: the payment's number.
     */
    public static class DataEntity {

        /**
         * Field names must match the JSON keys exactly; renaming one leaves it null after parsing.
         */
        private String out_trade_no;
        private String trade_no;
        private String mer_priv;
        private String attach;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public String getMer_priv() {
            return mer_priv;
        }

        public String getAttach() {
            return attach;
        }
    }
}
