/*
 * Holds the update-check reply's data block, with a type string and an apk address. No code or
 * message fields are declared.
 */
package com.calnovan.client.business.main.bean;

/**
 * Reply of /updateApp/check.json.
 */
public class Update {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * type "1" (or empty): no update; other values: offer the apk at url.
     */
    public static class DataEntity {

        private String type;
        /**
         * The apk address as given by the reply, read through getUrl.
         */
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
