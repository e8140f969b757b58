/*
 * Merchant record with descriptive text, contact data, like and call counters, category, status
 * and audit dates. MerchantList holds many and MerchantResponse holds one.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;
import java.util.Date;

public class Merchant implements Serializable {
	public long uuid;
	public String merchant_name;
	public String merchant_description;
	public String service_time;
	public String address;
	/**
	 * distance, like service_price, is a string, not a number.
	 */
	public String distance;
	public String phone;
	/** 点赞数 */
	public int like_count;
	public int dislike_count;
	public String images;
	public String food_images;
	public String thumbnail;
	public String service_price;
	public MerchantCategory merchant_category;
	public int community_id;
	/**
	 * status is null until set; nothing here defaults it to ENABLE.
	 */
	public MerchantStatus status;
	public int call_count;
	public Date create_time;
	public Date audit_time;

	public enum MerchantStatus {
		ENABLE, DISABLE
	}

	/**
	 * toString leaves out food_images, call_count, create_time and audit_time.
	 */
	@Override
	public String toString() {
		return "Merchant [uuid=" + uuid + ", merchantName=" + merchant_name
				+ ", merchantDescription=" + merchant_description
				+ ", serviceTime=" + service_time + ", address=" + address
				+ ", distance=" + distance + ", phone=" + phone
				+ ", likeCount=" + like_count + ", dislikeCount="
				+ dislike_count + ", images=" + images + ", thumbnail="
				+ thumbnail + ", servicePrice=" + service_price
				+ ", merchantCategory=" + merchant_category + ", communityId="
				+ community_id + ", status=" + status + "]";
	}
}
