/*
 * Collects a real name and an ID number and sends them to the identity request. When the server
 * accepts them, it fetches an agreement page URL, opens that page in P2pOpenHtmlActivity and
 * closes itself. submitIdentity checks the input, identityAuth makes the first call and
 * bindAgreement makes the second. Both callbacks share the dialog field: identityAuth creates it,
 * and whichever callback ends the flow cancels it. Any failure keeps the user on this screen and
 * shows a toast.
 */
package com.calnovan.client.view.p2p.CashValue.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.UrlResponse;
import com.calnovan.client.bean.p2p.UserIdResponse;

import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppConfig;
import unnamed.P2pApi;

public class P2pBindIdentityActivity extends NetWorkActivity {

    @ViewInject(R.id.userName)
    private EditText userName;
    @ViewInject(R.id.identityNum)
    private EditText identityNum;
    /**
     * Created in identityAuth and kept open across both requests. Every exit path of either
     * callback cancels it.
     */
    private LoadingDialog dialog;

    @Override
    protected int setView() {
        return R.layout.activity_p2p_openbinddential;
    }

    @Override
    protected void setupData() {
        setGLeft(true, R.drawable.btn_back_variant_back);
        setGCenter(true, "开通资金托管账户");
    }



    @OnClick(R.id.identityBind)
    public void submitIdentity(View view){
        // Both fields are trimmed, so whitespace-only input counts as empty and shows the
        // incomplete-input toast instead of sending a request.
        String userNames = userName.getText().toString().trim();
        String identityNums = identityNum.getText().toString().trim();
        if (!TextUtils.isEmpty(userNames)&&!TextUtils.isEmpty(identityNums)){
            identityAuth(userNames,identityNums);
        }else{
            ToastUtil.show(Toast.LENGTH_SHORT,"资料未输入完整，请输入！");
        }
    }

    private void identityAuth(String userNames, String identityNums) {
        dialog = LoadingDialog.create(this);
        // The token is read from AppConfig at call time. The literal 1 is passed unchanged between
        // the name and the ID number.
        P2pApi.request(AppConfig.getToken(), userNames,
                1, identityNums)
                .setCallback(new ResponseCallback<UserIdResponse>() {

                    @Override
                    public void callback(String url, UserIdResponse object, ResponseStatus status) {
                        // A 200 status alone is not success: header.respCode must also equal
                        // "true" ignoring case. For example, "TRUE" proceeds, while "false" falls
                        // through to the error toast.
                        if (status.getCode() == 200) {
                            if (object != null && object.header != null
                                    && object.header.respCode.equalsIgnoreCase("true")) {
                                // The dialog stays showing here because bindAgreement's callback
                                // cancels it, so one spinner covers both requests.
                                bindAgreement();
                                return;
                            }
                            if (dialog != null) dialog.cancel();
                            // If the server sent no errorMsg, the dialog closes without any toast.
                            if (object!=null&& object.header!=null && !TextUtils.isEmpty(object.header.errorMsg)) {
                                ToastUtil.show(Toast.LENGTH_SHORT, object.header.errorMsg);
                            }
                        } else {
                            if (dialog != null) dialog.cancel();
                            ToastUtil.show(Toast.LENGTH_SHORT, "注册失败！");
                        }
                    }
                }).execute(new ViewFinder(this), new long[0]);
    }

    private void bindAgreement() {
        P2pApi.getAgreementUrl().setCallback(new ResponseCallback<UrlResponse>() {

            @Override
            public void callback(String url, UrlResponse object,
                                 ResponseStatus status) {
                // Cancelled before branching, so the spinner started in identityAuth closes
                // whether or not a URL came back.
                if (dialog != null) dialog.cancel();
                if (object != null && object.body != null && object.body.url != null) {
                    Intent intent = new Intent(mContext,
                            P2pOpenHtmlActivity.class);
                    intent.putExtra("url", object.body.url
                    );
                    startActivity(intent);
                    // Finishing removes this form from the back stack, so leaving the web page
                    // does not return here.
                    finish();
                } else {
                    ToastUtil.show(Toast.LENGTH_SHORT, "注册失败！");
                }
                // Called after local handling, so the base callback runs once this screen has
                // already navigated or shown its toast.
                super.callback(url, object, status);
            }

        }).execute(new ViewFinder(this), new long[0]);
    }

    /**
     * This screen's requests report through the ResponseCallback instances above, so these base
     * hooks do nothing here.
     */
    @Override
    protected <T> void onSuccess(String result, int where, T ret) {

    }

    @Override
    protected void onFailure(String result, int where) {

    }

}
