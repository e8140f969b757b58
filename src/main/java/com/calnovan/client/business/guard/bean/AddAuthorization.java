/*
 * Holds the reply to creating a key for someone else: a code, a message, and data carrying a
 * single time string. The time stays text; nothing here parses it.
 */
package com.calnovan.client.business.guard.bean;

/**
 * Reply of /intelligent/createIssuedKey.json.
 */
public class AddAuthorization {

    private String code;
    private String msg;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * time: end of a tenant's key, as text.
     */
    public static class DataEntity {

        private String time;

        public String getTime() {
            return time;
        }
    }
}
