/*
 * Extends Response with a single token string.
 */
package com.calnovan.client.bean.response;

public class TokenInfoResponse extends Response {
    public String token;
}
