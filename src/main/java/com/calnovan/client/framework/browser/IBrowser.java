/*
 * A single interface for loading pages, running script with a result callback, exposing Java
 * objects to scripts and handling back navigation.
 */
package com.calnovan.client.framework.browser;

/**
 * What the browser screen, fragment and the adapter behind them offer.
 */
public interface IBrowser {
    void loadUrl(String url);

    void loadJavaScript(String js, JSResultCallback jsMethodResultCallback);

    void addJavascriptInterface(String name, IJavascriptInterface javaCallback);

    void handleBack();

    boolean canGoBack();
}
