/*
 * Bundles BindCardParm post parameters with url, sourceV and path strings.
 */
package com.calnovan.client.bean.p2p;

public class BindCardResponse {
	public BindCardParm postParams;
	public String url;
	public String sourceV;
	public String path;
	
}
