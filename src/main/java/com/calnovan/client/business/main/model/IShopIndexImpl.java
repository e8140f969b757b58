/*
 * Implements IShopModel by requesting the shop index through MainRequest and reporting the parsed
 * ShopIndexBean to a BaseCallbackListener. Code "1" passes the data to onSuccess, and every other
 * outcome calls onFail with a code and a text.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.business.main.bean.ShopIndexBean;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

public class IShopIndexImpl implements IShopModel {
    private static final String TAG = "IShopIndexImpl";

    @Override
    public void loadIndexData(final BaseCallbackListener listener) {
        MainRequest.getShopIndex(new UserCallback<String>() {

            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    ShopIndexBean shopIndexBean = GsonUtil.fromGson(response, ShopIndexBean.class);
                    if (shopIndexBean != null) {
                        String code = shopIndexBean.getCode();
                        if ("1".equals(code)) {
                            listener.onSuccess(shopIndexBean.getData());
                        } else if ("0".equals(code) && shopIndexBean.getData() != null) {
                            String phone = shopIndexBean.getData().getPhone();
                            listener.onFail(code, phone);
                        } else {
                            listener.onFail("", "返回信息错误");
                        }
                    } else {
                        listener.onFail("", "返回信息错误");
                    }

                } else {

                    listener.onFail("", "返回信息错误");
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                listener.onFail("", "网络错误");
            }


        });
    }

}
