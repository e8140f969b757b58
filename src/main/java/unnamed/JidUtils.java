/*
 * Static helpers that build and split ids of the form user@domain/resource, using the domain or
 * group service from ImConfig.
 */
package unnamed;

public class JidUtils {

	public static String toFullJid(String id, boolean group) {
		// Null, and ids already holding an @, pass through unchanged; e.g. "42" with group false
		// gets "@" and the domain appended.
		if (id == null || id.contains("@")) {
			return id;
		}
		return id + "@" + (group ? ImConfig.GROUP_SERVICE : ImConfig.DOMAIN);
	}

	public static String toBareJid(String jid) {
		if (jid == null) {
			return null;
		}
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	public static String getBareJid(String jid) {
		return toBareJid(jid);
	}

	public static String toUserId(String jid) {
		if (jid == null) {
			return null;
		}
		String bare = toBareJid(jid);
		// Example: "42@host/phone" first loses "/phone", then "@host", leaving "42"; an id without
		// @ is returned whole.
		int at = bare.indexOf('@');
		return at < 0 ? bare : bare.substring(0, at);
	}

	public static String getResource(String jid) {
		int slash = jid == null ? -1 : jid.indexOf('/');
		return slash < 0 ? null : jid.substring(slash + 1);
	}

	public static boolean isGroupJid(String jid) {
		return jid != null && toBareJid(jid).endsWith("@" + ImConfig.GROUP_SERVICE);
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
}
