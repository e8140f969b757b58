/*
 * Lists the callbacks a confirm-order screen implements to receive order confirmation results,
 * failures, and a newly added delivery address.
 */
package com.calnovan.client.business.goods.view;

import com.calnovan.client.business.goods.bean.AddOrderAddress;
import com.calnovan.client.common.pay.CreateOrderPayResponse;

/**
 * 对应的實現接口
 *
 */

public interface IConfirmOrderView {
    /***
     * 已确认订单不待支付
     */
    void payConfirmSuccess();

    void confirmOrderSuccess(CreateOrderPayResponse response);

    /***
     * 确认订单失败
     */
    void confirmOrderFail(String errFlag,String payTitle);
    /**
     * Takes the same two string arguments as confirmOrderFail.
     */
    void showFailMsg(String errFlag, String payTitle);

    void addOrderAddress(AddOrderAddress.DataEntity data);
}
