/*
 * Trimmed activity record for the home page, referenced by HomePageInfoData.active_list.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

/**
 * 首页里用到的Active活动实体类
 * 
 */
public class HomePageActive implements Serializable {
	/**
	 * The boxed Long id may be null; category_uuid and begin_time are also Long here, unlike the
	 * object and string forms they take in Active.
	 */
	public Long uuid;// 活动Id

	/** 用户UUID */
	public String user_uuid;
	/** 活动分类 */
	public Long category_uuid;
	/** 活动标题 */
	public String title;
	/** 活动图片 */
	public String content_images;
	/** 活动地址 */
	public String location;
	/** 开始时间 */
	public Long begin_time;
	/** 昵称 */
	public String nickname;
	/** 默认图 */
	public String default_image;
	/**参加人数*/
	public int join_count;

	@Override
	public String toString() {
		return "Active [uuid=" + uuid +  "]";
	}
}
