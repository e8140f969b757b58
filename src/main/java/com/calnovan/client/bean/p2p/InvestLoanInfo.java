/*
 * Pairs a loan id with an amount that, unlike the String amounts elsewhere, is a long; the
 * constructor sets both fields.
 */
package com.calnovan.client.bean.p2p;

public class InvestLoanInfo {
	/** 标的ID*/
	public String loanId;
	/** 投资金额*/
	public long amount;

	public InvestLoanInfo(String loanId, long amount) {
		super();
		this.loanId = loanId;
		this.amount = amount;
	}
	
}
