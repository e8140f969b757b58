/*
 * Carries out the add-authorization calls by pairing each GuardRequest method with a callback that
 * parses the string response with GsonUtil and translates it for the BaseCallbackListener. A
 * response counts as success only when its code is "1"; otherwise the server's code and message go
 * to onFail, and transport errors report a network error with an empty code.
 */
package com.calnovan.client.business.guard.model;

import android.text.TextUtils;

import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.guard.GuardRequest;
import com.calnovan.client.business.guard.bean.AddAuthorization;
import com.calnovan.client.business.guard.bean.MyAttestation;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

public class IAddAuthorizationImpl implements IAddAuthorization {
    private static final String TAG = "IAddAuthorizationImpl";

    @Override
    public void createIssuedKey(String id, String roomId, String name, String phone, String type, String authorizationTime, final BaseCallbackListener listener) {
        GuardRequest.createIssuedKey(id, roomId, name, phone, type, authorizationTime, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                // An empty body or a null parse result both fall through to the generic failure
                // below.
                if (!TextUtils.isEmpty(response)) {
                    AddAuthorization addAuthorization = GsonUtil.fromGson(response, AddAuthorization.class);
                    if (addAuthorization != null) {
                        String code = addAuthorization.getCode();
                        if ("1".equals(code)) {
                            // Success hands over the whole AddAuthorization bean, not only its
                            // data part.
                            listener.onSuccess(addAuthorization);
                        } else {
                            // The server's code is forwarded as is, so callers can tell server
                            // rejections from local failures, which in this class always use an
                            // empty code.
                            listener.onFail(code, addAuthorization.getMsg());
                        }
                        // Returning here keeps a parsed response, success or not, from also
                        // reaching the generic failure.
                        return;
                    }
                }
                listener.onFail("", "返回信息错误");
            }

            @Override
            public void onFail(Call call, IOException e) {
                // Any IOException maps to the fixed text "网络错误", meaning network error; the
                // exception itself is not passed on.
                listener.onFail("", "网络错误");
            }
        });
    }

    @Override
    public void myKey(String type, final BaseCallbackListener listener) {
        GuardRequest.myKey(type, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    MyAttestation myAttestation = GsonUtil.fromGson(response, MyAttestation.class);
                    if (myAttestation != null) {
                        String code = myAttestation.getCode();
                        if ("1".equals(code)) {
                            // Here success delivers only getData() from the parsed bean.
                            listener.onSuccess(myAttestation.getData());
                        }
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                listener.onFail("", "网络错误");
            }
        });
    }

    @Override
    public void updateIssuedKey(String id, String name, String authorizationTime, final BaseCallbackListener listener) {
        GuardRequest.updateIssuedKey(id, name, authorizationTime, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                if (TextUtils.isEmpty(response)) return;
                BaseBean baseBean = GsonUtil.fromGson(response, BaseBean.class);
                if (baseBean != null) {
                    String code = baseBean.getCode();
                    if ("1".equals(code)) {
                        listener.onSuccess(baseBean);
                    } else {
                        listener.onFail(code, baseBean.getMsg());
                    }
                } else {
                    // A null parse result gets the generic "返回信息错误" message, meaning a bad
                    // response, with an empty code.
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
