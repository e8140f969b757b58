/*
 * Loads the user's own keys for one role type through GuardRequest.myKey and turns the parsed
 * response into a BaseCallbackListener result.
 */
package com.calnovan.client.business.guard.model;

import android.text.TextUtils;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.guard.GuardRequest;
import com.calnovan.client.business.guard.bean.MyAttestation;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

public class IMyAttestationImpl implements IMyAttestation {
    private static final String TAG = "IMyAttestationImpl";

    @Override
    public void getMyKey(String type, final BaseCallbackListener listener) {
        // The type string is passed straight to the server; the adapters read "1" as owner, "2"
        // family, "3" tenant.
        GuardRequest.myKey(type, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    MyAttestation myAttestation = GsonUtil.fromGson(response, MyAttestation.class);
                    if (myAttestation != null) {
                        String code = myAttestation.getCode();
                        if ("1".equals(code)) {
                            // Code "1" delivers only getData(); any other parsed code passes the
                            // server's code and message to onFail.
                            listener.onSuccess(myAttestation.getData());
                        } else {
                            listener.onFail(code, myAttestation.getMsg());
                        }
                        return;
                    }
                }
                // Reached only when the body is empty or GsonUtil returns null, since every parsed
                // response returns above.
                listener.onFail("", "返回信息错误");
            }

            @Override
            public void onFail(Call call, IOException e) {
                listener.onFail("", "网络错误");
            }
        });
    }
}
