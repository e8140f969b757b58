/*
 * Receives callbacks from the Xiaomi push SDK for message arrival, pass-through messages,
 * notification clicks, command results and registration results. Most callbacks only copy the
 * content, topic, alias or command arguments into instance fields; only the click and register
 * callbacks act on them. A notification click reads the extra map, reports the click with its
 * messageId through UpdateClickCountHelper, then opens a screen chosen by actionType. A successful
 * registration saves the id to Constants.mRegId and the "mid" preference and posts an MPushMessage
 * on EventBus. When "midneddsend" is "2" and "midisok" is "no", it also uploads the id through
 * MiPushUtils.updataMID.
 */
package com.calnovan.client.common.receive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.index.bean.MPushMessage;
import com.calnovan.client.business.index.view.SplashActivity;
import com.calnovan.client.business.main.bean.UpdateClickCountRequest;
import com.calnovan.client.business.main.model.UpdateClickCountHelper;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.browser.BrowserActivity;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.SharedUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * Description:小米消息接听器
 */
public class MiReceive extends PushMessageReceiver {
    private static final String TAG = "ehome" + MiReceive.class.getName();
    /**
     * Hold the latest values copied from SDK callbacks; each callback overwrites them, and
     * mResultCode starts at -1.
     */
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mStartTime;
    private String mEndTime;

    /**
     * 接收消息，此处代表的是透传的消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Topic takes precedence, so the alias is recorded only when the message has no topic; a
        // message with neither leaves both fields as they were.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    /**
     * 接收到点击消息时，触发此方法
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        DebugLog.d(TAG, "接受到小米推送的点击事件：" + mMessage.toString());
        DebugLog.d(TAG, "接受到小米推送的点击事件,附加内容：" + message.getExtra().toString());
        try {

            // Any exception while reading the extras, reporting the click or starting an activity
            // is caught and logged, so a bad payload only skips navigation and the topic/alias
            // update below still runs.
            Map<String, String> extra = message.getExtra();
            //点击后更新推送数据，统计访问量
            String messageId = extra.get("messageId");
            // The click is reported with the fixed pair "4" and "401" and the messageId passed
            // twice; a missing messageId is passed as null.
            UpdateClickCountHelper.updateClickCount(GsonUtil.toGson(new UpdateClickCountRequest("4",
                    "401", messageId, messageId)));

            // Example: extras with actionType "2" and a page address as targetParam open the
            // browser on that address; an absent actionType, or one other than 1, 2, 3 or 5, opens
            // nothing.
            analyticPushData(context, extra.get("actionType"), extra.get("targetParam"));
        } catch (Exception e) {
            DebugLog.d(TAG, "解析小米推送的数据出错:" + e.toString());
        }


        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }


    /**
     * 对服务器推送的消息进行解析
     */
    private void analyticPushData(Context context, String ActionType, String TargetParam) {
        //1启动，2访问网站，3小区公告页，5商城首页
        if ("1".equals(ActionType)) {
            //表示启动app事件
            DebugLog.d(TAG, "点击推送，启动app");
            // FLAG_ACTIVITY_NEW_TASK is required because the context handed to a broadcast
            // receiver is not an Activity.
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if ("2".equals(ActionType)) {
            //表示打开网站事件
            DebugLog.d(TAG, "点击推送，打开网站");
            // A target equal to the text "null" is treated like an empty one, and no browser
            // opens.
            if (TextUtils.isEmpty(TargetParam) || "null".equals(TargetParam)) {
                DebugLog.d(TAG, "服务器推送过来的网站地址无效");
            } else {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("title_text", "推送");
                bundle.putString("url", TargetParam);
                // BrowserActivity gets the title and URL inside a Bundle stored under the "args"
                // extra.
                intent.putExtra("args", bundle);
                context.startActivity(intent);
            }
        } else if ("3".equals(ActionType)) {
            //表示小区公告事件
            DebugLog.d(TAG, "点击推送，打开小区公告页");
            Intent intent = new Intent(context, MainActivity.class);
            // Types 3 and 5 both open MainActivity and differ only in the "mipushtag" extra, which
            // carries the action type.
            intent.putExtra("mipushtag", "3");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if ("5".equals(ActionType)) {
            //表示打开商城首页事件
            DebugLog.d(TAG, "点击推送，打开商城首页");
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("mipushtag", "5");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Only records and logs the arrived message; navigation happens only when the user clicks
        // the notification.
        mMessage = message.getContent();
        DebugLog.d("ehome", "接受到小米推送数据：" + mMessage);
        DebugLog.d("ehome", "接受到小米推送数据：" + message.getExtra().toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list yields null for each missing argument instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // "register" stores its argument whatever the result code; every other command below
        // updates its field only on result code 0.
        if ("register".equals(command)) {
            mRegId = cmdArg1;
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }


    /**
     * 注册结果回调，注册成功后保存mid，并视本地状态向后台补发mid
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Result code 0 means the registration succeeded and cmdArg1 holds the new id.
            if (message.getResultCode() == 0L) {
                DebugLog.d(TAG, "小米推送注册成功,mRegId:" + mRegId);
                mRegId = cmdArg1;
                // The id is kept in three places: the static Constants.mRegId, the "mid"
                // preference that MiPushUtils.registMPush checks, and an MPushMessage event with
                // code 1 for subscribers.
                Constants.mRegId = mRegId;
                SharedUtils.put(MainApplication.getInstance().getApplicationContext(), "mid", mRegId);
                EventBus.getDefault().post(new MPushMessage(1, mRegId));

                String isok = (String) SharedUtils.get(MainApplication.getInstance().getApplicationContext(), "midisok", "no");
                String isfrist = (String) SharedUtils.get(MainApplication.getInstance().getApplicationContext(), "midneddsend", "1");
                // Example: on a fresh install "midneddsend" defaults to "1", so the id is saved
                // but not uploaded. Once the flag holds "2" and "midisok" is "no", the id is
                // uploaded, and "ok" stops any further upload. Any other flag value does nothing.
                if ("1".equals(isfrist)) {
                    //表示初始状态，不需要上传。
                    DebugLog.d(TAG, "小米接收器发现是第一次操作，不做处理");
                } else if ("2".equals(isfrist)) {
                    if ("no".equals(isok)) {
                        //没有上传mid，需要上传。
                        DebugLog.d(TAG, "小米接收器发现不是第一次操作了并且没有上传成功,上传数据");
                        MiPushUtils.updataMID(mRegId);
                    } else if ("ok".equals(isok)) {
                        //已经上传mid,不需要在上传了
                        DebugLog.d(TAG, "小米接收器发现不是第一次操作,但是小米token上传成功,不用上传数据");
                    }
                }
            } else {
                DebugLog.d("ehome", "小米推送注册失败");
                // On failure an MPushMessage with code -1 and no id is posted, and the stored
                // "mid" is left unchanged.
                EventBus.getDefault().post(new MPushMessage(-1, null));
            }
        }
    }


}
