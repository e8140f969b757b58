/*
 * Sends a star rating and a text comment for one incident, identified by the "incidentID" string.
 * The id comes from the launching intent on first creation and from saved state after recreation.
 * submitComment, which overrides the base class hook, checks connectivity and then calls
 * ComplaintApi.submitComment. The callback parses the JSON reply with Gson and shows a toast for
 * success, for a server error message, or for a parse failure.
 */
package com.calnovan.client.business.maintenance_complaint.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calnovan.client.business.common.ui.BaseCommentActivity;
import com.calnovan.client.business.maintenance_complaint.entity.MaintainComplaintSubmitResult;

import unnamed.ComplaintApi;
import unnamed.Logger;
import unnamed.NetworkHelper;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastMaker;

/**
 * 维修评论。
 */
public final class CommentActivity extends BaseCommentActivity {

    private static final String TAG = CommentActivity.class.getSimpleName();

    /**
     * Starts as an empty string until onCreate replaces it with the intent extra or the saved
     * value.
     */
    private String incidentId = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("incidentID", incidentId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            incidentId = intent.getStringExtra("incidentID");
        } else {
            incidentId = savedInstanceState.getString("incidentID");
        }
    }

    @Override
    protected void submitComment(float commentContent, String commentDetails) {
        NetworkHelper networkHelper = NetworkHelper.getInstance();
        // When offline, no request is made, so nothing from the callback runs.
        if (!networkHelper.isConnected()) {
            ToastMaker.makeText(getApplicationContext(), "网络未连接", 2000L).show();
            return;
        }
        String corpName = "示例管理公司";
        ComplaintApi.submitComment(this, incidentId, corpName, (int) commentContent, commentDetails, new ResponseCallback() {
            @Override
            public void callback(String s, Object o, ResponseStatus status) {
                parseResponse(s, (String) o, status);
            }

            // super.callback runs first. If Gson yields no result or no message, the method
            // returns quietly without any toast.
            public void parseResponse(String requestUrl, String json, ResponseStatus status) {
                super.callback(requestUrl, json, status);
                Activity activity = CommentActivity.this;
                Logger.info(TAG, "json = " + json);
                Gson gson = new Gson();
                try {
                    MaintainComplaintSubmitResult complaintSubmitResult = gson.fromJson(json, MaintainComplaintSubmitResult.class);
                    if (complaintSubmitResult == null) return;
                    MaintainComplaintSubmitResult.Message message = complaintSubmitResult.getMessage();
                    if (message == null) return;
                    MaintainComplaintSubmitResult.Message.Head head = message.getHead();
                    // An isSucc of 1 counts as success. Any other value shows the server's errMsg,
                    // or the generic failure text when errMsg is empty.
                    if (head.getIsSucc() == 1) {
                        // Each toast is skipped once the activity is finishing, because the reply
                        // can arrive after the user has left the screen.
                        if (!activity.isFinishing()) {
                            ToastMaker.makeText(activity, "评论成功", 2000L).show();
                        }
                    } else {
                        if (!activity.isFinishing()) {
                            String discription = head.getErrMsg();
                            if (TextUtils.isEmpty(discription)) {
                                discription = "评论失败";
                            }
                            ToastMaker.makeText(activity, discription, 2000L).show();
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "postComment()", e);
                    if (!activity.isFinishing()) {
                        ToastMaker.makeText(activity, "评论失败", 2000L).show();
                    }
                }
            }
        });
    }
}
