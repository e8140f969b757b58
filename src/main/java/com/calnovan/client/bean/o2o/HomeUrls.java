/*
 * Pairs a module name with its URL, both strings.
 */
package com.calnovan.client.bean.o2o;

public class HomeUrls {

	public String module_name;
	public String url;
}
