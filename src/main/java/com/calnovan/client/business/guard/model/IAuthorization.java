/*
 * Contract for the issued-keys screen: list the keys the user has issued and delete one by id,
 * reporting via BaseCallbackListener.
 */
package com.calnovan.client.business.guard.model;

import com.calnovan.client.business.base.BaseCallbackListener;

public interface IAuthorization {
    void getMyIssuedKey(BaseCallbackListener baseCallbackListener);
    void deleteIssuedKey(String id, BaseCallbackListener baseCallbackListener);
}
