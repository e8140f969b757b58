/*
 * Reads the whole response body as text on OkHttp's worker thread, ready for the success callback.
 */
package com.calnovan.client.common.net;

import okhttp3.Response;

/**
 * Callback of OKHttpUtils: the response body is handed to onSuccess as a String.
 */
public abstract class UserCallback<T> extends ResponseCallBack<T> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
