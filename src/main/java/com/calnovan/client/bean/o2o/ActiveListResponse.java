/*
 * Response envelope carrying an ActiveList page as data, with code and msg inherited.
 */
package com.calnovan.client.bean.o2o;

public class ActiveListResponse extends O2oResponse {
	public ActiveList data;
}
