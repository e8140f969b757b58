/*
 * Response envelope: code and msg come from O2oResponse, with the comment page as data.
 */
package com.calnovan.client.bean.o2o;

public class ActiveCommentListResponse extends O2oResponse{
	public ActiveCommentList data;
}
