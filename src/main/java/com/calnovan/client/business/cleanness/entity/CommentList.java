/*
 * Read-only wrapper around one list of Comment, which stays null unless filled.
 */
package com.calnovan.client.business.cleanness.entity;

import java.util.List;

/**
 * One page of a cleaner's comments.
 */
public final class CommentList {
	private List<Comment> comment_list;

	public List<Comment> getComment_list() {
		return comment_list;
	}
}
