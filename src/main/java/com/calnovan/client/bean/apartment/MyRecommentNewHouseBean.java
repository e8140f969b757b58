/*
 * Holds a paged recommendation list with its own result and message strings instead of extending
 * BaseResponse; the paging values pagenum and maxnum are strings.
 */
package com.calnovan.client.bean.apartment;

import java.io.Serializable;
import java.util.ArrayList;

public class MyRecommentNewHouseBean {
    public String result;
    public String message;
    public Data data;
    public class Data{
        public String pagenum;
        public String maxnum;
        public ArrayList<RecommendList> recommendlist ;
    }
    public class RecommendList implements Serializable{
        public String recommendid;
        public String housename;
        public String recomname;
        public String recomtel;
        public String recomtime;
    }
}
