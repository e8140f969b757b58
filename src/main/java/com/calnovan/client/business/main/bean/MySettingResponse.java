/*
 * Holds the user-centre reply: an int status code, a message, and a MySettingInfo with the profile
 * strings. All of it is read-only after parsing.
 */
package com.calnovan.client.business.main.bean;

/**
 * Reply of /user/userCenter.json: the "me" tab.
 */
public class MySettingResponse {

    private int code;
    private String msg;
    private MySettingInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public MySettingInfo getData() {
        return data;
    }

    public static class MySettingInfo {

        private String userName;
        private String userPhone;
        private String userPicUrl;
        /**
         * unCommentNum is a count sent as text. Parse it before comparing it with zero.
         */
        private String unCommentNum;
        /**
         * The reply sends two phone strings. Which one is dialled and which one is shown is left
         * to the caller.
         */
        private String platformPhone;
        private String platformPhoneDisplay;

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserPicUrl() {
            return userPicUrl;
        }

        public String getUnCommentNum() {
            return unCommentNum;
        }

        public String getPlatformPhone() {
            return platformPhone;
        }

        public String getPlatformPhoneDisplay() {
            return platformPhoneDisplay;
        }
    }
}
