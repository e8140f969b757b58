/*
 * Defines the root path that request addresses are built from, with one implementation per
 * environment.
 */
package com.calnovan.client.config;

public interface IConfig {
    /**
     * 获取请求地址的根路径
     *
     * @return 请求地址的根路径
     */
    String getBaseUrl();

}
