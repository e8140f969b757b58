/*
 * Wraps a CommentList in data and carries no code field of its own.
 */
package com.calnovan.client.business.cleanness.entity;

/**
 * Reply of the comment-list request.
 */
public final class RequestCommentListResult {
	private CommentList data;

	public CommentList getData() {
		return data;
	}
}
