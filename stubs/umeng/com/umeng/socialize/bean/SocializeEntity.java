// Stand-in for Umeng social share (not served): the shared item, as reported to the share listener.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;
    private final String shareContent;

    public SocializeEntity(String descriptor, String shareContent) {
        this.descriptor = descriptor;
        this.shareContent = shareContent;
    }

    public String getEntityName() {
        return descriptor;
    }

    public String getShareContent() {
        return shareContent;
    }
}
