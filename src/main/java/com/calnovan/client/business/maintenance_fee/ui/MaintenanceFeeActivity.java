/*
 * Runs the property fee screen. It shows three tab fragments, a call button, and a header with the
 * room address and the total debt fetched from the server. Payment outcomes arrive in two ways: as
 * PayResultEvent posts on the event bus, which is registered in onCreate and released in
 * onDestroy, and as activity results keyed by request codes 1030 and 1031. Failed or cancelled
 * outcomes call refreshDebtsList, which asks again for the bills of the id held in
 * DebtsBillListFragment.feesId.
 */
package com.calnovan.client.business.maintenance_fee.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.business.common.ui.BaseActivity;
import com.calnovan.client.business.common.ui.tab.TabView;
import com.calnovan.client.business.maintenance_fee.entity.DebtsTotalResult;

import java.util.ArrayList;

import unnamed.EventBusHelper;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppConfig;
import unnamed.CallDialog;
import unnamed.TabItem;
import unnamed.ToastMaker;
import unnamed.Logger;
import unnamed.ApiClient;
import unnamed.PayResultEvent;

/**
 * 缴物业费
 */
public final class MaintenanceFeeActivity extends BaseActivity {
    private static final String TAG = MaintenanceFeeActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus stops delivering PayResultEvent to
        // this instance once it is destroyed.
        EventBusHelper.getDefault().register(this);

        setTitle("缴物业费");

        addBodyLayout(R.layout.activity_fee);

        // Tab ids 0 to 2 follow list order. New fragment instances are built on every onCreate.
        ArrayList<TabItem> items = new ArrayList<TabItem>();
        items.add(new TabItem(0, "欠费账单", new DebtsBillListFragment()));
        items.add(new TabItem(1, "全部账单", new AllBillListFragment()));
        items.add(new TabItem(2, "缴费记录", new PayHistoryListFragment()));

        ViewGroup llFeesListContainer = (ViewGroup) findViewById(R.id.layout_fees_list_container);
        TabView tabView = new TabView(this, items, 0, 0);
        llFeesListContainer.addView(tabView);

        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets a fixed number literal and is shown centred with no offset.
                CallDialog dialog = new CallDialog(MaintenanceFeeActivity.this, "4000000000");
                dialog.show(Gravity.CENTER, 0, 0);
            }
        });

        DomainInfo info = AppConfig.getDomainInfo();
        // The total is only requested when there is domain info, a non-zero room id and a
        // non-empty address. Otherwise the address and total views keep whatever the layout gives
        // them.
        if (info != null && info.room_id != 0 && !TextUtils.isEmpty(info.address())) {
            TextView tvAddress = (TextView) findViewById(R.id.tv_address);
            // append rather than setText, so any label text from the layout stays in front of the
            // address.
            tvAddress.append(info.address());

            String org = "示例企业";
            // String concatenation turns the numeric id into the request parameter, for example
            // room_id 305 becomes "305".
            String roomID = "" + info.room_id;
            ApiClient.getDebtsTotal(this, org, roomID, new ResponseCallback<String>() {
                @Override
                public void callback(String url, String json, ResponseStatus status) {
                    Logger.d(TAG, "getDebtsTotal() json = " + json);
                    Gson gson = new Gson();
                    try {
                        DebtsTotalResult debtsTotalResult = gson.fromJson(json, DebtsTotalResult.class);
                        Logger.d(TAG, "debtsTotalResult = " + debtsTotalResult);
                        // An isSucc of 1 counts as success. A null parse result or a missing
                        // message or head throws here, and the catch below handles it.
                        if (debtsTotalResult.getMessage().getHead().getIsSucc() == 1) {
                            // The reply can arrive after the activity has started finishing, so
                            // views are only touched while it is still live.
                            if (!isFinishing()) {
                                TextView tvFees = (TextView) findViewById(R.id.tv_debts_total_fees);
                                // The amount is written with one leading space after the label.
                                tvFees.setText(" " + debtsTotalResult.getMessage().getTotalAmount());
                            }
                        }
                        else {
                            if (!isFinishing()) {
                                ToastMaker.makeText(MaintenanceFeeActivity.this, "获取总欠款失败", 2000L).show();
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any parse or access failure is only logged. The total view keeps its old
                        // text and no toast is shown.
                        Logger.e(TAG, "getDebtsTotal()", e);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered during teardown.
        EventBusHelper.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(PayResultEvent payResult) {
        Logger.d(TAG, "onEventMainThread() payResult = " + payResult);
        String resultCode = payResult.getResultStatus();
        // These two result codes return early, leaving the screen open and the list untouched.
        // Every other code, including null, refreshes and closes the activity.
        if (TextUtils.equals(resultCode, "9000") || TextUtils.equals(resultCode, "8000")) {
            return;
        }

        refreshDebtsList();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d(TAG, "onActivityResult() data = " + data);

        // Code 1030 is handled only when data is present. A 1030 result with null data does not
        // match the 1031 branch either, so nothing happens.
        if (requestCode == 1030 && data != null) {
            String umpResultMessage = data.getStringExtra("umpResultMessage");
            String umpResultCode = data.getStringExtra("umpResultCode");
            String orderId = data.getStringExtra("orderId");

            Logger.d(TAG, "umpResultMessage = " + umpResultMessage);
            Logger.d(TAG, "umpResultCode = " + umpResultCode);
            Logger.d(TAG, "orderId = " + orderId);
            // A null code fails this equals and takes the else path.
            if ("0000".equals(umpResultCode)) {
                //支付成功
                ToastMaker.makeText(this, "支付成功！", 2000L).show();
            }
            else {
                // Codes other than these two, such as null, show no toast but still refresh.
                if ("1001".equals(umpResultCode)) {
                    //取消支付
                    ToastMaker.makeText(this, "您取消了支付！", 2000L).show();
                }
                else if ("1002".equals(umpResultCode)) {
                    ToastMaker.makeText(this, "您输入的信息有误，请重新操作！", 2000L).show();
                }

                refreshDebtsList();
            }
        }
        else if (requestCode == 1031) {
            // For 1031, a null data intent is treated as a cancel.
            if (data == null) {
                //用户取消了操作
                ToastMaker.makeText(this, "您取消了支付！", 2000L).show();

                refreshDebtsList();
            }
            else {
                Bundle bundle = data.getExtras();
                Logger.d(TAG, "onActivityResult() bundle = " + bundle);
                // A non-null intent without extras produces no toast and no refresh.
                if (bundle != null) {
                    boolean pay_success = bundle.getBoolean("pay_success", false);
                    if (pay_success) {
                        //支付成功
                        ToastMaker.makeText(this, "支付成功！", 2000L).show();
                    }
                    else {
                        // The pay_result text is shown as-is. When it is empty or absent, the
                        // cancel message is used instead.
                        String error_msg = bundle.getString("pay_result");
                        if (!TextUtils.isEmpty(error_msg)) {
                            ToastMaker.makeText(this, error_msg, 2000L).show();
                        }
                        else {
                            ToastMaker.makeText(this, "您取消了支付！", 2000L).show();
                        }

                        refreshDebtsList();
                    }
                }
            }
        }
    }

    /**
     * Re-requests the bills for the static fees id that DebtsBillListFragment holds. The reply
     * goes to the base callback and is logged.
     */
    private void refreshDebtsList() {
        //重新获取账单
        ApiClient.getBillsById(this, DebtsBillListFragment.feesId, new ResponseCallback<String>() {
            @Override
            public void callback(String url, String json, ResponseStatus status) {
                super.callback(url, json, status);

                Logger.d(TAG, "json = " + json);
            }
        });
    }
}
