/*
 * Like and dislike totals as ints, both 0 until set.
 */
package com.calnovan.client.bean.o2o;

public class AgreeResult{

	/**赞同数量*/
	public int like_count;
	
	/**不赞同数量*/
	public int dislike_count;
}
