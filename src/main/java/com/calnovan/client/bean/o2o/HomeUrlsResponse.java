/*
 * Response envelope whose data is the HomeUrlsList of module URLs.
 */
package com.calnovan.client.bean.o2o;

public class HomeUrlsResponse extends O2oResponse{

	public HomeUrlsList data;
}
