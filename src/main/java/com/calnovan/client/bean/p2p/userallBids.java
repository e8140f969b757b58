/*
 * Pairs a pageMore value, kept as a string, with a list of investments; the setter stores the
 * given list reference itself and the getter hands back that same list.
 */
package com.calnovan.client.bean.p2p;

import java.util.ArrayList;

public class userallBids {
    private String pageMore;
    private ArrayList<investments> investments;

    public String getPageMore() {
        return pageMore;
    }

    public void setPageMore(String pageMore) {
        this.pageMore = pageMore;
    }

    public ArrayList<investments> getInvestments() {
        return investments;
    }

    public void setInvestments(ArrayList<investments> investments) {
        this.investments = investments;
    }
}
