package com.calnovan.client.config;

final class ReleaseConfig implements IConfig {

    @Override
    public String getBaseUrl() {
        return "http://client.portal.example/app-web";
    }

}
