/*
 * Goods detail operations that report their results only through a BaseCallbackListener rather
 * than through return values.
 */
package com.calnovan.client.business.goods.model;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.goods.bean.ConfirmGoodsPost;

public interface IGoodsDetail {

    /**
     * 商品详情数据
     */
    void loadGoodsDetailData(String goodsid, BaseCallbackListener callbackListener);

    /**
     * 添加购物车
     */
    void addShoppingCart(String goodsId, String goodsNum, BaseCallbackListener callbackListener);

    /**
     * 跳转确认订单
     */
    void confirmOrder(ConfirmGoodsPost bean, BaseCallbackListener callbackListener);


    /**
     * The state string is passed through unchanged to MainRequest.addFavourite; on success the
     * listener gets the server's message.
     */
    void addFavourite(String goodsId, String state, BaseCallbackListener callbackListener);

}
