/*
 * Request body built through one of two constructors; no no-argument constructor is declared.
 */
package com.calnovan.client.bean.o2o;

/**
 * 创建或者评论
 * 
 */
public class ActiveCreate {

	/**
	 * Full form: fills the category, title, start time, location, content, images and publish
	 * scope.
	 */
	public ActiveCreate(ActCategory active_category, String title,
			String begin_time, String location, String content,
			String content_images, String publishScope) {
		super();
		this.active_category = active_category;
		this.title = title;
		this.begin_time = begin_time;
		this.location = location;
		this.content = content;
		this.content_images = content_images;
		this.publish_scope=publishScope;
	}
	
	/**
	 * Short form: sets only the category, content, images and scope, leaving title, location and
	 * begin_time null.
	 */
	public ActiveCreate(ActCategory active_category, String content,
			String content_images, String publishScope
			) {
		super();
		this.active_category = active_category;
		this.content = content;
		this.content_images = content_images;
		this.publish_scope = publishScope;
	}

	/** 活动分类 */
	public ActCategory active_category;
	/** 活动标题 */
	public String title;
	/** 活动内容 */
	public String content;
	/** 活动图片 */
	public String content_images;
	/** 活动地点 */
	public String location;
	/** 开始时间 */
	public String begin_time;

	/** 公开范围，0：公开，1：私密 */
	public String publish_scope;
}
