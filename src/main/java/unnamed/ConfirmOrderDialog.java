/*
 * Only the positive button does work. It sends the order's uuid through CleannessApi.confirmOrder
 * with a loading dialog attached as progress. It then turns the JSON reply into a success flag and
 * a message for the listener. The listener is called once per server callback, whatever the reply
 * looks like.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.calnovan.client.business.cleanness.entity.Order;

import org.json.JSONObject;

/**
 * Asks the user to confirm that the cleaning service has ended, tells the server and reports the
 * outcome to the listener.
 */
public class ConfirmOrderDialog extends PlacedDialog {

    public interface OnResultListener {
        void onResult(boolean isSuccessful, String message);
    }

    public ConfirmOrderDialog(final Activity activity, final Order order, final OnResultListener listener) {
        super(activity);
        setTitle("确认服务结束");
        setMessage("请确认保洁服务已经结束");
        // A null listener means cancel just closes the dialog and OnResultListener is never
        // called.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CleannessApi.confirmOrder(activity, order.getUuid(), new ResponseCallback<String>() {
                    @Override
                    public void callback(String url, String json, ResponseStatus status) {
                        // Success requires a "code" of exactly 1; a missing code reads as 0 and
                        // counts as failure. A null reply and JSON that fails to parse (which is
                        // logged) both leave successful false. A missing or empty "msg" is
                        // replaced by a default success or failure text, so the listener always
                        // gets a non-empty message.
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
}
