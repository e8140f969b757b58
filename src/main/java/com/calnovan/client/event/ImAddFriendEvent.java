/*
 * Carries a success flag, a message and a user id; the two-argument constructor leaves userId
 * null.
 */
package com.calnovan.client.event;

public class ImAddFriendEvent {
    public boolean bOk;
    public String msg;
    public String userId;

    public ImAddFriendEvent(boolean bOk, String msg) {
        this(bOk, msg, null);
    }

    public ImAddFriendEvent(boolean bOk, String msg, String userId) {
        this.bOk = bOk;
        this.msg = msg;
        this.userId = userId;
    }
}
