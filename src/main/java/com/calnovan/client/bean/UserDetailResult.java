/*
 * Declares an empty class whose only constructor takes no arguments and does nothing.
 */
package com.calnovan.client.bean;

public class UserDetailResult {
    public UserDetailResult() {
        
    }
}
