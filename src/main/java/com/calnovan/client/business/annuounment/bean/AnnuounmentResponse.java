/*
 * Holds the parsed reply of the announcement list request: a numeric code, a message and a page of
 * results. AnnuounmentHelper builds it from JSON with GsonUtil.fromGson, branches on code, and
 * tests data and dataPerPage for null or emptiness. When a page is present, the helper stores the
 * whole object in Constants.annListResponse. DataEntity carries paging counters next to that
 * page's AnnInfo entries, and each AnnInfo holds the fields the list adapter binds, plus a nested
 * list of Ann parts.
 */
package com.calnovan.client.business.annuounment.bean;

import java.util.List;

/**
 * 公告列表应答bean
 */
public class AnnuounmentResponse {

    /**
     * Read by AnnuounmentHelper: 1 means a usable reply, 200 to 206 open an exit dialog showing
     * msg, and any other value shows msg in a toast.
     */
    private int code;
    /**
     * The text shown to the user, in the dialog or toast, for any code other than 1.
     */
    private String msg;
    /**
     * Null when the reply had no data object; the helper checks this before reading dataPerPage.
     */
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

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
         * Paging counters as the server sends them. AnnuounmentHelper reads only dataPerPage from
         * this object, and the page number it requests comes from its own request object instead.
         */
        private int totalRows;
        private int currentPage;
        private int rowsPerPage;
        private int totalPages;
        private int sqlStart;
        private int sqlLimit;
        /**
         * Rows of the current page. AnnuounmentHelper treats null or an empty list (size 0) as no
         * data.
         */
        private List<AnnInfo> dataPerPage;

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setRowsPerPage(int rowsPerPage) {
            this.rowsPerPage = rowsPerPage;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public void setSqlStart(int sqlStart) {
            this.sqlStart = sqlStart;
        }

        public void setSqlLimit(int sqlLimit) {
            this.sqlLimit = sqlLimit;
        }

        public void setDataPerPage(List<AnnInfo> dataPerPage) {
            this.dataPerPage = dataPerPage;
        }

        public int getTotalRows() {
            return totalRows;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getRowsPerPage() {
            return rowsPerPage;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public int getSqlStart() {
            return sqlStart;
        }

        public int getSqlLimit() {
            return sqlLimit;
        }

        public List<AnnInfo> getDataPerPage() {
            return dataPerPage;
        }

        /**
         * One listed announcement. The list adapter binds afficheTitle, createTimeStr, picUrl and
         * content, and turns afficheId into the BBSRequest sent when the row is tapped.
         */
        public static class AnnInfo {

            private String afficheId;
            private String afficheTitle;
            private String createPersonName;
            /**
             * When empty or null, the list row hides its picture and shows a divider instead.
             */
            private String picUrl;
            /**
             * Already formatted as text; the adapter sets it on the row as is, without parsing a
             * date.
             */
            private String createTimeStr;
            private List<Ann> afficheInfo;
            /**
             * When empty or null, the body text view of the list row is hidden.
             */
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setAfficheId(String afficheId) {
                this.afficheId = afficheId;
            }

            public void setAfficheTitle(String afficheTitle) {
                this.afficheTitle = afficheTitle;
            }

            public void setCreatePersonName(String createPersonName) {
                this.createPersonName = createPersonName;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public void setCreateTimeStr(String createTimeStr) {
                this.createTimeStr = createTimeStr;
            }

            public void setAfficheInfo(List<Ann> afficheInfo) {
                this.afficheInfo = afficheInfo;
            }

            public String getAfficheId() {
                return afficheId;
            }

            public String getAfficheTitle() {
                return afficheTitle;
            }

            public String getCreatePersonName() {
                return createPersonName;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public List<Ann> getAfficheInfo() {
                return afficheInfo;
            }

            /**
             * One part of an announcement: a picture id and URL, text, and an integer sortOrder
             * giving its position.
             */
            public static class Ann {

                private String picId;
                private String content;
                private String picUrl;
                private int sortOrder;

                public void setPicId(String picId) {
                    this.picId = picId;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public void setSortOrder(int sortOrder) {
                    this.sortOrder = sortOrder;
                }

                public String getPicId() {
                    return picId;
                }

                public String getContent() {
                    return content;
                }

                public String getPicUrl() {
                    return picUrl;
                }

                public int getSortOrder() {
                    return sortOrder;
                }
            }
        }
    }
}
