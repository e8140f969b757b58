package com.calnovan.client.bean.o2o;

import java.io.Serializable;

/**
 * 团购点赞
 * 
 * @ClassName: ShoppingPraise
 */
public class ShoppingPraise implements Serializable {

	/**
	 * Only the updated like count comes back.
	 */
	public int like_count;// 点赞数

}
