/*
 * Loads the shopping cart list through an IShoppingCartListImpl model that the presenter creates
 * itself. It hands the view only the cart entries, not the data entity around them.
 */
package com.calnovan.client.business.goods.presenter;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.goods.bean.ShoppingCartListBean;
import com.calnovan.client.business.goods.model.IShoppingCartList;
import com.calnovan.client.business.goods.model.IShoppingCartListImpl;
import com.calnovan.client.business.goods.view.IShoppingCartListView;

public class IShoppingCartListPresenterImpl implements IShoppingCartListPresenter {

    private static final String TAG = IShoppingCartListPresenterImpl.class.getSimpleName();

    private IShoppingCartListView iShoppingCartListView;
    private IShoppingCartList iShoppingCartList;

    public IShoppingCartListPresenterImpl(IShoppingCartListView iShoppingCartListView){
        this.iShoppingCartListView = iShoppingCartListView;
        iShoppingCartList = new IShoppingCartListImpl();
    }

    @Override
    public void loadShoppingCartList() {
        iShoppingCartList.loadShoppingCartList(new BaseCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // A result that is not a ShoppingCartListBean.DataEntity is dropped with no view
                // call, so the list is neither updated nor reported as failed.
                if (result instanceof ShoppingCartListBean.DataEntity) {
                    ShoppingCartListBean.DataEntity data = (ShoppingCartListBean.DataEntity) result;
                    // The value of getShoppingCarts() is passed through unchecked, so setListData
                    // receives whatever it returns, null included.
                    iShoppingCartListView.setListData(data.getShoppingCarts());
                }
            }

            @Override
            public void onFail(String errMsg, String exception) {
                iShoppingCartListView.showFailMsg(errMsg, exception);
            }
        });
    }
}
