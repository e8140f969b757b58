/*
 * Implements the shop model by sending each request through MainRequest and parsing the JSON reply
 * with Gson into ShopIndexMerchantBean or SearchGoods. A reply code of "1" passes the bean's data
 * to the listener's onSuccess; otherwise onFail is called, with "网络错误" for transport errors.
 */
package com.calnovan.client.business.shop.model;

import android.text.TextUtils;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.business.shop.bean.SearchGoods;
import com.calnovan.client.business.shop.bean.ShopIndexMerchantBean;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

public class IShopIndexImpl implements IShopIndex {
    private static final String TAG = "IShopIndexImpl";

    @Override
    public void getMerchantInfo(String merchantId, final BaseCallbackListener listener) {
        MainRequest.getMerchantInfo(merchantId, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String respond) {
                // An empty reply gives onFail with an empty code, while a reply Gson cannot parse
                // gives no callback at all.
                if (!TextUtils.isEmpty(respond)) {
                    ShopIndexMerchantBean shopIndexMerchantBean = GsonUtil.fromGson(respond, ShopIndexMerchantBean.class);
                    if (shopIndexMerchantBean != null) {
                        String code = shopIndexMerchantBean.getCode();
                        if ("1".equals(code)) {
                            listener.onSuccess(shopIndexMerchantBean.getData());
                        } else {
                            // Other server codes are passed on with the server's own code and
                            // message.
                            listener.onFail(code, shopIndexMerchantBean.getMsg());
                        }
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

    @Override
    public void getSearchGoods(String merchantId, String categoryId, String keywords, String orderType, String pages, String rows, final BaseCallbackListener listener) {
        MainRequest.searchGoods(merchantId, categoryId, keywords, orderType, pages, rows, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String respond) {
                if (!TextUtils.isEmpty(respond)) {
                    SearchGoods searchGoods = GsonUtil.fromGson(respond, SearchGoods.class);
                    if (searchGoods != null) {
                        String code = searchGoods.getCode();
                        if ("1".equals(code)) {
                            listener.onSuccess(searchGoods.getData());
                            // The return keeps the success path from falling through to onFail.
                            // Empty, unparsable and non-"1" replies all end in the same onFail
                            // with an empty code, so the server's code and message are not passed
                            // on.
                            return;
                        }
                    }
                }
                listener.onFail("", "返回信息错误");
            }

            @Override
            public void onFail(Call call, IOException e) {
                listener.onFail("", "网络错误");
            }
        });
    }
}
