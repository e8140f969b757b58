/*
 * Receives callbacks from the WeChat SDK. Each incoming intent is handed to the shared API object
 * in MainApplication, which calls back onReq or onResp on this activity. Login results are turned
 * into WeiXinResponse events on the default EventBus, and the activity always closes after
 * handling a request or a response.
 */
package com.calnovan.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.calnovan.client.MainApplication;
import com.calnovan.client.common.weixin.WeiXinResponse;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private void handleIntent(Intent intent) {
        MainApplication.wxapi.handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent when this activity is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not handled, and the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("ehome","微信确认权限返回："+ resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast assumes a successful response is a SendAuth login response. Any other
                // response type would fail here.
                final String code = ((SendAuth.Resp) resp).code;
                Log.i("ehome","微信确认登录返回授权码");
                WeiXinResponse res = new WeiXinResponse(resp.errCode,code);
                EventBus.getDefault().post(res);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("ehome","微信确认登录拒绝：" + BaseResp.ErrCode.ERR_USER_CANCEL);
                // Cancelled and denied logins are posted with an empty code, so subscribers must
                // check errCode. Other error codes post no event at all.
                WeiXinResponse res2 = new WeiXinResponse(resp.errCode, "");
                EventBus.getDefault().post(res2);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i("ehome","微信确认登录拒绝：" + BaseResp.ErrCode.ERR_AUTH_DENIED);
                WeiXinResponse res3 = new WeiXinResponse(resp.errCode,"");
                EventBus.getDefault().post(res3);
                break;
        }
        finish();
    }
}
