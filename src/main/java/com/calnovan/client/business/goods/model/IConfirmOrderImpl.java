/*
 * Sends order operations through MainRequest and turns each raw JSON reply into a
 * BaseCallbackListener call. confirmOrder and addOrderAddress parse the body with GsonUtil and
 * branch on the response code, while payConfirm hands the body on unparsed. An IOException on any
 * of the three requests becomes onFail with an empty code and the network error message.
 */
package com.calnovan.client.business.goods.model;

import android.text.TextUtils;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.goods.bean.AddOrderAddress;
import com.calnovan.client.business.goods.bean.AddOrderAddressPost;
import com.calnovan.client.business.goods.bean.GoodsPurchasePost;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.common.pay.CreateOrderPayResponse;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

public class IConfirmOrderImpl implements IConfirmOrder {

    private static final String TAG = "IConfirmOrderImpl";


    @Override
    public void confirmOrder(GoodsPurchasePost goodsPurchasePost, final BaseCallbackListener callbackListener) {
        MainRequest.goodsPurchase(goodsPurchasePost, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String jsonResult) {
                if (!TextUtils.isEmpty(jsonResult)) {
                    CreateOrderPayResponse response = GsonUtil.fromGson(jsonResult, CreateOrderPayResponse.class);
                    if (response != null) {
                        // Unlike the other replies here, CreateOrderPayResponse exposes an int
                        // code, so success is the number 1, and a failing code is turned into text
                        // for onFail; for example, 0 becomes "0".
                        int code = response.getCode();
                        if (code == 1) {
                            // The whole response object goes to the listener, not just its data
                            // part.
                            callbackListener.onSuccess(response);
                        } else {
                            callbackListener.onFail(code+"", response.getMsg());
                        }
                        // Returning here keeps a parsed reply from also reaching the generic
                        // failure below, which is reached only for an empty body or a null parse.
                        return;
                    }
                }
                callbackListener.onFail("", "返回信息错误");
            }

            @Override
            public void onFail(Call call, IOException e) {
                callbackListener.onFail("", "网络错误");
            }
        });
    }

    @Override
    public void addOrderAddress(AddOrderAddressPost addOrderAddressPost, final BaseCallbackListener callbackListener) {
        MainRequest.addOrderAddress(addOrderAddressPost, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String jsonResult) {
                if (!TextUtils.isEmpty(jsonResult)) {
                    AddOrderAddress response = GsonUtil.fromGson(jsonResult, AddOrderAddress.class);
                    if (response != null) {
                        String code = response.getCode();
                        if ("1".equals(code)) {
                            // Only the data part reaches the listener, after the same String code
                            // "1" check used by the other beans.
                            callbackListener.onSuccess(response.getData());
                        } else {
                            callbackListener.onFail(code, response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                callbackListener.onFail("", "网络错误");
            }
        });
    }

    @Override
    public void payConfirm(String orderPayId, String orderPayNo, String paymmentId, final BaseCallbackListener callbackListener) {
        MainRequest.payConfirm(orderPayId, orderPayNo, paymmentId, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String jsonResult) {
                // No parsing or code check is done: any body the server sends, even an error
                // reply, arrives as onSuccess with the raw String.
                callbackListener.onSuccess(jsonResult);
            }

            @Override
            public void onFail(Call call, IOException e) {
                callbackListener.onFail("", "网络错误");
            }
        });
    }

}
