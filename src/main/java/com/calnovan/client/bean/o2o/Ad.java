/*
 * Two public string fields with no behaviour; either may be null.
 */
package com.calnovan.client.bean.o2o;

/**
 * Home banner: image url and the link it opens.
 */
public class Ad {
	public String image;
	public String url;
}
