/*
 * Loads shop home-page data through a model that the presenter builds for itself, and feeds the
 * result into a ShopIndexView. A successful response first ends the view's loading state and then
 * fills the ad, goods, merchant and category sections. A failure forwards its code and message to
 * the view.
 */
package com.calnovan.client.business.main.presenter;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.main.bean.ShopIndexBean;
import com.calnovan.client.business.main.model.IShopIndexImpl;
import com.calnovan.client.business.main.model.IShopModel;
import com.calnovan.client.business.main.view.ShopIndexView;

//加载商城页面数据的代理
public class IShopIndexDataPresenterImpl implements IShopIndexDataPresenter {
    private static final String TAG = "IShopIndexDataPresenterImpl";

    private ShopIndexView shopIndexView;
    private IShopModel iShopModel;

    public IShopIndexDataPresenterImpl(ShopIndexView shopIndexView) {
        this.shopIndexView = shopIndexView;
        this.iShopModel = new IShopIndexImpl();
    }

    @Override
    public void loadShopIndexData() {
        iShopModel.loadIndexData(new BaseCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                shopIndexView.loadSuccess();
                // Only a ShopIndexBean.DataEntity payload is unpacked. For null or any other type
                // the sections stay untouched, although loadSuccess has already been called.
                if (o instanceof ShopIndexBean.DataEntity) {
                    ShopIndexBean.DataEntity list = (ShopIndexBean.DataEntity) o;
                    shopIndexView.setShopAdData(list.getAd());
                    shopIndexView.setGoodsData(list.getGoods());
                    shopIndexView.setMerchantData(list.getMerchant());
                    shopIndexView.setCategorysData(list.getCategorys());
                }
            }

            @Override
            public void onFail(String code, String msg) {
                //加载失败
                shopIndexView.showFailMsg(code, msg);
            }
        });
    }
}
