/*
 * Holds the result of a debts query as a tree of plain holder objects. DebtsResult wraps one
 * Message, which pairs a Head with a Lists. The Head carries error text, a success flag, a row
 * count and a page count, and the Lists' List holds one DebtsBill per bill. No method computes or
 * validates anything: each setter stores its argument and each getter returns the stored
 * reference. The toString methods chain down the tree, so printing a DebtsResult prints the Head
 * and every bill the list holds.
 */
package com.calnovan.client.business.maintenance_fee.entity;

import java.util.List;

import unnamed.Item;

/**
 * <p>
 * 描述：欠款查询对象
 * </p>
 */
public final class DebtsResult {

	private String notifyUrl;
	/**
	 * The field has the same name as the nested Message type. Java resolves it by position:
	 * Message in a type slot means the class, and Message in an expression means this field.
	 */
	private Message Message;

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public Message getMessage() {
		return Message;
	}

	public void setMessage(Message message) {
		// No this. is needed because the parameter is lowercase message, so Message here can only
		// be the field.
		Message = message;
	}

	@Override
	public String toString() {
		// Concatenation calls Message.toString, which goes on through Head and Lists. A null
		// Message prints as the text null instead of throwing.
		return "DebtsResult [Message=" + Message + "]";
	}

	/**
	 * Groups the Head status block with the Lists of bills. Either one stays null until its setter
	 * runs.
	 */
	public static final class Message {
		private Head Head;
		private Lists Lists;

		public Head getHead() {
			return Head;
		}

		public void setHead(Head head) {
			Head = head;
		}

		public Lists getLists() {
			return Lists;
		}

		public void setLists(Lists lists) {
			Lists = lists;
		}

		@Override
		public String toString() {
			return "Message [Head=" + Head + ", Lists=" + Lists + "]";
		}

		public static final class Lists {
			/**
			 * The field is named List like its type java.util.List. The getter returns this same
			 * list, not a copy, so edits made through it change this result.
			 */
			private List<DebtsBill> List;

			public List<DebtsBill> getList() {
				return List;
			}

			public void setList(List<DebtsBill> list) {
				List = list;
			}

			@Override
			public String toString() {
				// Printing the list calls toString on each DebtsBill in list order, giving one
				// Debt [...] block per bill, or null when no list was set.
				return "Lists [List=" + List + "]";
			}

			/**
			 * One bill. Dates are kept as raw strings with no parsing, and amounts are kept as
			 * float with no cross-check between the due, paid, deposit, waived and owed figures.
			 * It implements Item, so a bill can be passed wherever an Item is expected.
			 */
			public static final class DebtsBill implements Item {

				/**
				 * 账单编号
				 */
				private String FeesID;
				/**
				 * 房间标识
				 */
				private String RoomSign;
				/**
				 * 费用名称
				 */
				private String CostName;
				/**
				 * 应收日期
				 */
				private String FeesDueDate;
				/**
				 * 账款截止日期
				 */
				private String AccountsDueDate;
				/**
				 * 开始计费日期
				 */
				private String FeesStartDate;
				/**
				 * 结束计费日期
				 */
				private String FeesEndDate;
				/**
				 * 应收金额
				 */
				private float DueAmount;
				/**
				 * 已缴金额
				 */
				private float PaidAmount;
				/**
				 * 押金
				 */
				private float PrecAmount;
				/**
				 * 减免
				 */
				private float WaivAmount;
				/**
				 * 账单欠款金额
				 */
				private float DebtsAmount;

				public String getFeesID() {
					return FeesID;
				}

				public void setFeesID(String feesID) {
					FeesID = feesID;
				}

				public String getRoomSign() {
					return RoomSign;
				}

				public void setRoomSign(String roomSign) {
					RoomSign = roomSign;
				}

				public String getCostName() {
					return CostName;
				}

				public void setCostName(String costName) {
					CostName = costName;
				}

				public String getFeesDueDate() {
					return FeesDueDate;
				}

				public void setFeesDueDate(String feesDueDate) {
					FeesDueDate = feesDueDate;
				}

				public String getAccountsDueDate() {
					return AccountsDueDate;
				}

				public void setAccountsDueDate(String accountsDueDate) {
					AccountsDueDate = accountsDueDate;
				}

				public String getFeesStartDate() {
					return FeesStartDate;
				}

				public void setFeesStartDate(String feesStartDate) {
					FeesStartDate = feesStartDate;
				}

				public String getFeesEndDate() {
					return FeesEndDate;
				}

				public void setFeesEndDate(String feesEndDate) {
					FeesEndDate = feesEndDate;
				}

				/**
				 * A float keeps about seven significant digits. A due amount of 1234.56
				 * round-trips as written, but 12345678.9 is stored and returned as 12345679.0.
				 */
				public float getDueAmount() {
					return DueAmount;
				}

				public void setDueAmount(float dueAmount) {
					DueAmount = dueAmount;
				}

				public float getPaidAmount() {
					return PaidAmount;
				}

				public void setPaidAmount(float paidAmount) {
					PaidAmount = paidAmount;
				}

				public float getPrecAmount() {
					return PrecAmount;
				}

				public void setPrecAmount(float precAmount) {
					PrecAmount = precAmount;
				}

				public float getWaivAmount() {
					return WaivAmount;
				}

				public void setWaivAmount(float waivAmount) {
					WaivAmount = waivAmount;
				}

				/**
				 * An amount that was never set reads as 0.0, the float default, so a zero here
				 * cannot tell an absent value from a real zero.
				 */
				public float getDebtsAmount() {
					return DebtsAmount;
				}

				public void setDebtsAmount(float debtsAmount) {
					DebtsAmount = debtsAmount;
				}

				@Override
				public String toString() {
					// The block is labelled Debt rather than the class name. Unset strings print
					// as null and unset amounts as 0.0.
					return "Debt [FeesID=" + FeesID + ", RoomSign=" + RoomSign + ", CostName=" + CostName
							+ ", FeesDueDate=" + FeesDueDate + ", AccountsDueDate=" + AccountsDueDate + ", FeesStartDate="
							+ FeesStartDate + ", FeesEndDate=" + FeesEndDate + ", DueAmount=" + DueAmount + ", PaidAmount="
							+ PaidAmount + ", PrecAmount=" + PrecAmount + ", WaivAmount=" + WaivAmount + ", DebtsAmount="
							+ DebtsAmount + "]";
				}
			}
		}

		/**
		 * Status block of the debts reply, holding ErrMsg text, the IsSucc flag, and Counts and
		 * PageCount for paging. Until set, ErrMsg is null and the three ints are 0. Nothing in
		 * this class checks IsSucc before the Lists are read.
		 */
		public static final class Head {
			/**
			 * 错误信息内容
			 */
			private String ErrMsg;
			/**
			 * 成功标识
			 */
			private int IsSucc;
			/**
			 * 查询到的行数
			 */
			private int Counts;
			/**
			 * 查询到的总页数
			 */
			private int PageCount;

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

			public int getCounts() {
				return Counts;
			}

			public void setCounts(int counts) {
				Counts = counts;
			}

			public int getPageCount() {
				return PageCount;
			}

			public void setPageCount(int pageCount) {
				PageCount = pageCount;
			}

			@Override
			public String toString() {
				return "Head [ErrMsg=" + ErrMsg + ", IsSucc=" + IsSucc + ", Counts=" + Counts + ", PageCount=" + PageCount
						+ "]";
			}
		}
	}

}
