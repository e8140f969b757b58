/*
 * Read-only code and message; for example, code 1 with msg "ok" prints as
 * CommentOrderResult{code=1, msg='ok'}.
 */
package com.calnovan.client.business.cleanness.entity;

/**
 * Reply of the comment-order request; code 1 is success.
 */
public final class CommentOrderResult {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "CommentOrderResult{code=" + code + ", msg='" + msg + "'}";
	}
}
