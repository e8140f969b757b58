/*
 * Confirms and pays a cleaning order. onCreate takes the order fields from the launching intent or
 * from saved state, fills the order summary, and the pay button opens a PayChooser whose
 * confirmation calls payOrder. payOrder asks OrderService to pay, then either starts
 * O2oMpayActivity with request 231 or hands the trade number to UmpPayHelper with request 230.
 * Outcomes come back through onActivityResult for those two codes, or as a PayResultEvent on the
 * event bus, which is registered in onCreate and unregistered in onDestroy. Success opens
 * CleannessActivity; failure after a payment screen cancels the fee through OrderService.cancel
 * and closes this screen.
 */
package com.calnovan.client.business.cleanness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallanex.quickpay.UmpPayInfoBean;
import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.CreatePayOrderResult;
import com.calnovan.client.business.cleanness.entity.Cleaner;
import com.calnovan.client.business.cleanness.entity.PayOrderResult;
import com.calnovan.client.business.common.ui.CommonActivity;
import com.calnovan.client.view.o2o.O2oMpayActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.DialogHelper;
import unnamed.EventBusHelper;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.OrderService;
import unnamed.PayChooser;
import unnamed.PayResultEvent;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastMaker;
import unnamed.UmpPayHelper;

public final class PayOrderActivity extends CommonActivity
{
    private static final String logTag = PayOrderActivity.class.getSimpleName();

    /**
     * One shared "0.00" pattern for the total, so a total of 71.0 shows as "71.00"; it is only
     * used from onCreate on the UI thread.
     */
    private static final DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Parcelable so it can travel in both the intent and the saved-state Bundle; onCreate
     * dereferences it without a null check, so the launching intent must carry a "cleaner" extra.
     */
    private Cleaner cleaner;

    /**
     * Order fields come from the intent on first launch and from the saved Bundle afterwards; each
     * key is written in onSaveInstanceState and read back in onCreate, so a new field needs both
     * places.
     */
    private String orderNum;
    private String startTime;
    private int remainTime;
    private float pricePerHour;
    private double totalPrice;

    /**
     * callbackUrl and userId only go to PayChooser; feeId, not orderNum, is what cancelOrder sends
     * to OrderService.cancel.
     */
    private String callbackUrl;
    private String userId;
    private String feeId;

    /**
     * Writes every field under the same key onCreate reads, so a recreated activity rebuilds the
     * same order and the same pay and cancel calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("callbackUrl", callbackUrl);
        outState.putString("userId", userId);
        outState.putString("feeId", feeId);
        outState.putString("order_num", orderNum);
        outState.putString("startTime", startTime);
        outState.putInt("remainTime", remainTime);
        outState.putFloat("price_per_hour", pricePerHour);
        outState.putDouble("total_price", totalPrice);
        outState.putParcelable("cleaner", cleaner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered before the layout is built so PayResultEvent posts reach onEventMainThread;
        // the matching unregister is in onDestroy.
        EventBusHelper.getInstance().register(this);
        // A null Bundle means first creation, so values come from the intent; the numeric extras
        // default to 0 when absent.
        if (savedInstanceState == null)
        {
            Intent intent = getIntent();
            callbackUrl = intent.getStringExtra("callbackUrl");

            userId = intent.getStringExtra("userId");
            feeId = intent.getStringExtra("feeId");

            orderNum = intent.getStringExtra("order_num");
            startTime = intent.getStringExtra("startTime");
            remainTime = intent.getIntExtra("remainTime", 0);
            pricePerHour = intent.getFloatExtra("price_per_hour", 0f);
            totalPrice = intent.getDoubleExtra("total_price", 0D);
            cleaner = intent.getParcelableExtra("cleaner");
        }
        else
        {
            callbackUrl = savedInstanceState.getString("callbackUrl");

            userId = savedInstanceState.getString("userId");
            feeId = savedInstanceState.getString("feeId");

            orderNum = savedInstanceState.getString("order_num");
            startTime = savedInstanceState.getString("startTime");
            remainTime = savedInstanceState.getInt("remainTime");
            pricePerHour = savedInstanceState.getFloat("price_per_hour", 0f);
            totalPrice = savedInstanceState.getDouble("total_price", 0D);
            cleaner = savedInstanceState.getParcelable("cleaner");
        }

        // addBodyLayout here is CommonActivity's override, so the order layout goes into R.id.body
        // rather than BaseActivity's container.
        setTitle("确认订单");
        addBodyLayout(R.layout.cleanness_order_pay);

        TextView nameTv = (TextView) findViewById(R.id.name);
        nameTv.setText(cleaner.getName());

        TextView priceTv = (TextView) findViewById(R.id.price);
        // The hourly price is the raw float concatenated, not priceFormat, so 35.5 shows as "35.5"
        // while a total of 71 shows as "71.00".
        priceTv.setText("￥" + pricePerHour + "/小时");

        String displayStartTime = startTime;

        // Reformats the server time from seconds precision to minutes, with the Chinese weekday
        // name inserted by the E pattern; if startTime is null or does not match, parse throws,
        // the error is logged and the raw string is displayed.
        SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd E HH:mm", Locale.CHINESE);
        try
        {
            displayStartTime = dateFormat.format(originFormat.parse(startTime));
        }
        catch (Exception e)
        {
            Logger.error(logTag, "onCreate()", e);
        }
        TextView startTimeTv = (TextView) findViewById(R.id.start_time);
        startTimeTv.setText(displayStartTime);

        TextView remainTimeTv = (TextView) findViewById(R.id.time_period);
        remainTimeTv.setText(remainTime + "小时");

        TextView totalPriceTv = (TextView) findViewById(R.id.total_price);
        totalPriceTv.setText(priceFormat.format(totalPrice));

        ImageView imageView = (ImageView) findViewById(R.id.photo);
        ImageLoader.load(imageView, cleaner.getImage());

        Button payBtn = (Button) findViewById(R.id.pay);
        payBtn.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(android.view.View v)
            {
                // The chooser gets the order number, total, subject strings, user id and callback
                // URL; only its onConfirm continues here, by calling payOrder.
                PayChooser payChoose = new PayChooser();
                payChoose.show(PayOrderActivity.this, orderNum, totalPrice, "保洁订单", "保洁订单", userId, callbackUrl,
                        new PayChooser.Callback()
                        {
                            public void onConfirm()
                            {
                                payOrder();
                            }
                        });
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Shows a loading dialog, then asks the server to pay orderNum; the callback dismisses the
     * dialog on every path, either after launching a payment screen or before the failure toast
     * and finish().
     */
    private void payOrder()
    {
        final LoadingDialog progressDialog = DialogHelper.showLoading(PayOrderActivity.this, "支付中");
        OrderService.pay(this, orderNum, new ResponseCallback<PayOrderResult>()
        {
            public void callback(String url, PayOrderResult payOrderResult, ResponseStatus status)
            {
                handlePayResult(url, payOrderResult, status);
            }

            public void handlePayResult(String url, PayOrderResult payOrderResult, ResponseStatus status)
            {
                Logger.info(logTag, "payOrder callback() payOrderResult = " + payOrderResult);

                String msg = "支付失败";
                // A null result skips straight to the default failure toast.
                if (payOrderResult != null)
                {
                    boolean isSuccessful = false;
                    // Success needs code 1, non-null data and a non-empty trade_no; code 1 with an
                    // empty trade_no falls through to the failure branch below, which uses the
                    // server's msg.
                    if (payOrderResult.code == 1 && payOrderResult.data != null)
                    {
                        // When agree_pay is true, the result is repackaged as a
                        // CreatePayOrderResult with retCode fixed to "0000" and passed serialized
                        // to O2oMpayActivity; its answer arrives in onActivityResult under request
                        // 231.
                        if (payOrderResult.data.agree_pay)
                        {
                            if (!TextUtils.isEmpty(payOrderResult.data.trade_no))
                            {
                                CreatePayOrderResult createPayOrderResult = new CreatePayOrderResult();
                                createPayOrderResult.retCode = "0000";
                                createPayOrderResult.retMsg = "";
                                createPayOrderResult.agreePay = true;
                                createPayOrderResult.lastFourCardid = payOrderResult.data.last_four_cardid;
                                createPayOrderResult.gateId = payOrderResult.data.gate_id;
                                createPayOrderResult.gateName = payOrderResult.data.gate_name;
                                createPayOrderResult.tradeNo = payOrderResult.data.trade_no;
                                createPayOrderResult.tradeState = payOrderResult.data.trade_state;

                                Intent intent = new Intent(PayOrderActivity.this, O2oMpayActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mytrade", createPayOrderResult);
                                bundle.putDouble("totlePrice", totalPrice);
                                // Concatenation with "" turns uuid of any type into a String; a
                                // null uuid becomes the text "null".
                                bundle.putString("uuid", "" + payOrderResult.data.uuid);

                                intent.putExtras(bundle);
                                startActivityForResult(intent, 231);

                                progressDialog.dismiss();
                                isSuccessful = true;
                            }
                        }
                        else
                        {
                            if (!TextUtils.isEmpty(payOrderResult.data.trade_no))
                            {
                                // Otherwise the trade number goes to UmpPayHelper with a fresh
                                // random id, hyphens removed, and request code 230, which
                                // onActivityResult handles.
                                String uuid = AppConfig.getRandomUuid();
                                uuid = uuid.replace("-", "");
                                UmpPayInfoBean ydrqBean = new UmpPayInfoBean();
                                UmpPayHelper.pay(PayOrderActivity.this, payOrderResult.data.trade_no, uuid, null, null, ydrqBean,
                                        230);

                                progressDialog.dismiss();
                                isSuccessful = true;
                            }
                        }
                    }

                    // A payment screen is now running, so return without the failure toast or
                    // finish().
                    if (isSuccessful)
                    {
                        return;
                    }

                    // Failure path: prefer the server message, falling back to the default text
                    // when it is null or empty.
                    msg = payOrderResult.msg;
                    if (TextUtils.isEmpty(msg))
                    {
                        msg = "支付失败";
                    }
                }
                ToastMaker.makeText(PayOrderActivity.this, msg, 2000L).show();
                progressDialog.dismiss();
                // This failure closes the screen without calling cancelOrder, unlike failures
                // reported back from a payment screen.
                finish();
            }
        });
    }

    /**
     * Receives PayResultEvent from the bus registered in onCreate: status "9000" opens
     * CleannessActivity, "8000" leaves the screen as it is, and every other value, null included,
     * cancels the fee and finishes.
     */
    public void onEventMainThread(PayResultEvent payResult)
    {
        Logger.info(logTag, "onEventMainThread() payResult = " + payResult);

        String statusCode = payResult.getStatusCode();
        if (TextUtils.equals(statusCode, "9000"))
        {
            startCleannessActivity(PayOrderActivity.this);
        }
        else if (!TextUtils.equals(statusCode, "8000"))
        {
            cancelOrder();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(logTag, "onActivityResult() data = " + data);

        // Request 230 is the UmpPayHelper flow; each extra is read null-safe because data can be
        // null.
        if (requestCode == 230)
        {
            String umpResultMessage = data == null ? null : data.getStringExtra("umpResultMessage");
            String umpResultCode = data == null ? null : data.getStringExtra("umpResultCode");
            String orderId = data == null ? null : data.getStringExtra("orderId");

            Logger.info(logTag, "umpResultMessage = " + umpResultMessage);
            Logger.info(logTag, "umpResultCode = " + umpResultCode);
            Logger.info(logTag, "orderId = " + orderId);

            // Only "0000" counts as success. Otherwise missing data or "1001" shows the cancelled
            // message, "1002" asks the user to redo the input, and any other code shows no toast;
            // every non-success then cancels the fee and finishes.
            if ("0000".equals(umpResultCode))
            {
                ToastMaker.makeText(PayOrderActivity.this, "支付成功！", 2000L).show();
                startCleannessActivity(PayOrderActivity.this);
            }
            else
            {
                if (data == null || "1001".equals(umpResultCode))
                {
                    ToastMaker.makeText(PayOrderActivity.this, "您取消了支付！", 2000L).show();
                }
                else if ("1002".equals(umpResultCode))
                {
                    ToastMaker.makeText(PayOrderActivity.this, "您输入的信息有误，请重新操作！", 2000L).show();
                }
                cancelOrder();
                finish();
            }
        }
        else if (requestCode == 231)
        {
            // Request 231 is O2oMpayActivity; no returned Intent is treated as a user cancel.
            if (data == null)
            {
                ToastMaker.makeText(PayOrderActivity.this, "您取消了支付！", 2000L).show();
                cancelOrder();
                finish();
            }
            else
            {
                Bundle bundle = data.getExtras();
                Logger.info(logTag, "onActivityResult() bundle = " + bundle);

                // A returned Intent with no extras matches neither branch, so the screen stays
                // open and the fee is not cancelled.
                if (bundle != null)
                {
                    // pay_success defaults to false, so a missing flag counts as failure, which
                    // toasts pay_result if present and the cancelled message otherwise.
                    boolean isSuccessful = bundle.getBoolean("pay_success", false);
                    if (isSuccessful)
                    {
                        ToastMaker.makeText(PayOrderActivity.this, "支付成功！", 2000L).show();
                        startCleannessActivity(PayOrderActivity.this);
                    }
                    else
                    {
                        String message = bundle.getString("pay_result");
                        if (!TextUtils.isEmpty(message))
                        {
                            ToastMaker.makeText(PayOrderActivity.this, message, 2000L).show();
                        }
                        else
                        {
                            ToastMaker.makeText(PayOrderActivity.this, "您取消了支付！", 2000L).show();
                        }
                        cancelOrder();
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Takes the host explicitly so the anonymous callbacks and onActivityResult share it;
     * finishing before startActivity works because finish only schedules the close, and SINGLE_TOP
     * reuses a CleannessActivity already on top instead of stacking another.
     */
    private static void startCleannessActivity(Activity hostActivity)
    {
        Intent intent = new Intent(hostActivity, CleannessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        hostActivity.finish();
        hostActivity.startActivity(intent);
    }

    /**
     * Cancels by feeId; the callback only hands the response to the base ResponseCallback.callback
     * and logs the JSON, touching no views, so it does not depend on the screen still being open
     * after finish().
     */
    private void cancelOrder()
    {
        OrderService.cancel(this, feeId, new ResponseCallback<String>()
        {
            public void callback(String url, String json, ResponseStatus status)
            {
                onCancelResult(url, json, status);
            }

            public void onCancelResult(String url, String json, ResponseStatus status)
            {
                super.callback(url, json, status);
                Logger.info(logTag, "json = " + json);
            }
        });
    }
}
