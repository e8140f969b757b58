/*
 * Runs the password reset screen, which takes a phone number, an SMS verification code and a new
 * password. The get-code label sends a code and starts a 120-second countdown. countdownTask runs
 * that countdown by rescheduling itself once a second, sharing isCountingDown and countdownSeconds
 * with the click handler. The title bar's right action validates the fields and calls
 * resetPassword. On success, it returns to LoginActivity and finishes this screen.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.calnovan.client.R;
import com.calnovan.client.bean.response.Response;
import com.calnovan.client.bean.response.VerifiCodeInfoResponse;
import com.calnovan.client.business.login.LoginActivity;

import unnamed.ApiRequest;
import unnamed.AppUtils;
import unnamed.LoadingDialog;
import unnamed.NetworkUtil;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.ViewFinder;

public class O2oForgerPasswordActivity extends Activity {

    private static final String logTag = O2oForgerPasswordActivity.class.getSimpleName();

    private ViewFinder viewQuery;
    /**
     * Shared between the get-code click handler and countdownTask. While true, further clicks on
     * the get-code label are ignored, so a new code cannot be requested until the countdown ends.
     */
    private boolean isCountingDown = false;
    private int countdownSeconds = 120;
    /**
     * Created in startCountdown during onCreate. A click cannot arrive before onCreate returns, so
     * the handler never posts a null task.
     */
    private Runnable countdownTask;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forger_password);
        viewQuery = new ViewFinder(this);
        initTitleBar();
        initGetCodeButton();
        // This first post finds isCountingDown false and countdownSeconds above zero, so that run
        // neither ticks nor reschedules itself.
        startCountdown();
    }

    private void initTitleBar() {
        new TitleBar(viewQuery, "密码重置").setLeftIcon(R.drawable.titlebar_back_black, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CharSequence csMobile = viewQuery.find(R.id.et_mobile).getText();
                CharSequence csVerifyCode = viewQuery.find(R.id.et_verify_code).getText();
                CharSequence csPassword = viewQuery.find(R.id.et_new_password).getText();

                // The checks run in order, and the first failure shows a toast and stops. A
                // password shorter than 6 characters gets the same message as an empty one, and
                // only that lower bound is checked here.
                if (TextUtils.isEmpty(csMobile)) {
                    ToastUtil.show(Gravity.NO_GRAVITY, "请输入手机号！");
                } else if (TextUtils.isEmpty(csVerifyCode)) {
                    ToastUtil.show(Gravity.NO_GRAVITY, "请输入验证码！");
                } else if (TextUtils.isEmpty(csPassword)) {
                    ToastUtil.show(Gravity.NO_GRAVITY, "请输入6-20位密码！");
                } else if (csPassword.length() < 6) {
                    ToastUtil.show(Gravity.NO_GRAVITY, "请输入6-20位密码！");
                } else {
                    //注意这里传的是手机验证码
                    resetPassword(csMobile.toString(), csVerifyCode.toString(), csPassword.toString());
                }

            }
        });
    }

    private void initGetCodeButton() {
        // A "phone" extra, when present, fills in the mobile field in advance.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            viewQuery.find(R.id.et_mobile).text(phone);
        }
        viewQuery.find(R.id.tv_get_verification_code).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCountingDown) {
                    CharSequence cs = viewQuery.find(R.id.et_mobile).getText();
                    if (TextUtils.isEmpty(cs)) {
                        ToastUtil.show(Gravity.NO_GRAVITY, "请输入手机号！");
                    } else {
                        // The "code sent" toast appears at once, before the request answers, and
                        // the countdown starts whatever the request's outcome.
                        String verifysms = String.format(getString(R.string.verify_code_has_send_to_d), cs.toString());
                        ToastUtil.show(Gravity.NO_GRAVITY, verifysms);
                        isCountingDown = true;
                        // Resetting to 120 lets a second round start from the full count after an
                        // earlier one reached zero.
                        countdownSeconds = 120;
                        sendVerifyCode(cs.toString());
                        AppUtils.postDelayed(countdownTask, 1000);
                        int flags = viewQuery.find(R.id.tv_get_verification_code).asTextView().getPaint().getFlags();
                        flags &= ~Paint.UNDERLINE_TEXT_FLAG;

                    }
                }
            }
        });
    }

    private void startCountdown() {
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Trace: a click sets the count to 120 and posts the task. Each run then
                // decrements the count, reschedules itself and shows the remaining seconds,
                // reaching 0 after about 120 seconds. The next run finds 0, clears isCountingDown
                // and shows the get-again label in the theme color, which re-enables clicks.
                if (countdownSeconds > 0) {
                    if (isCountingDown) {
                        countdownSeconds--;
                        AppUtils.postDelayed(countdownTask, 1000);
                        viewQuery.find(R.id.tv_get_verification_code).text(
                                getCountdownText());
                    }
                } else {
                    isCountingDown = false;
                    viewQuery.find(R.id.tv_get_verification_code).text(R.string.verify_code_get_again)
                            .textColor(getResources().getColor(R.color.app_theme_color))
                            .asTextView().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
                }
            }
        };
        AppUtils.postDelayed(countdownTask, 1000);
    }

    private String getCountdownText() {
        // Formats the string resource with the remaining seconds.
        return getResources().getString(R.string.verify_code_a_minute_later_get_again,
                countdownSeconds);
    }

    private void sendVerifyCode(String phoneNumber) {
        // This dialog is local to each send and is separate from the loadingDialog field used by
        // resetPassword.
        final LoadingDialog loadingDialog = LoadingDialog.create(this);

        // 获取验证码 Api
        ApiRequest<VerifiCodeInfoResponse> request = UserApi.getVerifyCode(phoneNumber);
        request.setCallback(new ResponseCallback<VerifiCodeInfoResponse>() {
            @Override
            public void callback(String url, VerifiCodeInfoResponse result, ResponseStatus status) {
                loadingDialog.cancel();

                // The response is handled only when getAbort() is false. A null result yields a
                // no-network or generic failure toast. A code other than "success", compared
                // ignoring case, shows the server message or the bracketed code. Success shows
                // nothing more.
                if (!getAbort()) {
                    if (result == null) {
                        // 网络错误
                        if (!NetworkUtil.isNetworkAvailable()) {
                            ToastUtil.show(Gravity.NO_GRAVITY, "无网络连接");
                        } else {
                            ToastUtil.show(Gravity.NO_GRAVITY, "获取验证码失败");
                        }
                    } else if (TextUtils.isEmpty(result.code)
                            || !result.code.equalsIgnoreCase("success")) {
                        // 验证失败
                        ToastUtil.show(Gravity.NO_GRAVITY,
                                !TextUtils.isEmpty(result.message) ? result.message
                                        : "[" + result.code + "] 获取验证码失败");
                    }
                }
            }
        });
        request.execute(viewQuery, -1);
    }


    private void resetPassword(String phoneNumber, String verifyCode, String password) {
        loadingDialog = LoadingDialog.create(this);
        ApiRequest<Response> request = UserApi.resetPassword(phoneNumber, verifyCode, password);
        request.setCallback(new ResponseCallback<Response>() {
            @Override
            public void callback(String url, Response result, ResponseStatus status) {
                loadingDialog.cancel();
                if (!getAbort()) {
                    if (result == null) {
                        if (!NetworkUtil.isNetworkAvailable()) {
                            ToastUtil.show(Gravity.NO_GRAVITY, "无网络连接");
                        } else {
                            ToastUtil.show(Gravity.NO_GRAVITY, "网络错误，请重试！");
                        }
                    } else {
                        loadingDialog.cancel();
                        // Unlike sendVerifyCode, this comparison with "success" is case-sensitive.
                        if ("success".equals(result.code)) {
                            ToastUtil.show(Gravity.NO_GRAVITY, "密码重置成功，请重新登录");
                            Intent intent = new Intent(O2oForgerPasswordActivity.this, LoginActivity.class);
                            // These flags bring an existing LoginActivity to the front and clear
                            // activities above it, and finish also removes this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(intent);
                            finish();
                        } else {
                            String errorMsg = result.message;
                            // Code "403" always shows the invalid-code message. Otherwise the
                            // server message is shown, falling back to a generic reset failure
                            // when it is empty.
                            if ("403".equals(result.code)) {
                                errorMsg = "无效的验证码";
                            } else if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "重置密码失败";
                            }
                            ToastUtil.show(Gravity.NO_GRAVITY, errorMsg);
                        }

                    }
                }
            }
        });
        request.execute(viewQuery, -1);
    }

}
