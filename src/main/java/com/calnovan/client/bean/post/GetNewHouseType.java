/*
 * Bundles five string values as public fields: type id, page number, city id, isShare and isMain,
 * all kept as text rather than numbers or booleans.
 */
package com.calnovan.client.bean.post;

public class GetNewHouseType {
	public String typeId;
	public String pageNum;
	public String cityId;
	public String isShare;
	public String isMain;
	public GetNewHouseType(String typeId,String pageNum,String cityId,String isShare,String isMain){
		this.typeId = typeId;
		this.pageNum = pageNum;
		this.cityId = cityId;
		this.isShare = isShare;
		this.isMain = isMain;
	}
}
