/*
 * Declares the shop page requests that a view can trigger.
 */
package com.calnovan.client.business.shop.presenter;

public interface IShopIndexPresenter {
    void getMerchantInfo(String merchantId);

    void getSearchGoods(String merchantId, String categoryId, String keywords, String orderType, String pages, String rows);
}
