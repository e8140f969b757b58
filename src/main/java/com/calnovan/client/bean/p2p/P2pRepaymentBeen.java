/*
 * Response pairing a ResponseHeader with a body that holds a list of P2pRepaymentChildBeen
 * entries.
 */
package com.calnovan.client.bean.p2p;

import java.util.List;

public class P2pRepaymentBeen {
    public ResponseHeader header;
    public Body body;
    
       public class Body{
    	public   List<P2pRepaymentChildBeen> repaymentLimitlist;
       }
}
