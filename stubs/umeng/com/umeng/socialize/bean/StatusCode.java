// Stand-in for Umeng social share (not served): result codes passed to the share listener.
package com.umeng.socialize.bean;

public class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;
}
