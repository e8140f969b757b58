/*
 * Supplies a fixed root request path for the demo environment, chosen by ConfigFactory.
 */
package com.calnovan.client.config;

final class DemoConfig implements IConfig {

    @Override
    public String getBaseUrl() {
        return "http://client.portal.example/app-web";
    }

}
