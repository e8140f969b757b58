/*
 * Holds a response whose data groups image URLs by type name: Data holds TypeList entries, each
 * with its own ImgList of URLs.
 */
package com.calnovan.client.bean;

import java.util.ArrayList;

public class HouseTypePicBean {
	public String result;
	public String message;
	public Data data;
	public class Data {
		public ArrayList<TypeList> typeList;
	}
	public class TypeList{ 
		public String typeName;
		public ArrayList<ImgList> imgList;
	}
	public class ImgList{ 
		public String imgUrl;
	}
}
