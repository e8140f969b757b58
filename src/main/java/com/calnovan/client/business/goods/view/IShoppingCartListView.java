package com.calnovan.client.business.goods.view;

import com.calnovan.client.business.goods.bean.ShoppingCartListBean;

import java.util.List;

/**
 * 购物车列表接口
 */
public interface IShoppingCartListView {


    /**
     * 出错
     */
    void showFailMsg(String errorCode,
                     String busMsg);

    /**
     * 配置数据
     *
     * @param mShoppingCartList 数据集
     */
    void setListData(List<ShoppingCartListBean.DataEntity.ShoppingCartEntity> mShoppingCartList);


}
