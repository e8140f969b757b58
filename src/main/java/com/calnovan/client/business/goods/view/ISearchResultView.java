package com.calnovan.client.business.goods.view;

import com.calnovan.client.business.shop.bean.SearchGoods;

/**
 * 商品搜索结果页面
 */
public interface ISearchResultView {


    /**
     * 显示搜索结果
     */
    void setSearchResultData(SearchGoods.DataEntity dataEntity);

    /**
     * 加载失败
     */
    void showFailMsg();
}
