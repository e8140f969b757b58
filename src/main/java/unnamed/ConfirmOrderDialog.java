package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.calnovan.client.business.cleanness.entity.Order;

import org.json.JSONObject;

/**
 * Asks the user to confirm that the cleaning service has ended, tells the server and reports the
 * outcome to the listener.
 */
public class ConfirmOrderDialog extends AlertDialog {

    public interface OnResultListener {
        void onResult(boolean isSuccessful, String message);
    }

    public ConfirmOrderDialog(final Activity activity, final Order order, final OnResultListener listener) {
        super(activity);
        setTitle("确认服务结束");
        setMessage("请确认保洁服务已经结束");
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CleannessApi.confirmOrder(activity, order.getUuid(), new ResponseCallback<String>() {
                    @Override
                    public void callback(String url, String json, ResponseStatus status) {
                        boolean successful = false;
                        String message = null;
                        if (json != null) {
                            try {
                                JSONObject result = new JSONObject(json);
                                successful = result.optInt("code") == 1;
                                message = result.optString("msg", null);
                            } catch (Exception e) {
                                Logger.error("ConfirmOrderDialog", "confirmOrder", e);
                            }
                        }
                        if (TextUtils.isEmpty(message)) {
                            message = successful ? "确认成功" : "确认失败";
                        }
                        listener.onResult(successful, message);
                    }
                }.progress(DialogFactory.createLoadingDialog(activity, "提交中")));
            }
        });
    }

    public void show(int gravity, int x, int y, long... delay) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.x = x;
            params.y = y;
            window.setAttributes(params);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, delay.length > 0 ? delay[0] : 0L);
    }
}
