/*
 * Holds the signed payment data as a single string.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

/**
 * 返回签名支付中带签名数据的信息
 */
public class PayInfo implements Serializable {
	public String payInfo;
}
