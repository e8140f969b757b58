/*
 * Comment on a group buy with its id, author name as a string, text, publish date and
 * shopping_uuid, which holds the id of the Shopping it belongs to.
 */
package com.calnovan.client.bean.o2o;

import java.util.Date;

/**
 * 团购评论
 */
public class ShoppingComment {

	public static final long serialVersionUID = 6608819967538774855L;

	public Long uuid;
	public String publisher;// 评论者
	public String content;// 内容
	public Date publish_time;// 发布时间
	public Long shopping_uuid;// 团购ID

	/**
	 * Prints every instance field; the static serialVersionUID is not included.
	 */
	@Override
	public String toString() {
		return "ShoppingComment [uuid=" + uuid + ", publisher=" + publisher + ", content=" + content + ", publishTime="
				+ publish_time + ", shoppingUuid=" + shopping_uuid + "]";
	}

}
