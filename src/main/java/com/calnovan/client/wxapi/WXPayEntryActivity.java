/*
 * Receives the WeChat SDK callback for a payment. A fresh launch and a re-delivered intent both go
 * to MainApplication.wxapi.handleIntent, which calls back onReq or onResp on this activity. onResp
 * forwards only the error code on the default EventBus, and any request just closes the activity.
 */
package com.calnovan.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.calnovan.client.MainApplication;
import com.calnovan.client.common.pay.wxpay.WxPayResult;

import de.greenrobot.event.EventBus;

/**
 * WeChat starts this with the result of a WeChat Pay request. It shows no UI, hands the result on
 * as a WxPayResult event and finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent that is being
        // handled.
        setIntent(intent);
        MainApplication.wxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new WxPayResult(resp.errCode));
        finish();
    }
}
