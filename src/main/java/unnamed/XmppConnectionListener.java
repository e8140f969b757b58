/*
 * Logs each Smack connection event and mirrors it into the ImSession singleton: authentication
 * sets account status 0 and records the connection id, and a clean close clears that id. An error
 * close sets status 1 and flushes BroadCastManager's pending intents, and a successful reconnect
 * posts 100023 to WorkerHandler.
 */
package unnamed;

import com.calnovan.im.BroadCastManager;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class XmppConnectionListener implements ConnectionListener {

	@Override
	public void connected(XMPPConnection connection) {
		ImConfig.log("xmpp connected");
	}

	@Override
	public void authenticated(XMPPConnection connection) {
		ImConfig.log("xmpp authenticated " + connection.getUser());
		// Session updates are skipped while no ImSession exists, and only the log line remains.
		if (ImSession.getInstance() != null) {
			ImSession.getInstance().setAccountStatus(0);
			ImSession.getInstance().setSessionId(connection.getConnectionID());
		}
	}

	@Override
	public void connectionClosed() {
		ImConfig.log("xmpp connection closed");
		if (ImSession.getInstance() != null) {
			ImSession.getInstance().setSessionId(null);
		}
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		ImConfig.log("xmpp connection closed on error " + e);
		if (ImSession.getInstance() != null) {
			ImSession.getInstance().setAccountStatus(1);
		}
		BroadCastManager.flushPendingIntents();
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
		ImConfig.log("xmpp reconnected");
		WorkerHandler.post(100023);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		ImConfig.log("xmpp reconnection failed " + e);
	}
}
