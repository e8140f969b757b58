/*
 * Pairs a ResponseHeader with an AssetsInfo body as one response.
 */
package com.calnovan.client.bean.p2p;

public class AssetsInfoResponse {
	public ResponseHeader header;
	public AssetsInfo body;
}
