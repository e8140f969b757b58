/*
 * Callbacks through which the presenter pushes ads, featured goods, merchants and categories into
 * the view, signals that a load finished, and reports a failure as a code and a message that
 * ShopFragment turns into a fallback layout.
 */
package com.calnovan.client.business.main.view;

import com.calnovan.client.business.main.bean.IndexBean;
import com.calnovan.client.business.main.bean.ShopIndexBean;

import java.util.List;

public interface ShopIndexView {
    public void loadSuccess();

    public void setShopAdData(List<IndexBean.DataEntity.AdEntity> adEntity);

    public void setGoodsData(List<IndexBean.DataEntity.GoodsEntity> goodsEntity);

    public void setMerchantData(List<ShopIndexBean.DataEntity.MerchantEntity> merchantEntity);

    public void setCategorysData(List<ShopIndexBean.DataEntity.CategorysEntity> categorysEntity);

    /**
     * 显示失败状态布局
     * @param code
     * @param msg
     */
    public void showFailMsg(String code,String msg);
}
