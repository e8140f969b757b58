/*
 * Pairs a list of NewHouseContacts with a listings id string; the constructor stores the given
 * list reference itself, not a copy.
 */
package com.calnovan.client.bean.post;

import com.calnovan.client.bean.NewHouseContacts;

import java.util.List;

public class GetNewHouseRecommend {
	
	public List<NewHouseContacts> customerList;
	public String listingsId;
	
	public GetNewHouseRecommend(List<NewHouseContacts> list,String id){
		customerList = list;
		listingsId = id;
	}
}
