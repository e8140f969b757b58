/*
 * Holds the currency sign and the Chinese messages shown to users for bad data, empty data,
 * network failure and refused permissions.
 */
package com.calnovan.client.common;

public class SymbolsUtils {
    /*价格*/
    public static final String price="¥";
    /*数据请求错误*/
    public static final String no_content_error="数据错误，请重新刷新";
    public static final String no_content_no="没有数据，请重新刷新";
    /*网络错误*/
    public static final String net_error="网络不通，请重新刷新";
    /*权限受限，提示信息*/
    public static final String permission_waringInfo="您已拒绝权限，将会影响程序功能运行";
}
