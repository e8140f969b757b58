/*
 * Declares the operations the app asks of the IM service: login and logout, sending messages,
 * buddy and group management, and registering listeners for messages and connection state. Most
 * operations return nothing and report their result later through the RemoteCallback passed in.
 * ImSdkManager gets an instance from the bound service's binder through IXyreImStub.asInterface
 * and queues calls until then.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface IXyreIm {

	void register(String appid, String appsecurity, String username, String password, RemoteCallback cb) throws RemoteException;

	/**
	 * Returns a string that ChatManager hands back to its callers as the send result; ImSdkManager
	 * passes null for the callback here.
	 */
	String sendMessage(String toJid, boolean isGroupChat, int messageType, String content, String detail, RemoteCallback cb)
			throws RemoteException;

	int loginAsync(String appid, String appsecurity, String username, String password, RemoteCallback cb) throws RemoteException;

	void registerListener(ImListener cb) throws RemoteException;

	void unregisterListener(ImListener cb) throws RemoteException;

	void registerConnectionCallback(ConnectionCallback cb) throws RemoteException;

	void unregisterConnectionCallback(ConnectionCallback cb) throws RemoteException;

	String getCurrentJid() throws RemoteException;

	void requestContacts(RemoteCallback cb) throws RemoteException;

	int logout() throws RemoteException;

	void addBuddy(String jid, String nickname, String msg, RemoteCallback cb) throws RemoteException;

	void replyBuddyRequest(String jid, boolean invite, String msg, RemoteCallback cb) throws RemoteException;

	void removeBuddy(String jid, RemoteCallback cb) throws RemoteException;

	void setBuddyNick(String jid, String nick, RemoteCallback cb) throws RemoteException;

	/**
	 * GroupManager always passes 100 for maxMember when creating.
	 */
	void createGroup(String groupname, String groupdescription, boolean isPublic, boolean isApproval, int maxMember,
			RemoteCallback cb) throws RemoteException;

	void updateGroup(String groupjid, String groupname, String groupdescription, boolean isPublic, boolean isApproval,
			int maxMember, RemoteCallback cb) throws RemoteException;

	void inviteUsers(String groupjid, String[] jids, RemoteCallback cb) throws RemoteException;

	void quitGroup(String groupjid, RemoteCallback cb) throws RemoteException;

	void approveGroupUser(String groupjid, String useridentity, boolean approve, RemoteCallback cb) throws RemoteException;

	void removeGroupUser(String groupjid, String useridentity, RemoteCallback cb) throws RemoteException;

	void dismissGroup(String groupjid, RemoteCallback cb) throws RemoteException;

	void assignAdmin(String groupjid, RemoteCallback cb) throws RemoteException;

	void removeAdmin(String groupjid, String useridentity, RemoteCallback cb) throws RemoteException;

	abstract class IXyreImStub extends Binder implements IXyreIm {

		/**
		 * A binder counts only when the object itself implements IXyreIm. Any other binder, null
		 * included, gives null, which the manager's connection callback logs and ignores.
		 */
		public static IXyreIm asInterface(IBinder binder) {
			return binder instanceof IXyreIm ? (IXyreIm) binder : null;
		}
	}
}
