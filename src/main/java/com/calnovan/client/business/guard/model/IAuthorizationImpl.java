/*
 * Fetches and deletes the keys the user has issued, wrapping each GuardRequest call in a callback
 * that parses the response with GsonUtil. Code "1" means success; other codes pass the server's
 * code and message to onFail, and an empty body or null parse result reports the generic "返回信息错误"
 * (bad response) with an empty code.
 */
package com.calnovan.client.business.guard.model;

import android.text.TextUtils;

import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.guard.GuardRequest;
import com.calnovan.client.business.guard.bean.MyIssuedKey;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

public class IAuthorizationImpl implements IAuthorization {
    private static final String TAG = "IAuthorizationImpl";
    @Override
    public void getMyIssuedKey(final BaseCallbackListener listener) {
        GuardRequest.myIssuedKey(new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                if(!TextUtils.isEmpty(response)){
                    MyIssuedKey myIssuedKey = GsonUtil.fromGson(response, MyIssuedKey.class);
                    if(myIssuedKey != null){
                        String code = myIssuedKey.getCode();
                        if("1".equals(code)){
                            // Success delivers only getData() of the parsed MyIssuedKey, not the
                            // wrapper with code and message.
                            listener.onSuccess(myIssuedKey.getData());
                        } else {
                            listener.onFail(code, myIssuedKey.getMsg());
                        }
                        // Return after any parsed response so that only empty or unparsed bodies
                        // reach the generic failure below.
                        return;
                    }
                }
                listener.onFail("", "返回信息错误");
            }

            @Override
            public void onFail(Call call, IOException e) {
                listener.onFail("", "返回信息错误");
            }
        });
    }

    @Override
    public void deleteIssuedKey(String id, final BaseCallbackListener listener) {
        GuardRequest.deleteIssuedKey(id, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                if(!TextUtils.isEmpty(response)){
                    BaseBean baseBean = GsonUtil.fromGson(response, BaseBean.class);
                    if(baseBean != null){
                        String code = baseBean.getCode();
                        if("1".equals(code)){
                            // Deletion success passes the parsed BaseBean itself.
                            listener.onSuccess(baseBean);
                        } else {
                            listener.onFail(code, baseBean.getMsg());
                        }
                        return;
                    }
                }
                listener.onFail("", "返回信息错误");
            }

            @Override
            public void onFail(Call call, IOException e) {
                // I/O errors map to the network-error text "网络错误" with an empty code.
                listener.onFail("", "网络错误");
            }
        });
    }

}
