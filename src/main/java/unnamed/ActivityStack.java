/*
 * Static device and app helpers: tracking of the resumed activity, pixel conversion, network and
 * storage checks, pinyin conversion, content-URI path lookup and relative time formatting.
 * Lifecycle callbacks write the resumed activity's class name into shared state, and isTopActivity
 * reads it, falling back to the system task list when nothing is tracked. The static initializer
 * calls track once, and it can be called again after the application exists.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.icu.text.Transliterator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;

import com.calnovan.client.MainApplication;
import com.calnovan.im.XYREIMService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityStack {

	private static final long MIN_FREE_SPACE = 1024 * 1024;
	private static Transliterator pinyin;
	/**
	 * volatile because lifecycle callbacks write it while other threads may read it in
	 * isTopActivity.
	 */
	private static volatile String resumedActivity;
	private static Application tracked;

	static {
		track();
	}

	public static synchronized void track() {
		MainApplication app = MainApplication.getInstance();
		// Registering only when the application instance has changed stops repeat calls from
		// adding duplicate callbacks, and clearing the name drops state left from a previous
		// instance.
		if (app != null && app != tracked) {
			tracked = app;
			resumedActivity = null;
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
					resumedActivity = activity.getClass().getName();
				}

				@Override
				public void onActivityPaused(Activity activity) {
					// Clears only when the paused activity is the tracked one, so a late pause
					// from an older activity can't wipe a newer resume.
					if (activity.getClass().getName().equals(resumedActivity)) {
						resumedActivity = null;
					}
				}

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
				}
			});
		}
	}

	public static boolean isImConnected() {
		return XYREIMService.connection != null && !XYREIMService.connection.isConnected()
				&& ImSession.getInstance() != null && ImSession.getInstance().getAccountStatus() == 1;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest integer; e.g. 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, which casts to 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isTopActivity(Context context, Class<?> cls) {
		// The tracked name wins when present; the task list is used only before any resume has
		// been seen or after a pause has cleared the name.
		if (resumedActivity != null) {
			return cls.getName().equals(resumedActivity);
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top != null && cls.getName().equals(top.getClassName());
	}

	public static boolean isActivityOnTop(Activity activity, Class<?> cls) {
		return isTopActivity(activity, cls);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAvailable(Context context) {
		return !(context instanceof Activity) || !((Activity) context).isFinishing();
	}

	public static synchronized String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		if (pinyin == null) {
			// Built lazily and reused; the method is synchronized because this one transliterator
			// instance is shared.
			pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		// Spaces from the transliteration are removed, so a run of characters becomes one joined
		// lowercase word.
		return pinyin.transliterate(text).replace(" ", "");
	}

	private static boolean hasFreeSpace() {
		StatFs fs = new StatFs(MainApplication.getInstance().getFilesDir().getAbsolutePath());
		return fs.getAvailableBytes() > MIN_FREE_SPACE;
	}

	public static boolean isImageSendBlocked() {
		return !hasFreeSpace();
	}

	public static boolean canSendVideo() {
		return hasFreeSpace();
	}

	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Asks the content provider for the _data column; the result is null when no cursor or no
		// row comes back.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static String formatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern;
		// The pattern is chosen by comparing calendar fields: a different year shows the full
		// date, a different day in the same year shows month, day and time, and the same day shows
		// only the time.
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
