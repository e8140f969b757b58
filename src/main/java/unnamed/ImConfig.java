/*
 * Holds static IM settings: the XMPP domain names and a connection configuration whose host and
 * port come from the system properties "im.host" and "im.port", with local defaults. It also holds
 * the file server URL and the app id and secret set at run time.
 */
package unnamed;

import android.util.Log;

import com.calnovan.im.xmppstack.ConnectionConfiguration;

import org.jivesoftware.smack.Roster;

public class ImConfig {

	public static final String DOMAIN = "im.example";
	public static final String GROUP_SERVICE = "group.im.example";
	public static final String RESOURCE = "android";

	/**
	 * Built once when the class loads, so the properties must be set before first use. A
	 * non-numeric "im.port" makes parseInt throw, and class initialization fails.
	 */
	public static ConnectionConfiguration connectionConfig = createConfig();

	private static String appId;
	private static String appSecurity;

	public static ConnectionConfiguration createConfig() {
		// Changes the roster default for every later connection.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		ConnectionConfiguration conf = new ConnectionConfiguration(System.getProperty("im.host", "127.0.0.1"),
				Integer.parseInt(System.getProperty("im.port", "5222")), DOMAIN);
		conf.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.enabled);
		conf.setReconnectionAllowed(true);
		conf.setSendPresence(true);
		return conf;
	}

	public static String fileServerUrl() {
		String url = System.getProperty("im.fileUrl");
		// The property wins; otherwise the path is appended to AppConfig.baseUrl().
		return url != null ? url : AppConfig.baseUrl() + "/im/file";
	}

	public static void log(String msg) {
		Log.d("IMSDK", msg);
	}

	public static void setAppId(String id) {
		appId = id;
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAppSecurity(String security) {
		appSecurity = security;
	}

	public static String getAppSecurity() {
		return appSecurity;
	}
}
