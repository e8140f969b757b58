/*
 * Response envelope whose data holds the AgreeResult totals.
 */
package com.calnovan.client.bean.o2o;

public class AgreeResultResponse extends O2oResponse {
	public AgreeResult data;
}
