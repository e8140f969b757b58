/*
 * Callback receiving either a failure code and message or a result.
 */
package com.calnovan.client.business.base;

public interface BaseCallbackListener {
    void onFail(String code, String error);

    void onSuccess(Object resultObject);
}
