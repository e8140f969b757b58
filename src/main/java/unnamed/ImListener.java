/*
 * Receives per-message events from the IM service, keyed by message id; Stub is the Binder base
 * listeners extend.
 */
package unnamed;

import android.os.Binder;
import android.os.RemoteException;

public interface ImListener {

	void onMessageReceived(String msgId, boolean incoming) throws RemoteException;

	void onProgress(String msgId, int percent) throws RemoteException;

	void onDeliveryStatusChanged(String msgId, int status) throws RemoteException;

	abstract class Stub extends Binder implements ImListener {
	}
}
