/*
 * Holds a username and password pair in public fields, filled straight from the constructor.
 */
package com.calnovan.client.bean.post;

public class CreateToken {
    public String username;
    public String password;

    public CreateToken(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
