package com.calnovan.client.bean.o2o;

import java.io.Serializable;
import java.util.Date;

/**
 * Comment 评论实体类
 * */
public class Comment implements Serializable {
	/** 评论id */
	public long uuid;
	/** 发布者 */
	public Publisher publisher;
	/** 货品id */
	public long shopping_id;
	/** 评论 */
	public String content;
	/** 发表时间 */
	public Date publish_time;
}
