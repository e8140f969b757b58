/*
 * Array form of fund records: a user id plus FoundRecord entries.
 */
package com.calnovan.client.bean.p2p;

public class FundRecordsResponse {
	/** 银行存管系统生成的用户唯一标识*/
	public String userId;
	/** 资金记录*/
	public FoundRecord[] records;
}
