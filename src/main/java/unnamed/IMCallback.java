/*
 * Gives every RemoteCallback method an empty default and chains the error and status events:
 * onError to onFailed to onFailure, and onStatus to onStatusChanged. A subclass overrides only the
 * level it needs.
 */
package unnamed;

import android.os.RemoteException;

public abstract class IMCallback extends RemoteCallback.Stub {

	@Override
	public void onSuccess(String result) throws RemoteException {
	}

	@Override
	public void onError(int code, String reason) throws RemoteException {
		onFailed(code, reason);
	}

	public void onFailed(int code, String reason) throws RemoteException {
		onFailure(code, reason);
	}

	public void onFailure(int code, String reason) throws RemoteException {
	}

	public void onProgress(int progress) throws RemoteException {
	}

	public void onStatus(int status) throws RemoteException {
		onStatusChanged(status);
	}

	public void onStatusChanged(int status) throws RemoteException {
	}
}
