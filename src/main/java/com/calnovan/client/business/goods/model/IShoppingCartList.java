/*
 * Fetches the current shopping cart listing, answering through a BaseCallbackListener.
 */
package com.calnovan.client.business.goods.model;

import com.calnovan.client.business.base.BaseCallbackListener;

public interface IShoppingCartList {
    void loadShoppingCartList(BaseCallbackListener callbackListener);
}
