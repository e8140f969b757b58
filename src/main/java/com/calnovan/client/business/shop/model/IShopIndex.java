/*
 * Declares the model calls for a merchant's shop page; both return void and report their results
 * through a BaseCallbackListener.
 */
package com.calnovan.client.business.shop.model;

import com.calnovan.client.business.base.BaseCallbackListener;

public interface IShopIndex {
    /**
     * 获取商家首页信息
     *
     * @param merchantId 商家id
     * @param listener   回调
     */
    void getMerchantInfo(String merchantId, BaseCallbackListener listener);

    /**
     * 获取商品列表
     */
    void getSearchGoods(String merchantId, String categoryId, String keywords, String orderType, String pages, String rows, BaseCallbackListener listener);
}
