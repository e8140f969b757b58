/*
 * Holds a paged listing response: Data carries paging strings, a list of ImgList banner entries
 * and a list of HouseList entries. The outer class and all three inner classes implement
 * Serializable, so an inner instance's implicit reference to its enclosing bean is serializable
 * too.
 */
package com.calnovan.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewHouseBean implements Serializable{
	public String result;
	public String message;
	public Data data;
	public class Data implements Serializable {
		public String maxnum;
		public String nextPageNum;
		public ArrayList<ImgList> imglist;
		public ArrayList<HouseList> houselist;
	}

	public class ImgList implements Serializable {
		public String imgid;
		public String houseid;
		public String imgurl;
		public String buildingdes;
		public String gameurl;
	}

	public class HouseList implements Serializable {
		public String houseid;
		public String imgurl;
		public String housetitle;
		public String averagePrivce;
		public String prizeWithout;
		public String housedes;
		public String hireGold;
		public String floorLable;
		public String floorArea;
	}

	/**
	 * Data has no toString override, so the data part prints in Object's class-name-and-hash form,
	 * or as null when data is unset.
	 */
	@Override
	public String toString() {
		return "NewHouseBean [result=" + result + ", message=" + message
				+ ", data=" + data + "]";
	}
}
