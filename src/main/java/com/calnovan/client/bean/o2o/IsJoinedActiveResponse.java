/*
 * Response envelope whose data is the IsJoinedActive flag.
 */
package com.calnovan.client.bean.o2o;

public class IsJoinedActiveResponse extends O2oResponse {
	public IsJoinedActive data;
}
