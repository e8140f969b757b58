/*
 * Carries a path string and an int position, both public and set once.
 */
package com.calnovan.client.event;

public class PickPicRetEvent {
    public String path;
    public int position;

    public PickPicRetEvent(String path, int position) {
        this.path = path;
        this.position = position;
    }
}
