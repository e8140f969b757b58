/*
 * Base for the apartment responses, holding a code string and a message string.
 */
package com.calnovan.client.bean.apartment;

public class BaseResponse {
    public String code;

    public String message;
}
