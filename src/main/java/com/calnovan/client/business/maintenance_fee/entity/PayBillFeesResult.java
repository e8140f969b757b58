/*
 * Holds an online-payment reply as public fields that are read and written directly, with no
 * accessors. It has a code, a msg and a Data block carrying the order number, merchant, card tail
 * and trade state.
 */
package com.calnovan.client.business.maintenance_fee.entity;

/**
 * Description: 线上缴费响应实体
 */
public final class PayBillFeesResult {

    public static final class Data{
        public  int uuid;

        /**
         * 订单号
         */
        public  String trade_no;
        
        /**
         * 商家标识码
         */
        public String gate_id;

        /**
         * 商家名称
         */
        public  String gate_name;

        /**
         * 卡号后四位
         */
        public String last_four_cardid;

        /**
         * 交易状态
         */
        public String trade_state;

        /**
         * 是否允许预缴费
         */
        public boolean agree_pay;
    }

    /**
     * Starts at 1 unless it is overwritten.
     */
    public int code = 1;

    public Data data;


    public String msg;
}
