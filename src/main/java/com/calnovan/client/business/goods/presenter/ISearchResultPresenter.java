/*
 * Declares a paged goods search filtered by merchant, category, keywords and ordering.
 */
package com.calnovan.client.business.goods.presenter;

/**
 * Description: 搜索结果项获取
 */
public interface ISearchResultPresenter {

    void getSearchGoods(String merchantId, String categoryId, String keywords, String orderType, String pageNo,
                               String rows);
}
