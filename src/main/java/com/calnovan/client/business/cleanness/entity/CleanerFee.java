/*
 * Read-only reply: an int code and a data wrapper whose list holds day and price pairs; nothing is
 * set or validated here.
 */
package com.calnovan.client.business.cleanness.entity;

import java.util.List;

/**
 * Reply of the cleaner-fee request: one hourly price per day of the week.
 */
public final class CleanerFee {
	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static final class Data {
		/**
		 * The class keeps no lookup by day, so finding one day's price means scanning this list,
		 * which stays null unless filled.
		 */
		private List<Cleaner_fee> cleaner_fee_list;

		public List<Cleaner_fee> getCleaner_fee_list() {
			return cleaner_fee_list;
		}

		public static final class Cleaner_fee {
			/** 星期, 1 (星期日) 到 7 (星期六) */
			private int day;
			private float price;

			public int getDay() {
				return day;
			}

			public float getPrice() {
				return price;
			}

			@Override
			public String toString() {
				// For example, day 2 with price 30.5 renders as Cleaner_fee{day=2, price=30.5}.
				return "Cleaner_fee{day=" + day + ", price=" + price + '}';
			}
		}
	}
}
