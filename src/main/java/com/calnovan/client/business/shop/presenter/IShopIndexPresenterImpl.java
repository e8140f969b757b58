/*
 * Connects the shop page view to its model. Each call forwards its arguments to IShopIndex and, on
 * success, hands the typed result to the matching IShopIndexView setter. The presenter holds the
 * view reference for its whole lifetime and creates its own IShopIndexImpl.
 */
package com.calnovan.client.business.shop.presenter;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.shop.bean.SearchGoods;
import com.calnovan.client.business.shop.bean.ShopIndexMerchantBean;
import com.calnovan.client.business.shop.model.IShopIndex;
import com.calnovan.client.business.shop.model.IShopIndexImpl;
import com.calnovan.client.business.shop.view.IShopIndexView;

public class IShopIndexPresenterImpl implements IShopIndexPresenter {
    private static final String TAG = "IShopIndexPresenterImpl";
    private IShopIndex iShopIndex;
    private IShopIndexView iShopIndexView;

    public IShopIndexPresenterImpl(IShopIndexView iShopIndexView) {
        this.iShopIndexView = iShopIndexView;
        // The model is created here rather than passed in, so this presenter always uses
        // IShopIndexImpl.
        iShopIndex = new IShopIndexImpl();
    }

    @Override
    public void getMerchantInfo(String merchantId) {
        iShopIndex.getMerchantInfo(merchantId, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                // The instanceof check also rejects a null data object, so the view is called only
                // with a non-null merchant entity.
                if (object instanceof ShopIndexMerchantBean.DataEntity) {
                    ShopIndexMerchantBean.DataEntity merchantInfo = (ShopIndexMerchantBean.DataEntity) object;
                    iShopIndexView.setMerchantInfo(merchantInfo);
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    @Override
    public void getSearchGoods(String merchantId, String categoryId, String keywords, String orderType, String pages, String rows) {
        iShopIndex.getSearchGoods(merchantId, categoryId, keywords, orderType, pages, rows, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof SearchGoods.DataEntity) {
                    iShopIndexView.setSearchGoods((SearchGoods.DataEntity) object);
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
}
