/*
 * Callbacks the shop presenter uses to hand merchant details and pages of goods search results
 * back to the screen.
 */
package com.calnovan.client.business.shop.view;

import com.calnovan.client.business.shop.bean.SearchGoods;
import com.calnovan.client.business.shop.bean.ShopIndexMerchantBean;

/**
 * Title：IShopIndexView
 * Description: 店铺首页
 */
public interface IShopIndexView {
    void setMerchantInfo(ShopIndexMerchantBean.DataEntity data);

    void setSearchGoods(SearchGoods.DataEntity data);
}
