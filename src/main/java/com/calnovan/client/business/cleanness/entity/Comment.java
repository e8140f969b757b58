/*
 * Read-only comment record; star_level is a plain int with no range check, and comment_time, as a
 * long, can be passed to new Date(comment_time) directly.
 */
package com.calnovan.client.business.cleanness.entity;

/**
 * A user's comment on a cleaner; comment_time is in epoch milliseconds.
 */
public final class Comment {
	private String nickname;
	private String content;
	private int star_level;
	private long comment_time;

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public int getStar_level() {
		return star_level;
	}

	public long getComment_time() {
		return comment_time;
	}
}
