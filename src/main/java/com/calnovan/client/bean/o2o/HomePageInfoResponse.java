/*
 * Response envelope whose data is the HomePageInfoData home page payload.
 */
package com.calnovan.client.bean.o2o;

public class HomePageInfoResponse extends O2oResponse {

	public HomePageInfoData data;
}
