/*
 * Status-change callback whose Stub base makes implementations Binder objects usable across
 * processes.
 */
package unnamed;

import android.os.Binder;
import android.os.RemoteException;

public interface ConnectionCallback {

	void onStatusChanged(int status, String reason) throws RemoteException;

	abstract class Stub extends Binder implements ConnectionCallback {
	}
}
