/*
 * Declares a single action that loads the shopping cart list.
 */
package com.calnovan.client.business.goods.presenter;

public interface IShoppingCartListPresenter {

    void loadShoppingCartList();
}
