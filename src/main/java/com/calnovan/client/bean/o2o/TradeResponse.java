/*
 * Response wrapper whose data field holds a single Trade.
 */
package com.calnovan.client.bean.o2o;

public class TradeResponse extends O2oResponse{
public Trade data;
}
