package com.calnovan.client.bean.o2o;

public class O2oTicketInfo {
	/**当field为panwei_info时，dialog中排位提示信息*/
	public int buyer_count;//购买人数
	public int neighbor_count;//参与人数
	public String goods_name;//商品名称
	public String goods_images;//商品图片
	public String uuid;//商品uuid
	public String market_price;//原价价格
	/**
	 * my_price is a float, so decimal amounts can round, while market_price stays a String.
	 */
	public float my_price;//排位单个商品价格
}
