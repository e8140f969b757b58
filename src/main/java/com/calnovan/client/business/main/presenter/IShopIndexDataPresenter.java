/*
 * Contract for a presenter that loads the shop home page's data.
 */
package com.calnovan.client.business.main.presenter;

//商城首页数据的代理接口
public interface IShopIndexDataPresenter {
    void loadShopIndexData();
}
