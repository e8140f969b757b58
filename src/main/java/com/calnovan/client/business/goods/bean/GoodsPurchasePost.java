/*
 * Collects the fields that place a confirmed order, filled through setters only: address, remark,
 * merchant, cart, the three amounts, the pay type and the goods list. The goods list reuses
 * ConfirmGoods' Goods type, so the items confirmed earlier can be passed in as they are. Amounts
 * are strings, and nothing here checks that payPrice agrees with totalPrice and freightPrice.
 */
package com.calnovan.client.business.goods.bean;

import java.util.List;

/**
 * Body of /mall/goodsPurchase.json: places the confirmed order (payType "1" WeChat, "2" Alipay).
 */
public class GoodsPurchasePost {

    private String addressId;
    private String remark;
    private String merchantId;
    private String shoppingCartId;
    private String totalPrice;
    private String freightPrice;
    private String payPrice;
    private String payType;
    private List<ConfirmGoods.DataEntity.ConfirmOrder.Goods> purchaseGoodsList;

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setFreightPrice(String freightPrice) {
        this.freightPrice = freightPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPurchaseGoodsList(List<ConfirmGoods.DataEntity.ConfirmOrder.Goods> purchaseGoodsList) {
        this.purchaseGoodsList = purchaseGoodsList;
    }
}
