/*
 * Envelope base with code and msg; code starts at 1 until it is overwritten.
 */
package com.calnovan.client.bean.o2o;

public class O2oResponse {

	public int code = 1;
	public String msg;		
}
