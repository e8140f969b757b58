/*
 * Activity reference carrying only the Long uuid; ActiveComment points to it.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

/**
 * Active 活动实体类
 * 
 */
public class Mactive implements Serializable {
	public Long uuid;// 活动Id
}
