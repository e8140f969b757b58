/*
 * Wrapper holding one Active, used as the data of ActiveDetailResponse.
 */
package com.calnovan.client.bean.o2o;

public class ActiveSingle {
	public Active active;
}
