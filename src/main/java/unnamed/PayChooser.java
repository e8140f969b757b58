/*
 * All three public entry points build the same order string and show one two-item dialog; they
 * differ only in which caller interface the bank-card choice is routed to. The Alipay branch runs
 * off the main thread and reports only through the event bus, so a caller learns its outcome by
 * subscribing for PayResultEvent rather than through its listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Asks how to pay: Alipay is paid here and its result posted as a PayResultEvent; the bank-card
 * (U付) route is left to the caller's listener.
 */
public class PayChooser {

    public interface Callback {
        void onConfirm();
    }

    public interface OnPayListener {
        void onPay();
    }

    public interface OnUpaySelectedListener {
        void onUpaySelected();
    }

    /**
     * Each public overload wraps its listener in a Runnable, so the private show needs no
     * knowledge of the three listener types.
     */
    public void show(Activity activity, String orderId, double amount, String subject, String body, String userUuid,
            String notifyUrl, final Callback callback) {
        show(activity, orderInfo(orderId, amount, subject, body, userUuid, notifyUrl), new Runnable() {
            @Override
            public void run() {
                callback.onConfirm();
            }
        });
    }

    public void show(Activity activity, String orderId, double amount, String subject, String body, String userUuid,
            String notifyUrl, final OnPayListener listener) {
        show(activity, orderInfo(orderId, amount, subject, body, userUuid, notifyUrl), new Runnable() {
            @Override
            public void run() {
                listener.onPay();
            }
        });
    }

    public void choosePay(Activity activity, String orderId, double amount, String subject, String body, String userUuid,
            String notifyUrl, final OnUpaySelectedListener listener) {
        show(activity, orderInfo(orderId, amount, subject, body, userUuid, notifyUrl), new Runnable() {
            @Override
            public void run() {
                listener.onUpaySelected();
            }
        });
    }

    private void show(final Activity activity, final String orderInfo, final Runnable bankCard) {
        new AlertDialog.Builder(activity).setTitle("选择支付方式")
                .setItems(new String[] { "支付宝支付", "银行卡快捷支付" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first item, Alipay; any other index is the bank-card item
                        // and goes to the caller.
                        if (which == 0) {
                            payByAlipay(activity, orderInfo);
                        } else {
                            bankCard.run();
                        }
                    }
                }).show();
    }

    /** PayTask blocks until the payment ends, so it runs on its own thread. */
    private void payByAlipay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay returns the raw result string only when the payment flow ends; the event is
                // then posted from this background thread, so subscribers that update views must
                // move to the main thread themselves.
                String result = new PayTask(activity).pay(orderInfo, true);
                EventBus.getDefault().post(new PayResultEvent(result));
            }
        }).start();
    }

    /** The order in Alipay's mobile pay format; the user rides along as the common return parameter. */
    private static String orderInfo(String orderId, double amount, String subject, String body, String userUuid,
            String notifyUrl) {
        // Locale.US keeps a dot as the decimal separator: an amount of 12.5 becomes total_fee
        // "12.50" on every device, where a comma locale would otherwise give "12,50". The
        // remaining fields are sent as fixed values.
        return "out_trade_no=\"" + orderId + "\"" + "&subject=\"" + subject + "\"" + "&body=\"" + body + "\""
                + "&total_fee=\"" + String.format(Locale.US, "%.2f", amount) + "\"" + "&notify_url=\"" + notifyUrl + "\""
                + "&extra_common_param=\"" + userUuid + "\"" + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"" + "&it_b_pay=\"30m\"";
    }
}
