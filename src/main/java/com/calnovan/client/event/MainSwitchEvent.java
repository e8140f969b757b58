/*
 * Carries an index and an optional channelName, which stays null when the event is built from the
 * index alone.
 */
package com.calnovan.client.event;

public class MainSwitchEvent {
    public int index;
    public String channelName;

    public MainSwitchEvent(int index) {
        this.index = index;
    }

    public MainSwitchEvent(int index, String channelName) {
        this.index = index;
        this.channelName = channelName;
    }
}
