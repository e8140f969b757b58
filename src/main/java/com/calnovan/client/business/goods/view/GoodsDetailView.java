/*
 * Lists the callbacks a goods detail screen implements so a presenter can hand it the loaded
 * product in pieces (focus pictures, main fields, comments, detail pictures, stored fields),
 * report results of add-to-cart, order confirmation and favourite requests, and pass on failures
 * as a code and message.
 */
package com.calnovan.client.business.goods.view;

import com.calnovan.client.business.base.AddShoppingCart;
import com.calnovan.client.business.goods.bean.ConfirmGoods;
import com.calnovan.client.business.goods.bean.GoodsDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情接口
 */
public interface GoodsDetailView {

    /**
     * 显示焦点图片
     *
     * @param focusPicData
     */
    void setFocusPicData(List<GoodsDetailBean.DataEntity.FocusPicEntity> focusPicData);

    /**
     * 显示商品详情数据
     * @param dataEntity
     */
    void setGoodsMessage(GoodsDetailBean.DataEntity dataEntity);

    /**
     * 显示评论
     *
     * @param commentsData
     */
    void setCommentsData(ArrayList<GoodsDetailBean.DataEntity.CommentsEntity> commentsData);

    /**
     * 显示详情图片
     *
     * @param displayPicData
     */
    void setDisplayPicData(List<GoodsDetailBean.DataEntity.DisplayPicEntity> displayPicData);

    /**
     * 显示错误提示信息
     *
     * @param code
     * @param msg
     */
    void showFailMsg(String code, String msg);

    /**
     * 添加商品到购物车成功
     */
    void addShoppingCartSuccess(AddShoppingCart.DataEntity dataEntity);

    /**
     * 确认订单成功
     */
    void confirmOrderSuccess(ConfirmGoods.DataEntity dataEntity);

    /**
     * 获取商品信息，方便以后提供参数
     *
     * @param dataEntity
     */
    void initData(GoodsDetailBean.DataEntity dataEntity);

    /**
     * 添加收藏成功
     */
    void addFavouriteSuccess();

    /**
     * In GoodsDetailActivity this hides the ll_dialog view once the detail request has completed.
     */
    void success();
}
