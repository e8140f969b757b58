package com.calnovan.client.bean.p2p;

/**
 * Account totals. Every figure is a string, so parse each one before summing or comparing them.
 */
public class AssetsInfo {
	public String amount;
	/** 累计收益*/
	public String accumulateIncome;
	/** 待收本金*/
	public String toBePrincipal;
	/** 待收利息*/
	public String toBeInterest;
	
	/** 用户银行存管系统帐号*/
	public String userId;
	/** 手机号码*/
	public String telephone;
	/** 银行存管系统生成的交易唯一标识*/
	public String imnumber;
	/** 累计投资金额*/
	public String totalInvestment;
	/** 可提现金额*/
	public String cash;
	/** 冻结金额*/
	public String freeze;
}
