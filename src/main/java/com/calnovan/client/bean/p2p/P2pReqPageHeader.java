package com.calnovan.client.bean.p2p;

/**
 * Paging request fields. All are strings, including the numeric start and size.
 */
public class P2pReqPageHeader {
	
	/**开始页*/
	public String pageStart;
	/**每页条数*/
	public String pageSize;
	/**页结束标志，为0表示是最后一页，其他情况统一传递为1*/
	public String pageEnd;
	/**分页控制标志  nextPage  下一页 formerPage   上一页  FirstPage  第一页 */
	public String pageMore;
}
