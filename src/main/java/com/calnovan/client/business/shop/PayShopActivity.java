/*
 * Shows a checkout screen for one purchase and hands payment to PayChooser or, for the Upay
 * option, to a UpayEvent. Order details come from the launching Intent on first creation and from
 * the saved Bundle after recreation, under the same keys written in onSaveInstanceState. Payment
 * outcomes arrive either as a PayResultEvent on the event bus or through onActivityResult for
 * request codes 999 and 1000. Each outcome sets payable and opens the result screen. Leaving by
 * back or the title back button goes through checkPayStatus, which acts only while payable is
 * still true.
 */
package com.calnovan.client.business.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.Trade;
import com.calnovan.client.business.common.ui.BaseActivity;
import com.calnovan.client.view.o2o.O2oMpayResultActivity;

import unnamed.ApiRequest;
import unnamed.EventBusHelper;
import unnamed.HomeApi;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PayChooser;
import unnamed.PayResultEvent;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.UpayEvent;
import unnamed.ViewFinder;

public final class PayShopActivity extends BaseActivity {

    private static final String TAG = PayShopActivity.class.getSimpleName();

    private Trade trade;
    private double shopPrice;
    private String shopName;
    private String recipient;
    private String uuid;
    /**
     * Request codes matched in onActivityResult: 999 reads the pay_success and pay_result extras,
     * and 1000 reads umpResultCode.
     */
    private final int payRequestCode = 999;
    private final int umpRequestCode = 1000;
    private String orderId = "";
    private String userId = "";
    private String shopDescription = "";
    private String notifyUrl = "";
    private LoadingDialog loadingDialog;

    /**
     * Starts true and turns false after a confirmed success; while false, checkPayStatus does
     * nothing, so back presses no longer close the screen through it.
     */
    private boolean payable = true;

    /**
     * Receives PayResultEvent posts while registered through EventBusHelper, from onCreate until
     * onDestroy unregisters it.
     */
    public void onEventMainThread(PayResultEvent payResult) {
        Logger.log(TAG, "onEventMainThread() payResult = " + payResult);
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            payable = false;
            showResult(true);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            finish();
        } else {
            payable = true;
            showResult(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read back in onCreate, including "to" for the recipient and
        // "shopDes" for the description.
        outState.putDouble("shopPrice", shopPrice);
        outState.putString("shopName", shopName);
        outState.putString("to", recipient);
        outState.putSerializable("trade", trade);
        outState.putString("uuid", uuid);
        outState.putString("orderid", orderId);
        outState.putString("userid", userId);
        outState.putString("shopDes", shopDescription);
        outState.putString("notifyUrl", notifyUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.getDefault().register(this);

        // Both branches fill the same fields, and the price defaults to 0 when absent. A missing
        // string extra comes back null, which is what the pay button later checks.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            trade = (Trade) intent.getSerializableExtra("trade");
            shopPrice = intent.getDoubleExtra("shopPrice", 0);
            shopName = intent.getStringExtra("shopName");
            recipient = intent.getStringExtra("to");
            uuid = intent.getStringExtra("uuid");
            orderId = intent.getStringExtra("orderid");
            userId = intent.getStringExtra("userid");
            shopDescription = intent.getStringExtra("shopDes");
            notifyUrl = intent.getStringExtra("notifyUrl");
        } else {
            trade = (Trade) savedInstanceState.getSerializable("trade");
            shopPrice = savedInstanceState.getDouble("shopPrice", 0);
            shopName = savedInstanceState.getString("shopName");
            recipient = savedInstanceState.getString("to");
            uuid = savedInstanceState.getString("uuid");
            orderId = savedInstanceState.getString("orderid");
            userId = savedInstanceState.getString("userid");
            shopDescription = savedInstanceState.getString("shopDes");
            notifyUrl = savedInstanceState.getString("notifyUrl");
        }

        // Created once here and reused by checkPayStatus on every back attempt.
        loadingDialog = new LoadingDialog(this);
        setTitle("收银台");
        // The title back button and onBackPressed both route through checkPayStatus instead of
        // closing directly.
        setBackClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPayStatus();
            }
        });
        addBodyLayout(R.layout.activity_sale_to_pay);
        getHomeIcon().setVisibility(View.GONE);

        TextView shopPriceTv = (TextView) this.findViewById(R.id.tv_sale_price);
        TextView shopNameTv = (TextView) this.findViewById(R.id.tv_sale_item);
        TextView toTv = (TextView) this.findViewById(R.id.tv_sale_to);
        // Concatenating with "" gives the double's default string form, so 12.5 shows as "12.5"
        // and 10 as "10.0".
        shopPriceTv.setText("" + shopPrice);
        shopNameTv.setText(shopName);
        toTv.setText(recipient);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any missing order field stops payment with a message; trade and uuid are not
                // checked here.
                if (orderId == null || shopName == null || userId == null || notifyUrl == null) {
                    ToastUtil.show(PayShopActivity.this, "商品信息有误，请重新选择购买！");
                    return;
                }
                PayChooser payChoose = new PayChooser();
                // shopName is passed twice, filling two separate parameters of choosePay.
                payChoose.choosePay(PayShopActivity.this, orderId, shopPrice, shopName, shopName, userId, notifyUrl,
                        new PayChooser.OnUpaySelectedListener() {
                    @Override
                    public void onUpaySelected() {
                        // The Upay path starts a UpayEvent with this screen's price and trade
                        // instead of going on through PayChooser.
                        UpayEvent upayEvent = new UpayEvent(PayShopActivity.this);
                        upayEvent.price = shopPrice;
                        upayEvent.trade = trade;
                        upayEvent.start();
                    }

                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops PayResultEvent deliveries to the destroyed
        // activity.
        EventBusHelper.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if (payRequestCode == requestCode) {
            if (data != null) {
                bundle = data.getExtras();
                if (bundle != null) {
                    // pay_success defaults to false, so a missing extra counts as failure, and a
                    // missing pay_result is replaced with a default "not completed" text.
                    Boolean fg = bundle.getBoolean("pay_success", false);
                    String result = bundle.getString("pay_result");
                    if (result == null) {
                        result = "支付未完成";
                    }
                    ToastUtil.show(this, result);
                    if (fg) {
                        payable = false;
                        showResult(true);
                    } else {
                        payable = true;
                        showResult(false);
                    }

                }
            }
        } else if (umpRequestCode == requestCode) {
            // A null data Intent for this request code leaves payable and the screen unchanged.
            if (data == null) {
                return;
            }
            String orderId = data.getStringExtra("orderId");
            String umpResultCode = data.getStringExtra("umpResultCode");
            String umpResultMessage = data.getStringExtra("umpResultMessage");

            // Only "0000" counts as success; any other code, including null, leads to the failure
            // result.
            if ("0000".equals(umpResultCode)) {
                payable = false;
                showResult(true);
            } else {
                payable = true;
                showResult(false);
            }
        }
    }

    /**
     * Opens O2oMpayResultActivity with a pay_ok flag. This screen finishes only on success, so
     * after a failure the user comes back here and can pay again.
     */
    private void showResult(boolean result) {
        Intent intent = new Intent(PayShopActivity.this, O2oMpayResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("pay_ok", result);
        intent.putExtras(bundle);
        startActivity(intent);
        if (result) {
            finish();
        }
    }

    public void checkPayStatus() {
        // When payable is false nothing happens, including no finish call.
        if (payable) {
            loadingDialog.show();
            ApiRequest<O2oResponse> request = HomeApi.queryTradeStatus(uuid);
            request.setCallback(new ResponseCallback<O2oResponse>() {
                @Override
                public void callback(String url, O2oResponse result, ResponseStatus status) {
                    // Every callback path, including a null result, closes the dialog and then
                    // finishes the activity.
                    loadingDialog.cancel();
                    if (result != null) {
                        if (result.code == 1) {
                        }
                    }
                    finish();
                }
            });
            request.execute(new ViewFinder(this), new long[]{-1L});
        }
    }

    @Override
    public void onBackPressed() {
        checkPayStatus();
    }

    @Override
    public void goHome() {
        super.goHome();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
