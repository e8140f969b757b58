/*
 * Keeps one static network-available flag, which starts as true. On each real change it marks the
 * IM session and tells every registered connection callback in XYREIMService.
 */
package unnamed;

import com.calnovan.im.XYREIMService;

import java.util.ArrayList;

public class NetworkStateNotifier {

	private static boolean networkAvailable = true;

	public static boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public static void setNetworkAvailable(boolean available) {
		// Repeated reports of the same state return early, so callbacks fire only on transitions.
		if (networkAvailable == available) {
			return;
		}
		networkAvailable = available;
		// Losing the network sets account status 1, but only when a session exists with a
		// username.
		if (!available && ImSession.getInstance() != null && ImSession.getInstance().getUsername() != null) {
			ImSession.getInstance().setAccountStatus(1);
		}
		// Iterates over a copy, so callbacks that fail can be removed from the shared list without
		// breaking the loop. Status 3 is sent when the network is available and 2 when it is lost.
		for (ConnectionCallback cb : new ArrayList<ConnectionCallback>(XYREIMService.connectionCallbacks)) {
			try {
				cb.onStatusChanged(available ? 3 : 2, available ? "network available" : "network unavailable");
			} catch (Exception e) {
				// A callback that throws is unregistered and gets no later notifications.
				XYREIMService.connectionCallbacks.remove(cb);
			}
		}
	}
}
