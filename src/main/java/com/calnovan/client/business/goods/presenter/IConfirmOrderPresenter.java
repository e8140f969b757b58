/*
 * Declares the confirm-order steps: creating an order from a purchase request, saving a delivery
 * address, and confirming payment for an order.
 */
package com.calnovan.client.business.goods.presenter;

import android.content.Context;

import com.calnovan.client.business.goods.bean.GoodsPurchasePost;

/**
 * Description: 商品模块确认订单
 */
public interface IConfirmOrderPresenter {
    void confirmOrder(GoodsPurchasePost message);

    void addOrderAddress(Context context, String buildingNo, String unitNo, String roomNo, String customerName, String customerPhone);

    void payConfirm(String orderId, String orderPayNum, String payType);
}
