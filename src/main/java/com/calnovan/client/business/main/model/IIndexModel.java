/*
 * Contract for loading index data and authorization, each reported asynchronously through its
 * listener.
 */
package com.calnovan.client.business.main.model;

import com.calnovan.client.business.base.BaseCallbackListener;

public interface IIndexModel {
    void loadIndexData(IIndexModelImpl.OnLoadIndexListListener onLoadIndexListListener);
    void getAuthorization(BaseCallbackListener baseCallbackListener);
}
