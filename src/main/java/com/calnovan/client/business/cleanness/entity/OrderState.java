/*
 * Holds the order status strings as constants in a class that cannot be instantiated, because its
 * only constructor is private.
 */
package com.calnovan.client.business.cleanness.entity;

public final class OrderState {
	private OrderState() {

	}

	/** 等待工作开始 */
	public static final String WAITING = "WAITING";
	/** 工作已完成，等待评论 */
	public static final String WAITING_COMMENT = "WAITING_COMMENT";
	/** 工作已完成 */
	public static final String FINISHED = "FINISHED";
	public static final String JOB_COMPLETED = "JOB_COMPLETED";
	/** 订单已取消 */
	public static final String CANCELED = "CANCELED";
}
