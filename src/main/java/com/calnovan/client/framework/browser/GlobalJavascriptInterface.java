/*
 * Meets the Parcelable contract with no fields: nothing is written, and CREATOR builds a fresh
 * instance, so a copy taken from a parcel equals the original. Both onCreate hooks do nothing.
 */
package com.calnovan.client.framework.browser;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Default object every browser page gets under the name "native". The app's code names no
 * method that pages call on it, so it exposes none and keeps no state.
 */
public class GlobalJavascriptInterface implements IJavascriptInterface {

    public GlobalJavascriptInterface() {
    }

    @Override
    public void onCreate(BrowserActivity activity, BrowserView browserView, Bundle args) {
    }

    @Override
    public void onCreate(BrowserFragment fragment, BrowserView browserView, Bundle args) {
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Parcelable needs this to rebuild the object from a Bundle; since writeToParcel writes
     * nothing, createFromParcel reads nothing.
     */
    public static final Creator<GlobalJavascriptInterface> CREATOR = new Creator<GlobalJavascriptInterface>() {
        @Override
        public GlobalJavascriptInterface createFromParcel(Parcel source) {
            return new GlobalJavascriptInterface();
        }

        @Override
        public GlobalJavascriptInterface[] newArray(int size) {
            return new GlobalJavascriptInterface[size];
        }
    };
}
