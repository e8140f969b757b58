/*
 * Identity verification record; the constructor sets user id, name, document type and id number,
 * so createTime stays null unless it is assigned afterwards, and documentType is an int.
 */
package com.calnovan.client.bean.p2p;

public class P2pAuthInfo {
	/** 用户绑定后存管系统生成唯一ID*/
	public String userId;
	/** 真实姓名*/
	public String userName;
	/** 3身份证*/
	public int documentType;
	/** 证件号码*/
	public String idCode;
	/** 实名认证时间*/
	public String createTime;
	
	public P2pAuthInfo(String userId, String userName, int documentType,
			String idCode) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.documentType = documentType;
		this.idCode = idCode;
	}

}
