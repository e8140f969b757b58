/*
 * Holds a house detail response whose Data mixes flat string attributes with two lists, Imglist
 * and Housetypelist. The outer toString calls Data.toString, which prints each list through
 * ArrayList.toString and so reaches each element's own toString. The whole object graph therefore
 * prints as one nested string.
 */
package com.calnovan.client.bean;

import java.util.ArrayList;

public class NewHouseDetaiBean {
	public String result;
	public String message;
	public Data data;
	/**
	 * Non-static inner class, so outside code can only create it from an enclosing bean, as
	 * bean.new Data().
	 */
	public class Data {
		public String housename;
		public String houseprice; 			
		public String housetype;
		public String housetitle;
		public String houseallprice;
		public String housearea;
		public String housestructure;
		public String housesproperty;
		public String housestid;
		/**
		 * Coordinates are kept as strings; callers must parse them before use, and a null or
		 * malformed value fails at that parse, not here.
		 */
		public String housestlat;
		public String housestlon;
		public String consultationtel;
		public String commission;
		public String buildingdes;
		public String area;
		public String active;
		public String sellFloorPhoneService;
		public String sellFloorPhone;
		public String realSellFloor;
		public String floorAddress;
		public String activeStartTime;
		public String activeEndTime;
		public ArrayList<Imglist> imglist;
		public ArrayList<Housetypelist> housetypelist;

		/**
		 * Prints the fields in declaration order; a null list prints as null and an empty one as
		 * [].
		 */
		@Override
		public String toString() {
			return "Data ["
			+ "housename=" + housename
			+ ", houseprice=" + houseprice 		
			+ ", housetype=" + housetype
			+ ", housetitle=" + housetitle
			+ ", houseallprice=" + houseallprice
			+ ", housearea=" + housearea
			+ ", housestructure=" + housestructure
			+ ", housesproperty=" + housesproperty
			+ ", housestid=" + housestid
			+ ", housestlat=" + housestlat
			+ ", housestlon=" + housestlon
			+ ", consultationtel=" + consultationtel
			+ ", commission=" + commission
			+ ", buildingdes=" + buildingdes
			+ ", area=" + area
			+ ", active=" + active
			+ ", sellFloorPhoneService=" + sellFloorPhoneService
			+ ", sellFloorPhone=" + sellFloorPhone
			+ ", realSellFloor=" + realSellFloor
			+ ", floorAddress=" + floorAddress
			+ ", activeStartTime=" + activeStartTime
			+ ", activeEndTime=" + activeEndTime
			+ ", imglist=" + imglist
			+ ", housetypelist=" + housetypelist + "]";
		}
		
	}
	public class Imglist {
		public String imgurl;
		public String imgid;

		/**
		 * Lists imgid before imgurl, the reverse of their declaration order.
		 */
		@Override
		public String toString() {
			return "Imglist [imgid=" + imgid + ", imgurl=" + imgurl + "]";
		}
	}
	public class Housetypelist {
		public String houseid;
		public String housearea;
		public String houseaddress;
		public String areasection;
		public String imgurl;

		@Override
		public String toString() {
			return "Housetypelist [houseid=" + houseid + ", housearea="
					+ housearea + ", houseaddress=" + houseaddress
					+ ", areasection=" + areasection + ", imgurl=" + imgurl
					+ "]";
		}
		
	}

	/**
	 * Example: with result "0", message null and data unset, this yields NewHouseDetaiBean
	 * [result=0, message=null, data=null].
	 */
	@Override
	public String toString() {
		return "NewHouseDetaiBean [result=" + result + ", message=" + message
				+ ", data=" + data + "]";
	}
}
