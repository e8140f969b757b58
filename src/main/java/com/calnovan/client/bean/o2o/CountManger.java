/*
 * Four pending-item counters, each an int that reads 0 until filled.
 */
package com.calnovan.client.bean.o2o;

public class CountManger {
	/**待处理订单数*/
	public int unaudited_shopping;
	
	/**待处理结算数*/
	public int unaudited_collection;
	
	/**待处理入驻数*/
	public int unaudited_merchant;
	
	/**待处理牌位预订数*/
	public int unaudited_borrow_request;
}
