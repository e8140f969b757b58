/*
 * Holds a response carrying result, message and one Data record of recommendation details ending
 * with a house name.
 */
package com.calnovan.client.bean;

public class MyFriendDetail {
	public String result;
	public String message;
	public Data data;
	public class Data{
		public String recombyname;
		public String recomname;
		public String recomtel;
		public String recomfrom;
		public String recomtype;
		public String housename;
	}
}
