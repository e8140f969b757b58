/*
 * Holds the same investor and product pair as BidInfo, but in private fields behind getters and
 * setters, which store and return the references as given.
 */
package com.calnovan.client.bean.p2p;

public class BidInfoBean {
    private investor investor;
    private investments product;
    public investments getProduct() {
        return product;
    }
    public void setProduct(investments product) {
        this.product = product;
    }
    public investor getInvestor() {
        return investor;
    }
    public void setInvestor(investor investor) {
        this.investor = investor;
    }
    
}
