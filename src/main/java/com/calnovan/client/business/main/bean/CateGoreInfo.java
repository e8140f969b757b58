/*
 * Reply for the goods categories, nested as code and msg, then data, then categorys. Each Category
 * holds an id, a name and a picture. Every class only exposes getters, so the values can only
 * arrive through reflection. A caller reaches the list through getData().getCategorys().
 */
package com.calnovan.client.business.main.bean;

import java.util.List;

/**
 * Reply of /mall/category.json: the goods categories of the sliding menu.
 */
public class CateGoreInfo {

    private int code;
    private String msg;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Returned as stored, not copied.
         */
        private List<Category> categorys;

        public List<Category> getCategorys() {
            return categorys;
        }

        public static class Category {

            private String categoryId;
            private String categoryName;
            private String categoryPic;

            public String getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryPic() {
                return categoryPic;
            }
        }
    }
}
