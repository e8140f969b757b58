package com.calnovan.client.bean.o2o;

public class O2oHwgInfo {
	/**当field为hwgoods_info时，港货dialog提示*/
	public String buyer_count;//购买人数
	/**
	 * Counts and prices are strings here, while O2oTicketInfo uses int and float.
	 */
	public String neighbor_count;//参与人数
	public String goods_name;//商品名称
	public String goods_images;//商品图片
	public String uuid;//商品uuid
	public String hongkong_price;//团购总价
	public String market_price;//原价价格
	public String my_price;//团购单个商品价格
}
