/*
 * Carries the outcome of a payment request: a result code that defaults to 1, a message, and a
 * nested Data record of payment fields. Both classes have toString methods that print every field
 * for logging.
 */
package com.calnovan.client.business.cleanness.entity;

public final class PayOrderResult {
	/** 返回结果编码 */
	public int code = 1;
	/** 返回结果信息 */
	public String msg;
	/** 获取JSON对象后返回的参数 */
	public Data data;

	/**
	 * Payment details held as plain public fields with no accessors; snake_case names are kept
	 * exactly as declared.
	 */
	public static final class Data {
		public int uuid;
		public boolean agree_pay;
		public String last_four_cardid;
		public String gate_id;
		public String gate_name;
		public String trade_no;
		public String trade_state;

		/**
		 * Each String field is wrapped in single quotes, so a null field prints as 'null' because
		 * StringBuilder appends the text null.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Data{");
			builder.append("uuid=").append(uuid);
			builder.append(", agree_pay=").append(agree_pay);
			builder.append(", last_four_cardid='").append(last_four_cardid)
					.append('\'');
			builder.append(", gate_id='").append(gate_id).append('\'');
			builder.append(", gate_name='").append(gate_name).append('\'');
			builder.append(", trade_no='").append(trade_no).append('\'');
			builder.append(", trade_state='").append(trade_state).append('\'');
			builder.append('}');
			return builder.toString();
		}
	}

	/**
	 * append(data) calls Data.toString, so the whole nested record appears inline, and a null data
	 * prints as data=null without quotes.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("PayOrderResult{");
		builder.append("code=").append(code);
		builder.append(", msg='").append(msg).append('\'');
		builder.append(", data=").append(data);
		builder.append('}');
		return builder.toString();
	}
}
