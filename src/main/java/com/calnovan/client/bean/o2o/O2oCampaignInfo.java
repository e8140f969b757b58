package com.calnovan.client.bean.o2o;

public class O2oCampaignInfo {

	/**当field为campaign_info时，活动信息*/
	public String uuid;
	/**
	 * Every field is a String, including begin_time, which Active and HomePageActive type
	 * differently.
	 */
	public String nickname;
	public String location;//活动地址
	public String title;//活动标题
	public String active_category;//活动类型
	public String begin_time;//活动时间
	public String default_image;//活动图片缩略图
}
