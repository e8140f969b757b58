/*
 * Plain data holder for one investment: date, principal, expected return and returned amount, all
 * Strings.
 */
package com.calnovan.client.bean.p2p;

public class InvestorInfo {
	/** 投资时间*/
	public String valueDate;
	/** 投资本金*/
	public String investAmount;
	/** 预期收益*/
	public String expectedReturn;
	/** 已回款*/
	public String alreadyReturn;

}
