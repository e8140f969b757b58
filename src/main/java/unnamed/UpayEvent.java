/*
 * Callers must set price and trade before start, because trade's uuid is read when the order is
 * requested. The response callback checks the activity, the HTTP status and the server result
 * code, in that order, before it picks a payment screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calnovan.client.bean.o2o.CreatePayOrderResult;
import com.calnovan.client.bean.o2o.Trade;
import com.calnovan.client.view.o2o.O2oMpayActivity;
import com.dallanex.quickpay.UmpPayInfoBean;

/**
 * The U付 payment of a shop trade: the pay order is created on the server, then paid by SMS
 * (agreement pay, result under request code 999) or in the quick-pay screen (request code 1000).
 */
public class UpayEvent {

    private static final int AGREEMENT_PAY_REQUEST = 999;
    private static final int QUICK_PAY_REQUEST = 1000;

    private final Activity activity;
    /**
     * Total passed to the agreement-pay screen; it is not part of the order request.
     */
    public double price;
    public Trade trade;

    public UpayEvent(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        String userUuid = AppConfig.getUuid();
        // The order is requested with the user uuid, the trade uuid and the community uuid, and
        // the answer arrives in the callback below.
        PayApi.createPayOrder(userUuid, trade.uuid, AppConfig.communityUuid).setCallback(new ResponseCallback<CreatePayOrderResult>() {
            @Override
            public void callback(String url, CreatePayOrderResult result, ResponseStatus status) {
                // A finishing activity should not show toasts or start screens, so a late response
                // is dropped.
                if (activity.isFinishing()) {
                    return;
                }
                if (status.getCode() != 200 || result == null) {
                    ToastUtil.show(activity, "网络异常，请重试！");
                    return;
                }
                // Only retCode "0000" with a non-empty tradeNo counts as a created order;
                // otherwise the server's retMsg is shown, or a fixed text when it is empty.
                if (!"0000".equals(result.retCode) || TextUtils.isEmpty(result.tradeNo)) {
                    ToastUtil.show(activity, TextUtils.isEmpty(result.retMsg) ? "创建支付订单失败" : result.retMsg);
                    return;
                }
                if (result.agreePay) {
                    Intent intent = new Intent(activity, O2oMpayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mytrade", result);
                    bundle.putDouble("totlePrice", price);
                    bundle.putString("uuid", trade.uuid);
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, AGREEMENT_PAY_REQUEST);
                } else {
                    // The quick-pay token is a new random uuid with its dashes removed.
                    String token = AppConfig.getRandomUuid().replace("-", "");
                    QuickPayLauncher.startPay(activity, result.tradeNo, token, null, null, new UmpPayInfoBean(), QUICK_PAY_REQUEST);
                }
            }
        }).execute(new ViewFinder(activity), -1L);
    }
}
