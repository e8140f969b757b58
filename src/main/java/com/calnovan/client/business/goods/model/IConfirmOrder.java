/*
 * Order operations for confirming a purchase, attaching an address and confirming payment, each
 * answering through a BaseCallbackListener instead of a return value.
 */
package com.calnovan.client.business.goods.model;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.goods.bean.AddOrderAddressPost;
import com.calnovan.client.business.goods.bean.GoodsPurchasePost;

public interface IConfirmOrder {
    void confirmOrder(GoodsPurchasePost goodsPurchasePost, BaseCallbackListener callbackListener);

    void addOrderAddress(AddOrderAddressPost addOrderAddressPost, BaseCallbackListener callbackListener);

    /**
     * Arguments are positional; IConfirmOrderImpl renames them but keeps this order.
     */
    void payConfirm(String orderId, String orderPayNum, String paymentId, BaseCallbackListener callbackListener);
}
