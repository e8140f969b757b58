/*
 * Response envelope with the balance as a string at the top level rather than in a data field.
 */
package com.calnovan.client.bean.o2o;

public class O2oShopBalanceResponse extends O2oResponse{

	public String balance;//余额
}
