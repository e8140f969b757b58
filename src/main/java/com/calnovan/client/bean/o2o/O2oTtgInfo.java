package com.calnovan.client.bean.o2o;

public class O2oTtgInfo {

	/**当field为ttgoods_info时，团购dialog提示*/
	public String goods_name;//商品名称
	public String goods_images;//商品图片
	public String uuid;//商品uuid
	/**
	 * Prices are strings; parse both before comparing them.
	 */
	public String my_price;//团购单个商品价格
	public String market_price;//原价价格
}
