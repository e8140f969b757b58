// Stand-in for Umeng social share (not served): opening the share panel reports the share as done to its listener.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
    private String shareContent;
    private int shareCount;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        listeners.remove(listener);
    }

    /**
     * forceLogin is ignored here.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        openShare(activity, null);
    }

    /**
     * No panel is shown, unlike Umeng, which waits for the user to pick a platform. Instead every
     * registered listener, plus the one given, gets onStart and then a success for the first
     * configured platform.
     */
    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        List<SocializeListeners.SnsPostListener> all = new ArrayList<SocializeListeners.SnsPostListener>(listeners);
        if (listener != null) all.add(listener);
        SHARE_MEDIA platform = config.getPlatforms().isEmpty() ? SHARE_MEDIA.WEIXIN : config.getPlatforms().get(0);
        SocializeEntity entity = new SocializeEntity(descriptor, shareContent);
        shareCount++;
        for (SocializeListeners.SnsPostListener l : all) {
            l.onStart();
            l.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, entity);
        }
    }

    public int getShareCount() {
        return shareCount;
    }
}
