/*
 * Paged query bean holding a query type, query conditions, four string paging values and a list of
 * investments, all behind plain getters and setters. Nothing here validates the values or links
 * them to one another.
 */
package com.calnovan.client.bean.p2p;

import java.util.ArrayList;

public class P2pListBean {
    private String queryType;
    /**
     * The field and its type share the name queryConditions; Java tells them apart by context.
     */
    private queryConditions queryConditions;
    /**
     * Paging values are Strings; nothing here parses them or checks that pageStart is below
     * pageEnd.
     */
    private String pageStart;
    private String pageEnd;
    private String pageSize;
    private String pageMore;
    /**
     * Null until set.
     */
    private ArrayList<investments> investments;

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public queryConditions getQueryConditions() {
        return queryConditions;
    }

    public void setQueryConditions(queryConditions queryConditions) {
        this.queryConditions = queryConditions;
    }

    public String getPageStart() {
        return pageStart;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }

    public String getPageEnd() {
        return pageEnd;
    }

    public void setPageEnd(String pageEnd) {
        this.pageEnd = pageEnd;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageMore() {
        return pageMore;
    }

    public void setPageMore(String pageMore) {
        this.pageMore = pageMore;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it alter this bean.
     */
    public ArrayList<investments> getInvestments() {
        return investments;
    }

    public void setInvestments(ArrayList<investments> investments) {
        this.investments = investments;
    }
}
