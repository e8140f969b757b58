/*
 * Persists one flag in private preferences; shouldShow reads true until setShouldShow stores
 * false.
 */
package unnamed;

import android.content.Context;

public class AgreementPrefs {

	private static final String PREFS = "p2p";

	private static final String KEY = "show_agreement";

	public static boolean shouldShow(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, true);
	}

	public static void setShouldShow(Context context, boolean show) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, show).apply();
	}
}
