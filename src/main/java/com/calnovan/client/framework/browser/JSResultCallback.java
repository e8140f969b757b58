/*
 * A single method that takes the script's returned value as a string.
 */
package com.calnovan.client.framework.browser;

/**
 * Receives the value a script run through BrowserView.loadJavaScript returns.
 */
public interface JSResultCallback {
    void onResult(String result);
}
