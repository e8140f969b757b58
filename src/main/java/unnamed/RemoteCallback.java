/*
 * Callback carrying either a success result text or an error code and description; either method
 * may throw RemoteException.
 */
package unnamed;

import android.os.Binder;
import android.os.RemoteException;

public interface RemoteCallback {

	void onSuccess(String result) throws RemoteException;

	void onError(int code, String desc) throws RemoteException;

	abstract class Stub extends Binder implements RemoteCallback {
	}
}
