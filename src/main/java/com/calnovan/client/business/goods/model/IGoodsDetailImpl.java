/*
 * Runs goods detail requests through MainRequest and converts each JSON reply into a
 * BaseCallbackListener call. Each method parses the body with GsonUtil into its own bean, treats
 * the String code "1" as success and hands on either the bean's data or, for favourites, its
 * message. The methods differ in how failures are reported: some forward the server's code and
 * message, while loadGoodsDetailData collapses them into a generic error. A network IOException in
 * each of the four methods yields onFail with an empty code.
 */
package com.calnovan.client.business.goods.model;

import android.text.TextUtils;

import com.calnovan.client.business.base.AddShoppingCart;
import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.goods.bean.ConfirmGoods;
import com.calnovan.client.business.goods.bean.ConfirmGoodsPost;
import com.calnovan.client.business.goods.bean.GoodsDetailBean;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

public class IGoodsDetailImpl implements IGoodsDetail {

    private static final String TAG = "IGoodsDetailImpl";

    @Override
    public void loadGoodsDetailData(String goodsid, final BaseCallbackListener callbackListener) {
        MainRequest.getGoodsDetail(goodsid, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String jsonResult) {
                // Any reply that is empty, parses to null or carries a code other than "1" ends at
                // the same generic failure, so the server's own code and message are not passed on
                // here.
                if (!TextUtils.isEmpty(jsonResult)) {
                    GoodsDetailBean goodsDetailBean = GsonUtil.fromGson(jsonResult, GoodsDetailBean.class);
                    if (goodsDetailBean != null) {
                        String code = goodsDetailBean.getCode();
                        if ("1".equals(code)) {
                            callbackListener.onSuccess(goodsDetailBean.getData());
                            // The return keeps a success from falling through to the failure call.
                            return;
                        }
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
    public void addShoppingCart(String goodsId, String goodsNum, final BaseCallbackListener callbackListener) {
        MainRequest.addShoppingCart(goodsId, goodsNum, "", new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String jsonResult) {
                // The body is handed to GsonUtil without the empty check that the other methods
                // make.
                AddShoppingCart response = GsonUtil.fromGson(jsonResult, AddShoppingCart.class);
                if (response != null) {
                    String code = response.getCode();
                    if ("1".equals(code)) {
                        callbackListener.onSuccess(response.getData());
                    } else {
                        // The server's code and message go to the listener unchanged, so callers
                        // can show the server's own text.
                        callbackListener.onFail(code, response.getMsg());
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
    public void confirmOrder(ConfirmGoodsPost bean, final BaseCallbackListener callbackListener) {
        MainRequest.confirmOrder(bean, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String jsonResult) {
                if (!TextUtils.isEmpty(jsonResult)) {
                    ConfirmGoods response = GsonUtil.fromGson(jsonResult, ConfirmGoods.class);
                    if (response != null) {
                        String code = response.getCode();
                        if ("1".equals(code)) {
                            // The listener receives only the ConfirmGoods data part, typed as
                            // whatever getData returns.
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
    public void addFavourite(String goodsId, String state, final BaseCallbackListener callbackListener) {
        MainRequest.addFavourite(goodsId, state, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String jsonResult) {
                // Every branch here ends in exactly one listener call: an empty body and a null
                // parse each give the response error, code "1" gives success, and any other code
                // forwards the server's code.
                if (!TextUtils.isEmpty(jsonResult)) {
                    BaseBean response = GsonUtil.fromGson(jsonResult, BaseBean.class);
                    if (response != null) {
                        String code = response.getCode();
                        if ("1".equals(code)) {
                            // Success carries the message text rather than a data object; BaseBean
                            // is read here only for code and msg.
                            callbackListener.onSuccess(response.getMsg());
                        } else {
                            callbackListener.onFail(code, response.getMsg());
                        }
                    } else {
                        callbackListener.onFail("", "返回信息错误");
                    }
                } else {
                    callbackListener.onFail("", "返回信息错误");
                }

            }

            @Override
            public void onFail(Call call, IOException e) {
                callbackListener.onFail("", "网络错误");

            }
        });
    }

}
