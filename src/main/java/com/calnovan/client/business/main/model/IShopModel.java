/*
 * Contract for loading shop index data through a BaseCallbackListener.
 */
package com.calnovan.client.business.main.model;

import com.calnovan.client.business.base.BaseCallbackListener;

public interface IShopModel {
    void loadIndexData(BaseCallbackListener baseCallbackListener);

}
