package com.calnovan.client.bean.o2o;

import java.io.Serializable;

/**
 * 团购UUID
 * 
 * @ClassName: ShoppingUUid
 */
public class ShoppingUUid implements Serializable {

	/**
	 * A boxed Long, so uuid stays null until assigned.
	 */
	public Long uuid;// 主键ID

}
