/*
 * Initializes ImSession, sets its account status to 0 and logs that login started.
 */
package unnamed;

import android.content.Context;

public class LoginHelper {

	public static void onLoginStarted(Context context) {
		ImSession.init(context);
		ImSession.getInstance().setAccountStatus(0);
		ImConfig.log("login started");
	}
}
