/*
 * Read-only reply tree: an int code and msg, then data holding the title, the creation time as
 * ready-made text, and a list of BBS blocks. Only getters exist at every level, so nothing in this
 * code sets or checks the fields.
 */
package com.calnovan.client.business.annuounment.bean;

import java.util.List;

/**
 * Reply of /affiche/afficheDetail.json: one announcement.
 */
public class BBSResponse {

    private int code;
    private String msg;
    private BBSInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BBSInfo getData() {
        return data;
    }

    public static class BBSInfo {

        private String afficheTitle;
        private String createTimeStr;
        /**
         * Blocks are kept in the order received; this type does not sort them by sortOrder.
         */
        private List<BBS> afficheInfo;

        public String getAfficheTitle() {
            return afficheTitle;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public List<BBS> getAfficheInfo() {
            return afficheInfo;
        }

        /**
         * One picture or text block, in sortOrder.
         */
        public static class BBS {

            private String content;
            private String picUrl;
            /**
             * Only carried here; ordering the blocks by it is left to the code that reads them.
             */
            private int sortOrder;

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
