/*
 * One comment on an activity, linking a Mactive (which carries only an id) to a CommentUser
 * author, with the comment text and time.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

/**
 * ActiveComment 活动评论实体类
 * */
public class ActiveComment implements Serializable {
	/**
	 * Primitive long, so an unset id reads as 0.
	 */
	public long uuid;
	/** 活动 */
	public Mactive active;
	/** 评论内容 */
	public String comment_content;
	/** 评论时间 */
	public String comment_time;
	/** 评论者 */
	public CommentUser user;

	@Override
	public String toString() {
		return "ActiveComment [uuid=" + uuid + ", activeUuid=" + ", userUuid="
				+ ", commentContent=" + comment_content + ", commentTime="
				+ comment_time + "]";
	}
}
