/*
 * Response envelope whose data wraps a single Active through ActiveSingle.
 */
package com.calnovan.client.bean.o2o;

public class ActiveDetailResponse extends O2oResponse {
	public ActiveSingle data;
}
