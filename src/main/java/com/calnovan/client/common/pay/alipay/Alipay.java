/*
 * Runs an Alipay payment from an order string and reports the outcome. pay() hands the blocking
 * SDK call to a new thread, and that thread posts the raw result to a main-looper handler. The
 * handler parses the result and shows a toast if the activity is still alive. It then posts the
 * PayResult on the default EventBus for subscribers.
 */
package com.calnovan.client.common.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public final class Alipay {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public void pay(Activity activity, final String info) {
        final Activity payActivity = activity;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(payActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(info, true);
                // A new handler is made for each payment and bound to the main looper, so the
                // toasts run on the UI thread even though this code runs on the worker thread.
                Handler handler = new AlipayHandler(payActivity);
                Message.obtain(handler, SDK_PAY_FLAG, result).sendToTarget();
            }
        };
        // PayTask.pay blocks until the user leaves the Alipay flow, so it must not run on the main
        // thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final class AlipayHandler extends Handler {
        /**
         * Weak so that a pending message does not keep a closed activity from being collected;
         * get() can therefore return null.
         */
        private WeakReference<Activity> activityWR;

        private AlipayHandler(Activity activity) {
            super(Looper.getMainLooper());
            activityWR = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Activity activity = activityWR.get();
                        // Toasts are skipped once the activity is gone or finishing, but the
                        // EventBus post below still happens.
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Activity activity = activityWR.get();
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Activity activity = activityWR.get();
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Posted for every status, success or not, so subscribers must check the
                    // result status themselves.
                    EventBus.getDefault().post(payResult);
                    break;
                case SDK_CHECK_FLAG:
                    Activity activity = activityWR.get();
                    if (activity != null && !activity.isFinishing()) {
                        Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
