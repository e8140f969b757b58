/*
 * Extends the Smack connection configuration so that it also holds one ConnectionListener, kept in
 * a plain field next to the host, port and service name passed to the parent.
 */
package com.calnovan.im.xmppstack;

import org.jivesoftware.smack.ConnectionListener;

public class ConnectionConfiguration extends org.jivesoftware.smack.ConnectionConfiguration {

	private ConnectionListener stateListener;

	public ConnectionConfiguration(String host, int port, String serviceName) {
		super(host, port, serviceName);
	}

	public void setStateListener(ConnectionListener listener) {
		stateListener = listener;
	}

	public ConnectionListener getStateListener() {
		return stateListener;
	}
}
