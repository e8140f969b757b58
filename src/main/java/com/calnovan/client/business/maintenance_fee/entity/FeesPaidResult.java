/*
 * Holds a payment-records query result with the same shape as the debts result. FeesPaidResult
 * wraps a Message whose Head gives error text, a success flag, a row count and a page count, and
 * whose Lists holds one FeesPaid per payment record. Each FeesPaid carries raw date strings, fee,
 * merchant and charge-mode names, and float amounts for charged, owed, due, late-fee and waived
 * money. Nothing is computed or validated: setters store, getters return the same reference, and
 * toString goes down from the root to each record.
 */
package com.calnovan.client.business.maintenance_fee.entity;

import java.util.List;

import unnamed.Item;

/**
 * <p>
 * 描述：缴费记录对象
 * </p>
 */
public final class FeesPaidResult {
	private Message Message;

	public Message getMessage() {
		return Message;
	}

	public void setMessage(Message message) {
		// Stores the reference as given, so later changes to that Message object show up here too.
		Message = message;
	}

	@Override
	public String toString() {
		return "FeesPaidResult [Message=" + Message + "]";
	}

	public static final class Message {
		private Head Head;
		private Lists Lists;

		public Head getHead() {
			return Head;
		}

		public void setHead(Head head) {
			// this. is optional here, because the parameter head differs in case from the field
			// Head.
			this.Head = head;
		}

		public Lists getLists() {
			return Lists;
		}

		public void setLists(Lists lists) {
			this.Lists = lists;
		}

		@Override
		public String toString() {
			return "Message [Head=" + Head + ", Lists=" + Lists + "]";
		}

		public static final class Lists {
			/**
			 * Holds the caller's list itself. toString prints null when it is unset and [] when it
			 * is empty.
			 */
			private List<FeesPaid> List;

			public List<FeesPaid> getList() {
				return List;
			}

			public void setList(List<FeesPaid> list) {
				this.List = list;
			}

			@Override
			public String toString() {
				return "Lists [List=" + List + "]";
			}

			/**
			 * One payment record. The end-date field is spelled lowercase feesEndDate while the
			 * start-date field is FeesStateDate. The getters, setters and toString labels keep
			 * these exact spellings.
			 */
			public static final class FeesPaid implements Item {
				/**
				 * 账款截止日期
				 **/
				private String AccountsDueDate;
				/**
				 * 账单标识
				 **/
				private String BillsSign;
				/**
				 * 商户名称
				 **/
				private String BusinessTypeName;
				/**
				 * 实收总额
				 **/
				private float ChargeAllAmount;
				/**
				 * 实收金额
				 **/
				private float ChargeAmount;
				/**
				 * 实收日期
				 **/
				private String ChargeDate;
				/**
				 * 缴费方式
				 **/
				private String ChargeMode;
				/**
				 * 费用名称
				 **/
				private String CostName;
				/**
				 * 欠款金额
				 **/
				private float DebtsAmount;
				/**
				 * 应收金额
				 **/
				private float DueAmount;
				/**
				 * 费用所属年月
				 **/
				private String FeeDueYearMonth;
				/**
				 * 总应收日期
				 **/
				private String FeesDueDate;
				/**
				 * 结束计费期间
				 **/
				private String feesEndDate;
				/**
				 * 账单ID
				 **/
				private String FeesID;
				/**
				 * 开始计费期间
				 **/
				private String FeesStateDate;
				/**
				 * 滞纳金额
				 **/
				private float LateFeeAmount;
				/**
				 * 房间标识
				 **/
				private String RoomSign;
				/**
				 * 减免金额
				 **/
				private float WaivAmount;

				public String getAccountsDueDate() {
					return AccountsDueDate;
				}

				public void setAccountsDueDate(String accountsDueDate) {
					AccountsDueDate = accountsDueDate;
				}

				public String getBillsSign() {
					return BillsSign;
				}

				public void setBillsSign(String billsSign) {
					BillsSign = billsSign;
				}

				public String getBusinessTypeName() {
					return BusinessTypeName;
				}

				public void setBusinessTypeName(String businessTypeName) {
					BusinessTypeName = businessTypeName;
				}

				/**
				 * ChargeAllAmount and ChargeAmount are stored separately. The code does not derive
				 * either one from the other, or from DueAmount, LateFeeAmount or WaivAmount.
				 */
				public float getChargeAllAmount() {
					return ChargeAllAmount;
				}

				public void setChargeAllAmount(float chargeAllAmount) {
					ChargeAllAmount = chargeAllAmount;
				}

				public float getChargeAmount() {
					return ChargeAmount;
				}

				public void setChargeAmount(float chargeAmount) {
					ChargeAmount = chargeAmount;
				}

				public String getChargeDate() {
					return ChargeDate;
				}

				public void setChargeDate(String chargeDate) {
					ChargeDate = chargeDate;
				}

				public String getChargeMode() {
					return ChargeMode;
				}

				public void setChargeMode(String chargeMode) {
					ChargeMode = chargeMode;
				}

				public String getCostName() {
					return CostName;
				}

				public void setCostName(String costName) {
					CostName = costName;
				}

				public float getDebtsAmount() {
					return DebtsAmount;
				}

				public void setDebtsAmount(float debtsAmount) {
					DebtsAmount = debtsAmount;
				}

				public float getDueAmount() {
					return DueAmount;
				}

				public void setDueAmount(float dueAmount) {
					DueAmount = dueAmount;
				}

				/**
				 * The year-month is a free-form string, and no format is parsed or enforced here.
				 */
				public String getFeeDueYearMonth() {
					return FeeDueYearMonth;
				}

				public void setFeeDueYearMonth(String feeDueYearMonth) {
					FeeDueYearMonth = feeDueYearMonth;
				}

				public String getFeesDueDate() {
					return FeesDueDate;
				}

				public void setFeesDueDate(String feesDueDate) {
					FeesDueDate = feesDueDate;
				}

				public String getFeesEndDate() {
					return feesEndDate;
				}

				public void setFeesEndDate(String feesEndDate) {
					// this. is required here. The parameter is also named feesEndDate, so without
					// it the assignment would write the parameter to itself and the field would
					// stay null.
					this.feesEndDate = feesEndDate;
				}

				public String getFeesID() {
					return FeesID;
				}

				public void setFeesID(String feesID) {
					FeesID = feesID;
				}

				public String getFeesStateDate() {
					return FeesStateDate;
				}

				public void setFeesStateDate(String feesStateDate) {
					FeesStateDate = feesStateDate;
				}

				/**
				 * Like the other amounts, a late fee that was never set reads as 0.0.
				 */
				public float getLateFeeAmount() {
					return LateFeeAmount;
				}

				public void setLateFeeAmount(float lateFeeAmount) {
					LateFeeAmount = lateFeeAmount;
				}

				public String getRoomSign() {
					return RoomSign;
				}

				public void setRoomSign(String roomSign) {
					RoomSign = roomSign;
				}

				public float getWaivAmount() {
					return WaivAmount;
				}

				public void setWaivAmount(float waivAmount) {
					WaivAmount = waivAmount;
				}

				@Override
				public String toString() {
					// Prints all eighteen fields in declaration order, with feesEndDate under its
					// lowercase label. Unset strings show null and unset amounts show 0.0.
					return "FeesPaid [AccountsDueDate=" + AccountsDueDate + ", BillsSign=" + BillsSign + ", BusinessTypeName="
							+ BusinessTypeName + ", ChargeAllAmount=" + ChargeAllAmount + ", ChargeAmount=" + ChargeAmount
							+ ", ChargeDate=" + ChargeDate + ", ChargeMode=" + ChargeMode + ", CostName=" + CostName
							+ ", DebtsAmount=" + DebtsAmount + ", DueAmount=" + DueAmount + ", FeeDueYearMonth="
							+ FeeDueYearMonth + ", FeesDueDate=" + FeesDueDate + ", feesEndDate=" + feesEndDate + ", FeesID="
							+ FeesID + ", FeesStateDate=" + FeesStateDate + ", LateFeeAmount=" + LateFeeAmount + ", RoomSign="
							+ RoomSign + ", WaivAmount=" + WaivAmount + "]";
				}
			}
		}

		/**
		 * Has the same four status fields as the debts reply's Head but is a separate type, so a
		 * value of one cannot be assigned to the other.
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
				// Counts and PageCount print as 0 when they were never set.
				return "Head [ErrMsg=" + ErrMsg + ", IsSucc=" + IsSucc + ", Counts=" + Counts + ", PageCount=" + PageCount
						+ "]";
			}
		}
	}

}
