/*
 * Adapts Smack connection events into numeric statuses pushed to every callback registered in
 * XYREIMService.connectionCallbacks. Only error closes and reconnection results are reported; the
 * other events are ignored.
 */
package unnamed;

import android.os.RemoteException;

import com.calnovan.im.XYREIMService;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

import java.util.ArrayList;

public class ConnectionStateListener implements ConnectionListener {

	private final XYREIMService service;

	public ConnectionStateListener(XYREIMService service) {
		this.service = service;
	}

	private void notifyStatus(int status, String reason) {
		ImConfig.log("connection status " + status + " " + reason + " (" + service + ")");
		// Loops over a snapshot copy, so a callback that throws RemoteException can be removed
		// from the shared list mid-loop without breaking the iteration.
		for (ConnectionCallback cb : new ArrayList<ConnectionCallback>(XYREIMService.connectionCallbacks)) {
			try {
				cb.onStatusChanged(status, reason);
			} catch (RemoteException e) {
				XYREIMService.connectionCallbacks.remove(cb);
			}
		}
	}

	@Override
	public void connected(XMPPConnection connection) {
	}

	@Override
	public void authenticated(XMPPConnection connection) {
	}

	@Override
	public void connectionClosed() {
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// Status codes used here: 0 means reconnected, 1 means reconnection failed and 2 means
		// closed on error. String.valueOf turns a null exception message into the text "null".
		notifyStatus(2, String.valueOf(e.getMessage()));
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
		notifyStatus(0, "reconnected");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		notifyStatus(1, String.valueOf(e.getMessage()));
	}
}
