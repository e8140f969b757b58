/*
 * Holds a list of investments objects and a pageMore string for paging control.
 */
package com.calnovan.client.bean.p2p;

import java.util.ArrayList;

public class P2pMainListBean {
    private ArrayList<investments> investments;
    private String pageMore;
    public String getPageMore() {
        return pageMore;
    }

    public void setPageMore(String pageMore) {
        this.pageMore = pageMore;
    }

    /**
     * The getter and setter return and store the list reference as given, so changes made through
     * it show in this bean.
     */
    public ArrayList<com.calnovan.client.bean.p2p.investments> getInvestments() {
        return investments;
    }

    public void setInvestments(
            ArrayList<com.calnovan.client.bean.p2p.investments> investments) {
        this.investments = investments;
    }

    
}
