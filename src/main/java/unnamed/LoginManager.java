/*
 * Wraps the XMPP AccountManager for one connection to create accounts, returning a name conflict
 * as a value rather than throwing it.
 */
package unnamed;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

public class LoginManager {

	private final AccountManager accountManager;

	/**
	 * Each getInstance call builds a new wrapper; nothing is cached.
	 */
	private LoginManager(XMPPConnection connection) {
		accountManager = AccountManager.getInstance(connection);
	}

	public static LoginManager getInstance(XMPPConnection connection) {
		return new LoginManager(connection);
	}

	public XMPPError createAccount(String username, String password)
			throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException {
		try {
			accountManager.createAccount(username, password);
			return null;
		} catch (XMPPException.XMPPErrorException e) {
			// Only the conflict condition is returned; a null return means the account was
			// created, and any other error is rethrown.
			if (XMPPError.Condition.conflict.toString().equals(e.getXMPPError().getCondition())) {
				return e.getXMPPError();
			}
			throw e;
		}
	}
}
