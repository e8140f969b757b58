/*
 * Holds a debts-total query result. DebtsTotalResult wraps one Message carrying a single float
 * TotalAmount and a Head that has only error text and a success flag, with no row or page counts.
 * All members are plain stored values, and toString prints Message, which prints TotalAmount
 * followed by Head.
 */
package com.calnovan.client.business.maintenance_fee.entity;

/**
 * <p>
 * 描述：欠款总额查询对象
 * </p>
 */
public final class DebtsTotalResult {
	private Message Message;

	public Message getMessage() {
		return Message;
	}

	public void setMessage(Message message) {
		Message = message;
	}

	@Override
	public String toString() {
		return "DebtsTotalResult [Message=" + Message + "]";
	}

	public static final class Message {
		/**
		 * When unset, this reads 0.0, so a missing total and a zero total look the same.
		 */
		private float TotalAmount;
		private Head Head;

		public float getTotalAmount() {
			return TotalAmount;
		}

		public void setTotalAmount(float totalAmount) {
			TotalAmount = totalAmount;
		}

		public Head getHead() {
			return Head;
		}

		public void setHead(Head head) {
			Head = head;
		}

		@Override
		public String toString() {
			return "Message [TotalAmount=" + TotalAmount + ", Head=" + Head + "]";
		}

		public static final class Head {
			/**
			 * 错误信息内容
			 */
			private String ErrMsg;
			/**
			 * 成功标识
			 */
			private int IsSucc;

			public String getErrMsg() {
				return ErrMsg;
			}

			public void setErrMsg(String errMsg) {
				ErrMsg = errMsg;
			}

			public int getIsSucc() {
				return IsSucc;
			}

			public void setIsSucc(int isSucc) {
				IsSucc = isSucc;
			}

			@Override
			public String toString() {
				return "Head [ErrMsg=" + ErrMsg + ", IsSucc=" + IsSucc + "]";
			}
		}
	}

}
