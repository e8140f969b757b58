package com.calnovan.client.bean.p2p;

/**
 * Status header shared by several p2p responses.
 */
public class ResponseHeader {
	/** 应答码*/
	public String respCode;
	/** <p:LV2:待审核 <br/> 
	 * LV3：审核通过, 可投资<br/>*/
	public String faceCode;
	/** 错误码*/
	public String errorCode;
	/** 错误信息*/
	public String errorMsg;

}
