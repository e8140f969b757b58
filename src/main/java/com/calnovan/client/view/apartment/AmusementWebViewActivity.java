/*
 * A WebView screen that loads the gameurl of a NewHouseBean.ImgList passed in the "activeBean"
 * extra. JavaScript and file access are on, and the cache is bypassed. Every link loads inside the
 * same WebView, and the back key walks the web history before leaving the screen.
 */
package com.calnovan.client.view.apartment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.NewHouseBean;

import unnamed.ViewFinder;

public class AmusementWebViewActivity extends ApartmentBaseActivity {

	private ViewFinder viewHelper;
	private WebView webView;
	private UMSocialService shareService;
	private NewHouseBean.ImgList activityBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amusement_webview);
		viewHelper = new ViewFinder(this);
		webView = (WebView) viewHelper.find(R.id.web_indent).getView();
		shareService=UMServiceFactory.getUMSocialService("com.umeng.share");
		setBackButtonVisible(true);
		setTitleBarText(true, "游戏");
		initWebView();
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView(){
		// LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

		});

		// The extra must be present; if it is missing, activityBean is null and the next line
		// throws. An empty gameurl leaves the page blank.
		activityBean = (NewHouseBean.ImgList) getIntent().getSerializableExtra("activeBean");
		String gameurl = activityBean.gameurl;
		if(!TextUtils.isEmpty(gameurl)){
			webView.loadUrl(gameurl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. Only when there is no history does the
		// default handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
