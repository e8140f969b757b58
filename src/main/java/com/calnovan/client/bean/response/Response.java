/*
 * Base fields shared by the response types; the room-member delete handler compares code with
 * "success".
 */
package com.calnovan.client.bean.response;

public class Response {
    public String since_id;

    public String timestamp;

    public boolean has_more;

    public String code;

    public String message;
}
