/*
 * Contract for loading the user's own verified keys of a given role.
 */
package com.calnovan.client.business.guard.model;

import com.calnovan.client.business.base.BaseCallbackListener;

public interface IMyAttestation {

    void getMyKey(String type, BaseCallbackListener baseCallbackListener);
}
