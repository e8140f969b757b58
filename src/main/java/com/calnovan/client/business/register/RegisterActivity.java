/*
 * Drives user registration: phone entry, an SMS verification code request guarded by a 120-second
 * resend countdown, then a chained register, login and user-info fetch. One Runnable in
 * countdownTask ticks once a second through AppUtils.postDelayed. While isCountingDown is set,
 * each tick lowers countdownSeconds and relabels the code button; at zero it restores the button.
 * Pressing register checks the inputs, then register calls login only on a 200 status, and login
 * stores the token and calls fetchUserInfo. The shared loadingDialog field stays on screen across
 * all three requests until one of them ends the chain.
 */
package com.calnovan.client.business.register;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.response.Response;
import com.calnovan.client.bean.response.TokenInfoResponse;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.bean.response.VerifiCodeInfoResponse;
import com.calnovan.client.business.common.ui.BaseActivity;
import com.calnovan.client.event.LoginFinishedEvent;

import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.EventBusHelper;
import unnamed.LoadingDialog;
import unnamed.LoginSuccessDialog;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.ViewFinder;

/**
 * 用户注册 <br/>
 */
public final class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * True from a successful code-button press until the countdown reaches zero; while it is set
     * the button ignores taps and the ticking task keeps reposting itself.
     */
    private boolean isCountingDown = false;
    /**
     * Seconds left before another code can be requested; it is reset to 120 on each press and
     * shown in the button label through getCountdownText.
     */
    private int countdownSeconds = 2 * 60;
    private Runnable countdownTask;
    private ViewFinder viewFinder;
    /**
     * Shared by register, login and fetchUserInfo, so the dialog opened by register can be closed
     * by whichever later callback ends the chain.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("用户注册");
        addBodyLayout(R.layout.activity_register);
        getHomeIcon().setVisibility(View.GONE);

        findViewById(R.id.btn_get_verifi_code).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);

        viewFinder = new ViewFinder(this);

        // Builds countdownTask before any click can post it. The first tick finds isCountingDown
        // false, so it neither decrements nor reposts, and ticking only really runs after a code
        // request.
        startCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verifi_code:
                // Taps during the countdown are ignored, so at most one code request is sent per
                // 120-second window.
                if (!isCountingDown) {
                	CharSequence phoneNumber = viewFinder.find(R.id.et_phone).getText();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        ToastUtil.show(Toast.LENGTH_SHORT, "请输入手机号！");
                    } else {
                        String verifysms = String.format(getString(R.string.verifysmssent), phoneNumber.toString());
                        ToastUtil.show(Toast.LENGTH_SHORT, verifysms);
                        // The flag and counter are set before the request is sent, so the
                        // countdown runs even if the request fails; the tick one second later
                        // shows 119.
                        isCountingDown = true;
                        countdownSeconds = 2 * 60;
                        requestVerifyCode(phoneNumber.toString());
                        AppUtils.postDelayed(countdownTask, 1000L);
                        int flag = viewFinder.find(R.id.btn_get_verifi_code).getTextView().getPaint().getFlags();
                        flag = flag & ~Paint.UNDERLINE_TEXT_FLAG;
                    }
                }
                break;

            case R.id.btn_register:
            	CharSequence csMobile = viewFinder.find(R.id.et_phone).getText();
                CharSequence csVerifyCode = viewFinder.find(R.id.et_verifi_code).getText();
                CharSequence csPassword = viewFinder.find(R.id.et_password).getText();
                CharSequence csInviteCode = viewFinder.find(R.id.et_invite_code).getText();
                if (TextUtils.isEmpty(csMobile)) {
                    ToastUtil.show(Toast.LENGTH_SHORT, "请输入手机号！");
                    break;
                }
                if (TextUtils.isEmpty(csVerifyCode)) {
                    ToastUtil.show(Toast.LENGTH_SHORT, "请输入验证码！");
                    break;
                }
                if (TextUtils.isEmpty(csPassword)) {
                    ToastUtil.show(Toast.LENGTH_SHORT, "请输入6-20位密码！");
                    break;
                }
                // Only the 6-character minimum is enforced here; the invite code may be empty and
                // is passed on unchanged.
                if (csPassword.length() < 6) {
                    ToastUtil.show(Toast.LENGTH_SHORT, "注册失败 请输入6-20位密码！");
                    break;
                }
                register(csMobile.toString(), csVerifyCode.toString(), csPassword.toString(), csInviteCode.toString());
                break;

            default:
                break;
        }
    }

    private void startCountdown() {
        countdownTask = new Runnable() {
            public void run() {
                // Each tick with time left and the flag set decrements by one and reposts itself,
                // so from 120 the label counts down once a second until it reaches 0; the
                // following tick takes the else branch.
                if (countdownSeconds > 0) {
                    if (isCountingDown) {
                        --countdownSeconds;
                        AppUtils.postDelayed(countdownTask, 1000L);
                        viewFinder.find(R.id.btn_get_verifi_code).setText(getCountdownText());
                    }
                } else {
                    // Clearing the flag lets the button accept taps again; the paint flags are set
                    // to underline only, replacing any others.
                    isCountingDown = false;
                    viewFinder.find(R.id.btn_get_verifi_code).setTextRes(R.string.btn_getverify).setTextColor(getResources().getColor(R.color.vct_text_a)).getTextView().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
            }
        };
        AppUtils.postDelayed(countdownTask, 1000L);
    }

    private String getCountdownText() {
        // Formats the cl_verifi_code string resource with the remaining seconds as its argument.
        return getResources().getString(R.string.cl_verifi_code, countdownSeconds);
    }

    /**
     * 获取验证码
     *
     * @param phoneNumber the phone number
     */
    private void requestVerifyCode(String phoneNumber) {
        // Kept local, unlike the field used by the register chain, and closed as the callback's
        // first step whatever the outcome.
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
        ApiRequest<VerifiCodeInfoResponse> request = UserApi.getVerifyCode(phoneNumber);
        request.setCallback(new ResponseCallback<VerifiCodeInfoResponse>() {
            @Override
            public void callback(String url, VerifiCodeInfoResponse result, ResponseStatus status) {
                loadingDialog.cancel();
                // When getAbort reports true, the result is dropped without any message.
                if (!getAbort()) {
                    // A null result is reported as either no network or a generic failure,
                    // depending on NetworkUtils.
                    if (result == null) {
                        boolean netConnected = NetworkUtils.isNetworkAvailable();
                        if (!netConnected) {
                            ToastUtil.show(Toast.LENGTH_SHORT, "无网络连接");
                        } else {
                            ToastUtil.show(Toast.LENGTH_SHORT, "获取验证码失败");
                        }
                    } else {
                        // Any code other than "success", compared case-insensitively, counts as
                        // failure. The server message is shown if present; otherwise the code is
                        // shown in brackets before a generic text.
                        if (TextUtils.isEmpty(result.code) || !result.code.equalsIgnoreCase("success")) {
                            ToastUtil.show(Toast.LENGTH_SHORT, !TextUtils.isEmpty(result.message) ? result.message : "[" + result.code + "] 获取验证码失败");
                        }
                    }
                }
            }
        });
        request.execute(viewFinder, new long[]{-1L});
    }

    /**
     * 注册
     *
     * @param userName the user name
     * @param password the password
     */
    private void register(final String userName, String verifyCode, final String password, String invite_code) {
        // Stored in the field rather than a local because the dialog must outlive this request and
        // be closed by login or fetchUserInfo.
        loadingDialog = LoadingDialog.showLoading(this);
        ApiRequest<Response> request = UserApi.register(userName, verifyCode, password, invite_code);
        request.setCallback(new ResponseCallback<Response>() {
            @Override
            public void callback(String url, Response result, ResponseStatus status) {
                if (getAbort()) {
                    loadingDialog.cancel();
                } else if (result == null) {
                    boolean netConnected = NetworkUtils.isNetworkAvailable();
                    if (!netConnected) {
                        ToastUtil.show(Toast.LENGTH_SHORT, "无网络连接");
                    } else {
                        ToastUtil.show(Toast.LENGTH_SHORT, "网络错误，请重试！");
                    }
                    loadingDialog.cancel();
                } else {
                    // Only a 200 status leads on to login with the same credentials, and the
                    // dialog stays open for that next step.
                    if (status.getCode() == 200) {
                        login(userName, password);
                    } else {
                        // 注册失败
                        if ("EntityAlreadyExists".equalsIgnoreCase(result.code)) {
                            ToastUtil.show(Toast.LENGTH_SHORT, "当前手机号已被注册!");
                            loadingDialog.cancel();
                        } else {
                            loadingDialog.cancel();
                            ToastUtil.show(Toast.LENGTH_SHORT, !TextUtils.isEmpty(result.message) ? result.message : result.code);
                        }
                    }
                }
            }
        });
        request.execute(viewFinder, new long[]{-1L});
    }

    /**
     * 登录
     *
     * @param userName the user name
     * @param password the password
     */
    private void login(String userName, String password) {
        ApiRequest<TokenInfoResponse> request = UserApi.login(userName, password);
        request.setCallback(new ResponseCallback<TokenInfoResponse>() {
            @Override
            public void callback(String url, TokenInfoResponse result, ResponseStatus status) {
                if (getAbort()) {
                    loadingDialog.cancel();
                } else if (result != null && status.getCode() != 200) {
                    ToastUtil.show(Toast.LENGTH_SHORT, !TextUtils.isEmpty(result.message) ? result.message : result.code);
                    loadingDialog.cancel();
                } else if (result == null) {
                    boolean netConnected = NetworkUtils.isNetworkAvailable();
                    if (!netConnected) {
                        ToastUtil.show(Toast.LENGTH_SHORT, "无网络连接");
                    }
                    loadingDialog.cancel();
                } else {
                    // The token is kept in AppConfig for the running session and in the "common"
                    // preferences under "token", before the user-info request that follows.
                    AppConfig.token = result.token;
                    PrefsUtil.putString("common", "token", result.token);
                    fetchUserInfo();
                }
            }
        });
        request.execute(viewFinder, new long[]{-1L});
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        UserApi.getUserInfo(this, new ResponseCallback<UserInfoResponse>() {
            @Override
            public void callback(String url, UserInfoResponse result, ResponseStatus status) {
                // This is the last step of the chain, so the shared dialog is closed first on
                // every path.
                loadingDialog.cancel();
                if (!getAbort()) {
                    if (result != null && status.getCode() != 200) {
                        ToastUtil.show(Toast.LENGTH_SHORT, !TextUtils.isEmpty(result.message) ? result.message : result.code);
                    } else if (result == null) {
                        boolean netConnected = NetworkUtils.isNetworkAvailable();
                        if (!netConnected) {
                            ToastUtil.show(Toast.LENGTH_SHORT, "无网络连接");
                        }
                    } else {
                        // The current domain is updated only when the response carries one; user
                        // info is stored either way.
                        if (result.current_domain != null) {
                            AppConfig.setCurrentDomain(result);
                        }
                        AppConfig.setUserInfo(result);
                        new LoginSuccessDialog(RegisterActivity.this).show();
                        // Posting LoginFinishedEvent lets other subscribers react to the new
                        // session; this activity does not finish itself here.
                        EventBusHelper.getDefault().post(new LoginFinishedEvent());
                    }
                }
            }
        });
    }

}
