/*
 * Holds one page of P2pRcvPayPlanHasPayItem entries with count, total, offset and limit integers.
 */
package com.calnovan.client.bean;

import java.util.List;

public class P2pRcvPayPlanHasPayResult {
    public List<P2pRcvPayPlanHasPayItem> data;
    public int count;
    public int total;
    public int offset;
    public int limit;
}
