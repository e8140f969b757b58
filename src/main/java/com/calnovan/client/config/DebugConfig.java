/*
 * Supplies a fixed root request path for the debug environment, chosen by ConfigFactory.
 */
package com.calnovan.client.config;

final class DebugConfig implements IConfig {

    @Override
    public String getBaseUrl() {
        return "http://testclient.portal.example/app-web";
    }

}
