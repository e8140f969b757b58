/*
 * Holds a response whose single Data object carries descriptive project attributes as strings,
 * including numeric ones such as greenRate, volumeRate and propertyFee, which need parsing before
 * any arithmetic.
 */
package com.calnovan.client.bean;

public class NewHouseInfoBean {
	public String result;
	public String message;
	public Data data;
	public class Data {
		public String parkingSpaces;
		public String greenRate;
		public String volumeRate;
		public String housearea;
		public String propertyCompany;
		public String sellFloorPlaceAddress;
		public String developer;
		public String houseopentime;
		public String houseentrytime;
		public String peripheralSupport;
		public String decorationfully;
		public String propertyFee;
		public String trafficSituation;
		public String projectDescription;
		public String housestructure;
		public String housepropertymoney;
		public String houseposition;
		public String housetraffic;
		public String housedes;
	}
}
