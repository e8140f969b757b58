/*
 * One fund movement entry with type, amount, time and notes, all kept as Strings.
 */
package com.calnovan.client.bean.p2p;

public class FoundRecord {
	/** CHARGE充值，WITHDRAW提现，FREEZE冻结，UNFREEZE解冻，TRUSTEESHIP托管*/
	public String type;
	/** 金额*/
	public String amount;
	/** 记录时间 */
	public String createTime;
	/** 备注信息*/
	public String notes;

}
