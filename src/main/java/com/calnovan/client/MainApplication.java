/*
 * Sets up process-wide state when the app process starts: onCreate stores the instance for
 * getInstance, builds the config, initialises Environment, hooks crash logging and records screen
 * width and whether the screen is at least large layout. Listeners given to addLoginListener
 * before onCreate are queued and fired once onCreate runs; after that they fire at once.
 * initServer is a separate step that registers the IWXAPI client, push, location and city lookup.
 * The class also tracks open activities so they can be finished together, plus the current chat
 * id.
 */
package com.calnovan.client;

import android.app.Activity;
import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calnovan.client.business.main.model.CityInfoHelper;
import com.calnovan.client.common.receive.MiPushUtils;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.config.IConfig;
import com.calnovan.client.framework.map.manager.BaiduMapManager;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.Environment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImSession;

public class MainApplication extends Application {
	public static final String APPID = "YOUR_WECHAT_APP_ID";
	private static final String TAG = "ehome" + MainApplication.class.getName();
	public static final String APPSECRET = "YOUR_WECHAT_APP_SECRET";
	/**
	 * Null until initServer runs registWeixin.
	 */
	public static IWXAPI wxapi;

	/**
	 * Null before onCreate, which is what isReady reports.
	 */
	private static MainApplication instance;
	private static final String LOGTAG = MainApplication.class.getSimpleName();
	private IConfig config;
	public static int screenWidth;
	private static String currentChatId = "";
	/**
	 * Static so listeners can queue before any instance exists; onCreate drains it.
	 */
	private static final List<Listener> loginListeners = new ArrayList<Listener>();
	private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Only onSuccess is called in this class.
	 */
	public interface Listener {
		void onSuccess();

		void onFailure();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so later steps, and listeners fired below, can reach
		// getInstance and see isReady as true.
		instance = this;
		config = ConfigFactory.newInstance();
		Environment.getInstance().init(this);
		// 记录程序崩溃事件
		DebugLog.registerUncaughtExceptionHandler(this);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The chained assignment gives both flags the same value.
		unnamed.AppConfig.isLargeLayout = unnamed.AppConfig.isTablet = getResources().getConfiguration().isLayoutSizeAtLeast(android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE);
		// A listener that calls addLoginListener here is run directly, because instance is already
		// set, so this list is not changed mid-loop.
		for (Listener listener : loginListeners) {
			listener.onSuccess();
		}
		loginListeners.clear();
	}

	/**
	 * Not called from onCreate; callers must invoke it after onCreate has set up the instance.
	 */
	public void initServer() {
		registWeixin();
		MiPushUtils.registMPush();
		BaiduMapManager.getInstance(getApplicationContext()).startLocation();
		CityInfoHelper.getCityInfo();
	}

	private void registWeixin() {
		wxapi = WXAPIFactory.createWXAPI(this, APPID, true);
		wxapi.registerApp(APPID);
	}

	public static MainApplication getInstance() {
		return instance;
	}

	public IConfig getConfig() {
		return config;
	}

	public static boolean isReady() {
		return instance != null;
	}

	public static void addLoginListener(Listener listener) {
		if (isReady()) {
			listener.onSuccess();
		} else {
			loginListeners.add(listener);
		}
	}

	/**
	 * Calls ImSession.init on every call, passing instance, before returning the shared session.
	 */
	public static ImSession getImSession() {
		ImSession.init(instance);
		return ImSession.getInstance();
	}

	public static String getCurrentChatId() {
		return currentChatId;
	}

	public static void setCurrentChatId(String chatId) {
		currentChatId = chatId;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishActivities() {
		// Loops over a copy so that finish() leading to removeActivity during the loop cannot
		// break iteration; clear() then drops anything left.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
