/*
 * Home page payload: three Shopping arrays, activity and ad arrays, and the current DomainInfo;
 * any array stays null if not set.
 */
package com.calnovan.client.bean.o2o;

import com.calnovan.client.bean.DomainInfo;

public class HomePageInfoData {
	/** 推荐团购商品列表 */
	public Shopping[] ttg_list;
	/** 推荐活动列表 */
	public HomePageActive[] active_list;
	/** 广告列表 */
	public Ad[] ad_list;
	/** 推荐港货商品列表 */
	public Shopping[] hwg_list;
	/** 推荐票务商品列表 */
	public Shopping[] pw_list;
	/**当前的Domain*/
	public DomainInfo current_domain;
}
