/*
 * Request body that names one shopping cart id and the cart goods entries to confirm; both fields
 * are set and read through plain accessors, with no checks or copying.
 */
package com.calnovan.client.business.goods.bean;

import java.util.List;

public class ConfirmGoodsPost {
    private final static String TAG = "ConfirmGoodsPost";
    private String shoppingCartId;
    /**
     * The element type is the Parcelable cart entry from ShoppingCartListBean.
     */
    private List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> goods;

    public String getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> getGoods() {
        return goods;
    }

    public void setGoods(List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> goods) {
        this.goods = goods;
    }
}
