/*
 * Extends Response with a single verify_code string.
 */
package com.calnovan.client.bean.response;

public class VerifiCodeInfoResponse extends Response {
    public String verify_code;
}
