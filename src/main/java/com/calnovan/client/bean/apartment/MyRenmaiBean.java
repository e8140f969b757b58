/*
 * Extends BaseResponse and, unlike its sibling beans, names its payload data; the Result holds
 * string paging values and a FriendList list.
 */
package com.calnovan.client.bean.apartment;

import java.util.ArrayList;

public class MyRenmaiBean extends BaseResponse {

    public Result data;

    public class Result {
        public String pagenum;
        public String maxnum;
        public ArrayList<FriendList> friendlist;
    }

    public class FriendList {
        public String friendid;
        public String friendmoney;
        public String friendname;
        public String friendtel;
    }
}
