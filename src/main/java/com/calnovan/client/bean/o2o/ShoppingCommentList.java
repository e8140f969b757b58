/*
 * Page of ShoppingComment entries extending O2oListHeader; ShopingCommentListResponse carries it
 * as data.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class ShoppingCommentList extends O2oListHeader {
	public List<ShoppingComment> shopping_comment_list;
}
