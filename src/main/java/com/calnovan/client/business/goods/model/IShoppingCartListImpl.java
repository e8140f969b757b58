/*
 * Loads the shopping cart listing through MainRequest, parses the JSON into ShoppingCartListBean
 * and reports to the listener: the data block on code "1", and the server's code and message
 * otherwise.
 */
package com.calnovan.client.business.goods.model;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.goods.bean.ShoppingCartListBean;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

public class IShoppingCartListImpl implements IShoppingCartList {

    private static final String TAG = "IShoppingCartListImpl";

    @Override
    public void loadShoppingCartList(final BaseCallbackListener callbackListener) {
        MainRequest.getShoppingCartList(new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String jsonResult) {
                // No empty-body check comes before parsing; a null parse result leads to the
                // generic response error below.
                ShoppingCartListBean shoppingCartListBean = GsonUtil.fromGson(jsonResult, ShoppingCartListBean.class);
                if (shoppingCartListBean != null) {
                    String code = shoppingCartListBean.getCode();
                    if ("1".equals(code)) {
                        ShoppingCartListBean.DataEntity dataEntity = shoppingCartListBean.getData();
                        // The DataEntity goes out as is, so the listener may receive null if the
                        // reply had no data key.
                        callbackListener.onSuccess(dataEntity);
                    } else {
                        callbackListener.onFail(code, shoppingCartListBean.getMsg());
                    }
                } else {
                    callbackListener.onFail("", "返回信息错误");
                }

            }

            @Override
            public void onFail(Call call, IOException e) {
                // Network failures carry an empty code, which sets them apart from codes sent by
                // the server.
                callbackListener.onFail("", "网络错误");
            }
        });
    }
}
