/*
 * Reply shape with result and message plus a list of bank entries, each carrying a card, an image
 * url and a background colour.
 */
package com.calnovan.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BankListBean {
	public String result;
	public String message;
	public Data data;

	public static class Data {
		public ArrayList<Banklist> banklist;
	}

	/**
	 * Serializable, so a single entry can be put in an Intent or Bundle extra.
	 */
	public static class Banklist implements Serializable {
		public String bankid;
		public String bankname;
		public String bankcard;
		public String imgUrl;
		public String backgroundColor;
	}
}
