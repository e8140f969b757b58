/*
 * Bank card binding record; the constructor fills only bank name, card type and card number, so
 * userId, realName and createTime stay null until assigned.
 */
package com.calnovan.client.bean.p2p;

public class BindBankcard {
	/** 银行名称*/
	public String bankName;
	/** 银行存管系统生成的用户唯一标识*/
	public String userId;
	/** 真实姓名*/
	public String realName;
	/** 银行卡号*/
	public String card_id;
	/**1借记卡 2信用卡*/
	public String bankType;
	/** 绑卡时间*/
	public String createTime;
	
	public BindBankcard(String bankName, String bankType, String card_id) {
		super();
		this.bankName = bankName;
		this.card_id = card_id;
		this.bankType = bankType;
	}
}
