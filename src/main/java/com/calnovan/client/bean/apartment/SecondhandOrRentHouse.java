/*
 * Summary of one sale or rental listing. SecondhandOrRentHouseList carries these in its content
 * list, and SecondhandHouseDetail uses them for same-area and similar listings. Every scalar
 * value, including price, area, commission and counts, is held as a String, so callers must parse
 * it before doing any arithmetic.
 */
package com.calnovan.client.bean.apartment;

import java.util.ArrayList;

public class SecondhandOrRentHouse {
	public String propertyId;
	public String headId;
	public String regionId;
	public String regionName;
	public String cityId;
	public String cityCode;
	public String cityName;
	public String sectionCode;
	public String sectionName;
	public String reserveNum;
	public String apartmentOne;
	public String apartmentTwo;
	public String apartmentThree;
	public String meterSquare;
	public String faceCode;
	public String price;
	public String commissionType;
	public String commission;
	public String sourceType;
	public String type;
	public String status;
	/**
	 * Tag is a non-static inner class, so each element is bound to an enclosing
	 * SecondhandOrRentHouse instance; toString prints the scalar fields but not this list.
	 */
	public ArrayList<Tag> tags;

	public class Tag {
		public String tagId;
		public String tagName;
	}

	@Override
	public String toString() {
		return "SecondhandOrRentHouse [propertyId=" + propertyId + ", headId=" + headId + ", regionId=" + regionId
				+ ", regionName=" + regionName + ", cityCode=" + cityCode + ", cityName=" + cityName + ", sectionCode="
				+ sectionCode + ", sectionName=" + sectionName + ", reserveNum=" + reserveNum + ", apartmentOne="
				+ apartmentOne + ", apartmentTwo=" + apartmentTwo + ", apartmentThree=" + apartmentThree
				+ ", meterSquare=" + meterSquare + ", faceCode=" + faceCode + ", price=" + price + ", commissionType="
				+ commissionType + ", commission=" + commission + ", sourceType=" + sourceType + ", type=" + type
				+ ", status=" + status + "]";
	}
}
