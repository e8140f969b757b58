package com.calnovan.client;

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

public class MainApplication extends Application {
	public static final String APPID = "YOUR_WECHAT_APP_ID";
	private static final String TAG = "ehome" + MainApplication.class.getName();
	public static final String APPSECRET = "YOUR_WECHAT_APP_SECRET";
	public static IWXAPI wxapi;

	private static MainApplication instance;
	private static final String LOGTAG = MainApplication.class.getSimpleName();
	private IConfig config;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance() already works for code the later steps run; before onCreate
		// it returns null.
		instance = this;
		config = ConfigFactory.newInstance();
		Environment.getInstance().init(this);
		// 记录程序崩溃事件
		DebugLog.registerUncaughtExceptionHandler(this);
	}

	/**
	 * Not called from onCreate, so wxapi stays null until something calls this.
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
}
