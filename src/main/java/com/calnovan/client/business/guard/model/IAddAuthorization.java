/*
 * Contract for the add-authorization screen's data: fetching the user's own keys by role, issuing
 * a new key and changing an issued key, each reporting back through a BaseCallbackListener.
 */
package com.calnovan.client.business.guard.model;

import com.calnovan.client.business.base.BaseCallbackListener;

public interface IAddAuthorization {
    void myKey(String type, BaseCallbackListener baseCallbackListener);
    void createIssuedKey(String id, String roomId, String name, String phone, String type, String authorizationTime, BaseCallbackListener baseCallbackListener);
    void updateIssuedKey(String id, String name, String authorizationTime, BaseCallbackListener baseCallbackListener);
}
