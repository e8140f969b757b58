/*
 * Holds an action string and a token, both with getters and setters, set up by a one-argument
 * constructor.
 */
package com.calnovan.client.bean.p2p;

import unnamed.AppConfig;

/**
 * Request header of the p2p calls: the service name and the session token.
 */
public class header {
    private String action;
    private String token;

    public header(String action) {
        this.action = action;
        // The token is copied from AppConfig.token when the object is built; a later change to
        // AppConfig.token does not reach an existing header unless setToken is called.
        this.token = AppConfig.token;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
