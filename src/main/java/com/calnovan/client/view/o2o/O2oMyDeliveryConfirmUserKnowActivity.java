/*
 * Shows the user notice page from ApiService.getUserKnowUrl in a WebView with JavaScript enabled
 * and a fixed user agent string. ConfirmWebViewClient keeps every followed link inside the same
 * WebView. It shows a loading dialog from page start until the page finishes or an SSL error is
 * reported.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnovan.client.R;

import unnamed.ApiService;
import unnamed.LoadingDialog;
import unnamed.TitleBar;
import unnamed.ViewFinder;

/**
 * 签收确认用户须知
 * 
 */
public class O2oMyDeliveryConfirmUserKnowActivity extends Activity {
	ViewFinder viewQuery;
	WebView webView;
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_my_delivery_confirm_user_know);
		viewQuery = new ViewFinder(this);
		initTitleBar();
		initWebView();
	}

	private void initTitleBar() {
		new TitleBar(viewQuery, "用户须知").setLeftButton(R.drawable.ico_back,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private void initWebView() {
		// The dialog is created before the page load starts, since the client's callbacks show and
		// cancel it.
		loadingDialog = new LoadingDialog(this);
		webView = viewQuery.find(R.id.know_user_content).webView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setUserAgentString(
				"Mozilla/5.0 (Linux; Android 4.2.1;) "
						+ "AppleWebKit/600.1.4 (KHTML, like Gecko) "
						+ "Mobile/12A365 ExampleApp/1.0");
		webView.setWebViewClient(new ConfirmWebViewClient());
		webView.loadUrl(ApiService.getUserKnowUrl());
	}

	class ConfirmWebViewClient extends WebViewClient {
		private ConfirmWebViewClient() {}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this WebView and returns true, so navigation does not leave the
			// screen.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingDialog.cancel();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Closes the loading dialog so it does not stay open after an SSL error;
			// onPageFinished is not relied on here.
			loadingDialog.cancel();
		}

	}
}
