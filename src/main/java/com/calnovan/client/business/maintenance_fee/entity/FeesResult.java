/*
 * Holds a fee-history query result. FeesResult wraps a Message whose Head gives status and paging
 * figures and whose Lists holds Fee entries. Each Fee is one YearMonth with float totals for due,
 * paid, owed, online, offline, frozen, deposit, prepaid, refunded and waived money. It also has a
 * DetailList of Detail entries carrying the same ten amounts per bill. The totals and the details
 * are stored independently, with no summing or checks between them. toString goes down through two
 * levels of lists, so printing the root prints every Fee and each of its Details.
 */
package com.calnovan.client.business.maintenance_fee.entity;

import java.util.List;

import unnamed.Item;

/**
 * <p>
 * 描述：历史费用记录对象
 * </p>
 */
public final class FeesResult {
	/**
	 * Null until setMessage runs; toString then prints Message=null.
	 */
	private Message Message;

	public Message getMessage() {
		return Message;
	}

	public void setMessage(Message message) {
		Message = message;
	}

	@Override
	public String toString() {
		return "FeetsResult [Message=" + Message + "]";
	}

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
			 * Each Fee is one month's summary. The order is whatever the list passed to the setter
			 * has, and nothing here sorts by YearMonth.
			 */
			private List<Fee> List;

			public List<Fee> getList() {
				return List;
			}

			public void setList(List<Fee> list) {
				List = list;
			}

			@Override
			public String toString() {
				return "Lists [List=" + List + "]";
			}

			/**
			 * Month summary that implements Item. Its nested Detail does not implement Item, so
			 * only month entries can be used where an Item is expected.
			 */
			public static final class Fee implements Item {
				/**
				 * 相关费用列表
				 **/
				private List<Detail> DetailList;
				/**
				 * 在线支付
				 **/
				private float TotalBankAmount;
				/**
				 * 欠费金额
				 **/
				private float TotalDebtsAmount;
				/**
				 * 应收总额
				 **/
				private float TotalDueAmount;
				/**
				 * 冻结总额
				 **/
				private float TotalFreezeAmount;
				/**
				 * 线下支付
				 **/
				private float TotalMayPayAmount;
				/**
				 * 已缴费额
				 **/
				private float TotalPaidAmount;
				/**
				 * 押金
				 **/
				private float TotalPrecAmount;
				/**
				 * 预收费额
				 **/
				private float TotalPrePaidAmount;
				/**
				 * 已退费额
				 **/
				private float TotalRefundAmount;
				/**
				 * 优惠抵扣
				 **/
				private float TotalWaivAmount;
				/**
				 * 年月
				 **/
				private String YearMonth;

				/**
				 * Returns the stored list itself, not a copy, so adding or removing Details
				 * through it changes this Fee.
				 */
				public List<Detail> getDetailList() {
					return DetailList;
				}

				public void setDetailList(List<Detail> detailList) {
					DetailList = detailList;
				}

				/**
				 * Per their field notes, TotalBankAmount and TotalMayPayAmount split paid money
				 * into online and offline. The code does not add them together or compare them
				 * with TotalPaidAmount.
				 */
				public float getTotalBankAmount() {
					return TotalBankAmount;
				}

				public void setTotalBankAmount(float totalBankAmount) {
					TotalBankAmount = totalBankAmount;
				}

				public float getTotalDebtsAmount() {
					return TotalDebtsAmount;
				}

				public void setTotalDebtsAmount(float totalDebtsAmount) {
					TotalDebtsAmount = totalDebtsAmount;
				}

				/**
				 * The total is kept exactly as set. For example, a Fee given TotalDueAmount 300
				 * and Details whose DueAmount values are 100 and 150 still reports 300; nothing
				 * reconciles it to 250.
				 */
				public float getTotalDueAmount() {
					return TotalDueAmount;
				}

				public void setTotalDueAmount(float totalDueAmount) {
					TotalDueAmount = totalDueAmount;
				}

				public float getTotalFreezeAmount() {
					return TotalFreezeAmount;
				}

				public void setTotalFreezeAmount(float totalFreezeAmount) {
					TotalFreezeAmount = totalFreezeAmount;
				}

				public float getTotalMayPayAmount() {
					return TotalMayPayAmount;
				}

				public void setTotalMayPayAmount(float totalMayPayAmount) {
					TotalMayPayAmount = totalMayPayAmount;
				}

				public float getTotalPaidAmount() {
					return TotalPaidAmount;
				}

				public void setTotalPaidAmount(float totalPaidAmount) {
					TotalPaidAmount = totalPaidAmount;
				}

				public float getTotalPrecAmount() {
					return TotalPrecAmount;
				}

				public void setTotalPrecAmount(float totalPrecAmount) {
					TotalPrecAmount = totalPrecAmount;
				}

				public float getTotalPrePaidAmount() {
					return TotalPrePaidAmount;
				}

				public void setTotalPrePaidAmount(float totalPrePaidAmount) {
					TotalPrePaidAmount = totalPrePaidAmount;
				}

				public float getTotalRefundAmount() {
					return TotalRefundAmount;
				}

				public void setTotalRefundAmount(float totalRefundAmount) {
					TotalRefundAmount = totalRefundAmount;
				}

				public float getTotalWaivAmount() {
					return TotalWaivAmount;
				}

				public void setTotalWaivAmount(float totalWaivAmount) {
					TotalWaivAmount = totalWaivAmount;
				}

				/**
				 * Plain text with no format check. It is the only field on a Fee besides
				 * DetailList that is not an amount.
				 */
				public String getYearMonth() {
					return YearMonth;
				}

				public void setYearMonth(String yearMonth) {
					YearMonth = yearMonth;
				}

				@Override
				public String toString() {
					// Prints DetailList first, which expands every Detail through its own
					// toString, and then the month totals. A month with many bills makes this
					// string long.
					return "Fee [DetailList=" + DetailList + ", TotalBankAmount=" + TotalBankAmount + ", TotalDebtsAmount="
							+ TotalDebtsAmount + ", TotalDueAmount=" + TotalDueAmount + ", TotalFreezeAmount=" + TotalFreezeAmount
							+ ", TotalMayPayAmount=" + TotalMayPayAmount + ", TotalPaidAmount=" + TotalPaidAmount
							+ ", TotalPrecAmount=" + TotalPrecAmount + ", TotalPrePaidAmount=" + TotalPrePaidAmount
							+ ", TotalRefundAmount=" + TotalRefundAmount + ", TotalWaivAmount=" + TotalWaivAmount + ", YearMonth="
							+ YearMonth + "]";
				}

				/**
				 * One bill inside a month. FeesID and CostName name it, and ten float amounts
				 * mirror the Total fields of Fee without the Total prefix.
				 */
				public static final class Detail {
					/**
					 * 账单ID
					 **/
					private String FeesID;
					/**
					 * 费用名称
					 **/
					private String CostName;
					/**
					 * 在线支付
					 **/
					private float BankAmount;
					/**
					 * 欠费金额
					 **/
					private float DebtsAmount;
					/**
					 * 应收总额
					 **/
					private float DueAmount;
					/**
					 * 冻结总额
					 **/
					private float FreezeAmount;
					/**
					 * 线下支付
					 **/
					private float MayPayAmount;
					/**
					 * 已缴费额
					 **/
					private float PaidAmount;
					/**
					 * 押金
					 **/
					private float PrecAmount;
					/**
					 * 预收费额
					 **/
					private float PrePaidAmount;
					/**
					 * 已退费额
					 **/
					private float RefundAmount;
					/**
					 * 优惠抵扣
					 **/
					private float WaivAmount;

					public String getFeesID() {
						return FeesID;
					}

					public void setFeesID(String feesID) {
						FeesID = feesID;
					}

					public String getCostName() {
						return CostName;
					}

					public void setCostName(String costName) {
						CostName = costName;
					}

					/**
					 * Amounts are float, so adding 0.1 ten times in float arithmetic gives
					 * 1.0000001, not 1.0. Anyone summing Details to compare with a Total must
					 * allow for this.
					 */
					public float getBankAmount() {
						return BankAmount;
					}

					public void setBankAmount(float bankAmount) {
						BankAmount = bankAmount;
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

					public float getFreezeAmount() {
						return FreezeAmount;
					}

					public void setFreezeAmount(float freezeAmount) {
						FreezeAmount = freezeAmount;
					}

					public float getMayPayAmount() {
						return MayPayAmount;
					}

					public void setMayPayAmount(float mayPayAmount) {
						MayPayAmount = mayPayAmount;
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

					public float getPrePaidAmount() {
						return PrePaidAmount;
					}

					public void setPrePaidAmount(float prePaidAmount) {
						PrePaidAmount = prePaidAmount;
					}

					public float getRefundAmount() {
						return RefundAmount;
					}

					public void setRefundAmount(float refundAmount) {
						RefundAmount = refundAmount;
					}

					public float getWaivAmount() {
						return WaivAmount;
					}

					public void setWaivAmount(float waivAmount) {
						WaivAmount = waivAmount;
					}

					@Override
					public String toString() {
						// Labels the fields in declaration order. An unset FeesID or CostName
						// prints as null.
						return "Detail [FeesID=" + FeesID + ", CostName=" + CostName + ", BankAmount=" + BankAmount
								+ ", DebtsAmount=" + DebtsAmount + ", DueAmount=" + DueAmount + ", FreezeAmount=" + FreezeAmount
								+ ", MayPayAmount=" + MayPayAmount + ", PaidAmount=" + PaidAmount + ", PrecAmount=" + PrecAmount
								+ ", PrePaidAmount=" + PrePaidAmount + ", RefundAmount=" + RefundAmount + ", WaivAmount="
								+ WaivAmount + "]";
					}
				}
			}
		}

		/**
		 * Status block with the same fields as the other replies' Head types but declared
		 * separately. ErrMsg is null and the three ints are 0 until set.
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
