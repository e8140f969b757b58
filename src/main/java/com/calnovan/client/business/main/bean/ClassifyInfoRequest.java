/*
 * All four values are strings, so a page is sent as, for example, pageNo "1" and rows "20". The
 * fields are fixed at construction and have no getters.
 */
package com.calnovan.client.business.main.bean;

/**
 * Body of /search/searchGoods.json for one category, with the keys MainRequest.searchGoods uses.
 * orderType: "0" default (hot), "2" price ascending, "3" price descending; pageNo and rows are page number and page size.
 */
public class ClassifyInfoRequest {

    private String categoryId;
    /**
     * Any value other than "0", "2" or "3" is passed on as given.
     */
    private String orderType;
    private String pageNo;
    private String rows;

    public ClassifyInfoRequest(String categoryId, String orderType, String pageNo, String rows) {
        this.categoryId = categoryId;
        this.orderType = orderType;
        this.pageNo = pageNo;
        this.rows = rows;
    }
}
