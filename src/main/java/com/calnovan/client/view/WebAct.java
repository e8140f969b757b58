/*
 * Shows a page in a WebView, titled from extra "name", that loads extra "data" as a URL or as
 * inline HTML; the back key steps back through the page history before leaving the screen.
 */
package com.calnovan.client.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;

/**
 * 网页界面：extra "name" 为标题，"data" 为网址或HTML内容
 */
public class WebAct extends NetWorkActivity {

	@ViewInject(R.id.web_view)
	private WebView webView;

	@Override
	protected int setView() {
		return R.layout.activity_web;
	}

	@Override
	protected void setupData() {
		setGLeft(true, R.drawable.back_icon);
		setGCenter(true, getIntent().getStringExtra("name"));

		webView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient keeps clicked links inside this WebView instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		String data = getIntent().getStringExtra("data");
		if (data == null) {
			return;
		}
		if (data.startsWith("http://") || data.startsWith("https://")) {
			webView.loadUrl(data);
		} else {
			webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected <T> void onSuccess(String result, int where, T ret) {
	}

	@Override
	protected void onFailure(String result, int where) {
	}
}
