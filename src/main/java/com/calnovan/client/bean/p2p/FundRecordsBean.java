/*
 * Holds a user's fund records as a list of RecordsBean plus a pageMore paging string, reached
 * through getters and setters that store and return the references as given.
 */
package com.calnovan.client.bean.p2p;

import java.util.ArrayList;

public class FundRecordsBean {
	/** 银行存管系统生成的用户唯一标识*/
	private  String userId;
	/** 资金记录*/
	private ArrayList<RecordsBean> fundlist;
	/**分页请求*/
    private  String  pageMore;
	
    public String getPageMore() {
        return pageMore;
    }

    public void setPageMore(String pageMore) {
        this.pageMore = pageMore;
    }

    public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ArrayList<RecordsBean> getFundlist() {
		return fundlist;
	}

	public void setFundlist(ArrayList<RecordsBean> fundlist) {
		this.fundlist = fundlist;
	}

	/**
	 * The text labels the list as records although the field is fundlist, and prints the list
	 * through its own toString; a null list prints as records=null.
	 */
	@Override
	public String toString() {
		return "FundRecordsBean [userId=" + userId + ", records=" + fundlist
				+ "]";
	}
	
	
}
