/*
 * Implements IIndexModel by sending the index request through MainRequest and the authorization
 * request through GuardRequest, then mapping each JSON reply to one listener call. Both methods
 * follow one rule. String code "1" sends the bean's data to onSuccess, and any other parsed code
 * goes to the failure callback with the server's code and message. An empty body, an unparseable
 * body or a network IOException gives an empty code with a local message, so an empty code marks a
 * client-side failure.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.guard.GuardRequest;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.business.main.bean.GetAuthorization;
import com.calnovan.client.business.main.bean.IndexBean;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

public class IIndexModelImpl implements IIndexModel{
    private static final String TAG = "IIndexModelImpl";

    @Override
    public void loadIndexData(final OnLoadIndexListListener listListener) {

        MainRequest.getIndex(new UserCallback<String>() {

            @Override
            public void onSuccess(Call call, String response) {
                // Both the empty-body case and the null-parse case report the same empty code and
                // message.
                if(!TextUtils.isEmpty(response)){
                    IndexBean indexBean = GsonUtil.fromGson(response, IndexBean.class);
                    if(indexBean !=null){
                        String code =  indexBean.getCode();
                        // The code is compared as a string, and "1".equals makes a null code take
                        // the failure path.
                        if("1".equals(code)){
                            listListener.onSuccess(indexBean.getData());
                        }else {
                            listListener.onFailure(indexBean.getCode(), indexBean.getMsg());
                        }
                    }else{
                        listListener.onFailure("","返回信息错误");
                    }

                }else{
                    listListener.onFailure("","返回信息错误");
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                listListener.onFailure("","网络错误");
            }


        });
    }

    @Override
    public void getAuthorization(final BaseCallbackListener listener) {

        GuardRequest.getAuthorization(new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                if(!TextUtils.isEmpty(response)){
                    GetAuthorization getAuthorization = GsonUtil.fromGson(response, GetAuthorization.class);
                    if(getAuthorization !=null){
                        String code =  getAuthorization.getCode();
                        if("1".equals(code)){
                            listener.onSuccess(getAuthorization.getData());
                        }else {
                            listener.onFail(code, getAuthorization.getMsg());
                        }
                        // The return stops the shared fallback below from firing after a parsed
                        // reply, so only empty bodies and null parses reach it.
                        return;
                    }

                }
                listener.onFail("","返回信息错误");
            }

            @Override
            public void onFail(Call call, IOException e) {
                listener.onFail("","网络错误");
            }
        });
    }

    /**
     * Failures carry the server code, or an empty string for local errors.
     */
    public interface OnLoadIndexListListener {
        void onFailure(String code, String msg);
        void onSuccess(IndexBean.DataEntity mVcNewList);
    }
}
