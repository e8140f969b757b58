/*
 * Carries no data; its type alone is the message to subscribers.
 */
package com.calnovan.client.event;

public class LoginFinishedEvent {

}
