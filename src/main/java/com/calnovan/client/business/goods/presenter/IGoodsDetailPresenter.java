/*
 * Declares the goods-detail actions: loading a product by id, adding it to the cart, confirming an
 * order and setting its favourite state.
 */
package com.calnovan.client.business.goods.presenter;

import com.calnovan.client.business.goods.bean.ConfirmGoodsPost;

/**
 * Description: 商品详情Presenter
 */
public interface IGoodsDetailPresenter {

    void loadGoodsDetail(String id);

    void addShoppingCart(String goodsid,String goodsNum);

    void confirmOrder(ConfirmGoodsPost message);

    void addFavourite(String goodsId,String state);
}
