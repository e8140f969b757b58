/*
 * Serializable holder for WeChat Pay request fields parsed from server JSON; WxPay copies them
 * into a PayReq, and exPackage becomes packageValue.
 */
package com.calnovan.client.common.pay.wxpay;

import java.io.Serializable;

public final class WPayInfo implements Serializable {
    public String code;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timestamp;
    public String exPackage;
    public String sign;
    public String message;
}
