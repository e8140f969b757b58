/*
 * Abstract okhttp callback: a subclass turns the raw Response into a string, then receives a typed
 * result on success or the IOException on failure.
 */
package com.calnovan.client.common.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseCallBack<T> {

    public ResponseCallBack() {
    }

    public abstract String parseNetworkResponse(Response response) throws Exception;

    public abstract void onSuccess(Call call, T response);

    public abstract void onFail(Call call, IOException e);
}
