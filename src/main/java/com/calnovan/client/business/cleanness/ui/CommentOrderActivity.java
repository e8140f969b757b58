/*
 * Submits a star rating and text comment for one order. The order comes from the launching intent
 * or from saved state. The base comment screen calls submitComment with the user's input. A code-1
 * reply sends the rating and order back to the caller with RESULT_OK and closes the screen; other
 * codes show the server's message, and a null reply shows a generic failure toast.
 */
package com.calnovan.client.business.cleanness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calnovan.client.business.cleanness.entity.CommentOrderResult;
import com.calnovan.client.business.cleanness.entity.Order;
import com.calnovan.client.business.common.ui.BaseCommentActivity;

import unnamed.CleannessApi;
import unnamed.Logger;
import unnamed.NetworkMonitor;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastMaker;

/**
 * 评价订单
 * 
 */
public final class CommentOrderActivity extends BaseCommentActivity {
	private static final String logTag3 = CommentOrderActivity.class
			.getSimpleName();
	private Order order;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("order", order);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			order = getIntent().getParcelableExtra("order");
		} else {
			order = savedInstanceState.getParcelable("order");
		}
	}

	@Override
	protected void submitComment(final float rating, String content) {
		// 网络判断
		final NetworkMonitor nm = NetworkMonitor.getInstance();
		// When offline, nothing is sent and only a toast appears, so the screen stays open for
		// another try.
		if (!nm.isConnected()) {
			ToastMaker.makeText(getApplicationContext(), "网络未连接", 2000).show();
		} else {
			// The float rating is truncated to an int for the request, so 4.5 stars is sent as 4.
			CleannessApi.commentOrder(this, order.getUuid(), content,
					(int) rating, new ResponseCallback<CommentOrderResult>() {
						@Override
						public void callback(String uri,
								CommentOrderResult response, ResponseStatus status) {
							handleResponse(uri, response, status);
						}

						public void handleResponse(String uri,
								CommentOrderResult postOrderResult,
								ResponseStatus status) {
							Logger.debug(logTag3,
									"postOrderResult = " + postOrderResult);
							if (postOrderResult != null) {
								// Code 1 means success; the result intent carries the original
								// float rating, not the truncated value that was sent.
								if (postOrderResult.getCode() == 1) {
									ToastMaker.makeText(CommentOrderActivity.this,
											"评论订单成功", 2000).show();
									final Intent data = new Intent();
									data.putExtra("rating", rating);
									data.putExtra("order", order);
									setResult(RESULT_OK, data);
									finish();
								} else {
									final String errMsg = postOrderResult.getMsg();
									// A null or empty server message shows no toast at all.
									if (!TextUtils.isEmpty(errMsg)) {
										ToastMaker
												.makeText(CommentOrderActivity.this,
														postOrderResult.getMsg(),
														2000).show();
									}
								}
							} else {
								ToastMaker.makeText(CommentOrderActivity.this, "评论订单失败",
										2000).show();
							}
						}
					});
		}
	}
}
