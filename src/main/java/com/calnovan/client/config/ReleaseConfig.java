/*
 * Supplies the release root path, which the app.baseUrl system property can override at run time.
 */
package com.calnovan.client.config;

final class ReleaseConfig implements IConfig {

    @Override
    public String getBaseUrl() {
        return System.getProperty("app.baseUrl", "http://client.portal.example/app-web");
    }

}
