/*
 * Full activity record delivered in list and detail payloads: ActiveList holds many and
 * ActiveSingle holds one. It nests the publisher, an ActiveCategory (which in turn nests a
 * ParentCategory), the comment list and the joined users, alongside counters and display text.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;
import java.util.List;

/**
 * Active 活动实体类
 * 
 */
public class Active implements Serializable {
	/**
	 * Boxed Long, so an absent id stays null rather than 0.
	 */
	public Long uuid;// 活动Id
	/** 发布者 */
	public Userinfo publisher;
	/** 活动分类 */
	public ActiveCategory active_category;
	/** 活动标题 */
	public String title;
	/** 活动内容 */
	public String content;
	/** 活动图片 */
	public String content_images;
	/** 活动地点 */
	public String location;
	/** 发布时间 */
	public String publish_time;
	/** 创建时间 */
	public String created_time;
	/** 开始时间 */
	public String begin_time;
	/** 点赞数 */
	public int like_count;
	/** 是否签到 */
	public boolean support_sign;
	/** 是否抽奖 */
	public boolean support_lottery;
	/** 是否置顶 */
	public boolean top = false;
	/** 置顶序号 */
	public int top_order;
	/** 浏览数 */
	public int view_count;
	/** 评论数 */
	public int comment_count;
	/** 点赞人的id */
	public String liker_uuids;
	/** 评论列表 */
	public List<ActiveComment> comment_list;
	/** 收藏数 */
	public int collect_count;
	/** 参加人数 */
	public int join_count;
	/**默认图*/
	public String default_image;
	/**参加活动的用户列表*/
	public List<Userinfo> join_users;
	/** 社群标签 */
	public String gruop_uuid;
	/** 社群名称 */
	public String community_name;
	/** 公开范围，0：公开，1：私密 */
	public String publish_scope;

	/**
	 * toString covers the scalar fields plus the publisher and category, but leaves out
	 * comment_list, join_users, gruop_uuid and community_name.
	 */
	@Override
	public String toString() {
		// Labels use camelCase forms of the snake_case field names; for example, content_images
		// prints as contentImages.
		return "Active [uuid=" + uuid + ", publisher=" + publisher
				+ ", activeCategory=" + active_category + ", title=" + title
				+ ", content=" + content + ", contentImages=" + content_images
				+ ", location=" + location + ", publishTime=" + publish_time
				+ ", createdTime=" + created_time + ", beginTime=" + begin_time
				+ ", likeCount=" + like_count + ", supportSign=" + support_sign
				+ ", supportLottery=" + support_lottery + ", top=" + top
				+ ", topOrder=" + top_order + ", viewCount=" + view_count
				+ ", commentCount=" + comment_count + ", collectCount="
				+ collect_count + ", joinCount=" + join_count + ", likerUuids="
				+ liker_uuids + ", defaultImage=" + default_image 
				+ ", publishScope=" + publish_scope + "]";
	}
}
