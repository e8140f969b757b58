/*
 * Runs the login screen. The login button checks that the phone-number and password fields are not
 * empty, then login() shows a loading dialog and sends the credentials. On success, login() stores
 * the returned token and chains to fetchUserInfo(), which saves the user profile, picks the next
 * screen and finishes this one. The cancel, register and forgot-password buttons open other
 * screens, and two back presses within one second exit the app. The loadingDialog field is shared
 * by both request callbacks, so fetchUserInfo() depends on login() having shown it first.
 */
package com.calnovan.client.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.response.TokenInfoResponse;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.business.init.InitActivity;
import com.calnovan.client.business.register.RegisterActivity;
import com.calnovan.client.event.LoginFinishedEvent;
import com.calnovan.client.view.o2o.O2oForgerPasswordActivity;
import com.calnovan.client.view.o2o.O2oRegitDataPerfectActivity;

import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ToastUtil;
import unnamed.PrefsUtil;
import unnamed.NetworkUtils;
import unnamed.EventBusHelper;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.Logger;
import unnamed.UserApi;

/**
 * 用户登录界面
 */
public class LoginActivity extends Activity
{
    /**
     * Tag used when logging the raw login result.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Created in onCreate after the layout is set; every view lookup here goes through it, and
     * login() also passes it to the request's execute call.
     */
    private ViewFinder viewFinder;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint instead of exiting.
     */
    private long lastBackPressTime = 0;

    /**
     * Assigned in login() and cancelled in both callbacks; fetchUserInfo() only runs from login's
     * success branch, so the field is already set when it cancels it.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be in place before ViewFinder is built and listeners are attached,
        // because every lookup reads views from it.
        setContentView(R.layout.layout_login);
        viewFinder = new ViewFinder(this);

        initClickListeners();
    }

    @SuppressWarnings("unchecked")
    private void initClickListeners()
    {
        // 登录
        viewFinder.find(R.id.btn_login).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final CharSequence name = viewFinder.find(R.id.tv_username).getText();
                final CharSequence password = viewFinder.find(R.id.tv_password).getText();
                // TextUtils.isEmpty is true for null or zero length, so whitespace-only input
                // passes. The phone number is checked first, so with both fields empty only the
                // phone-number hint appears.
                if (TextUtils.isEmpty(name))
                {
                    ToastUtil.show(Toast.LENGTH_SHORT, "请输入手机号！");
                }
                else if (TextUtils.isEmpty(password))
                {
                    ToastUtil.show(Toast.LENGTH_SHORT, "请输入密码！");
                }
                else
                { // 用户名密码验证，进入系统
                    login(name.toString(), password.toString());
                }
            }
        });

        // 取消
        viewFinder.find(R.id.btn_login_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Logout runs whichever screen comes next; MainActivity is started only when its
                // isActive flag is false, and this screen closes in both cases.
                MainActivity.logout();
                if (!MainActivity.isActive)
                {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }

                finish();
            }
        });

        // 注册
        viewFinder.find(R.id.mTerrInspTaskUnReadTv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(i);
            }
        });

        // 忘记密码
        viewFinder.find(R.id.mTerrInspTaskReadedTv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(LoginActivity.this, O2oForgerPasswordActivity.class);
                // The typed phone number is passed on as the "phone" extra only when the field is
                // not empty; otherwise the intent carries no extra.
                CharSequence s = viewFinder.find(R.id.tv_username).getText();
                if (!TextUtils.isEmpty(s))
                {
                    intent.putExtra("phone", s.toString());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 登录
     */
    @SuppressWarnings("unchecked")
    private void login(String username, String password)
    {
        // The dialog stays up across both requests: error branches here cancel it, and on success
        // it is cancelled in fetchUserInfo's callback.
        loadingDialog = LoadingDialog.show(this);
        ApiRequest<TokenInfoResponse> request = UserApi.login(username, password);
        request.setCallback(new ResponseCallback<TokenInfoResponse>()
        {
            @Override
            public void callback(String url, TokenInfoResponse result, ResponseStatus status)
            {
                Logger.debug(TAG, "result = " + result);
                // Branches are tried in order: abort, a non-null result with a non-200 status, a
                // null result, then success. A non-null result with status 200 counts as success,
                // and a null result lands in the network branch whatever the status.
                if (getAbort())
                {
                    return;
                }
                else if (result != null && status.getCode() != 200)                 // 错误代码
                {
                    String message = "登录失败";
                    // "not_found" and "wrong_password" get specific messages; any other code keeps
                    // the generic failure text.
                    if ("not_found".equals(result.code))
                    {
                        message = "不存在此用户";
                    }
                    else if ("wrong_password".equals(result.code))
                    {
                        message = "您输入的密码不正确";
                    }

                    ToastUtil.show(Toast.LENGTH_SHORT, message);
                    loadingDialog.cancel();
                }
                else if (result == null) // 网络错误
                {
                    // A null result is split by connectivity: with no network the user is told to
                    // check settings, otherwise the server is reported busy.
                    if (!NetworkUtils.isNetworkAvailable())
                    {
                        ToastUtil.show(Toast.LENGTH_SHORT, "登录失败 请检查您的网络设置");
                    }
                    else
                    {
                        ToastUtil.show(Toast.LENGTH_SHORT, "服务器繁忙 请稍后再试");
                    }
                    loadingDialog.cancel();
                }
                else                // 成功
                {
                    // The token goes into AppConfig and into the "common" preferences under
                    // "token" before fetchUserInfo() starts.
                    AppConfig.token = result.token;
                    PrefsUtil.putString("common", "token", result.token);
                    fetchUserInfo();
                }
            }
        });
        request.execute(viewFinder, new long[] {
                -1
        });
    }

    private void fetchUserInfo()
    {
        UserApi.getUserInfo(this, new ResponseCallback<UserInfoResponse>()
        {
            @Override
            public void callback(String url, UserInfoResponse result, ResponseStatus status)
            {
                // Cancelled before any branch, including the abort return, so the dialog closes
                // however this second request ends.
                loadingDialog.cancel();
                if (getAbort())
                {
                    return;
                }
                else if (result != null && status.getCode() != 200)                 // 错误代码
                {
                    // Shows the server's message when it is present, otherwise its code.
                    ToastUtil.show(Toast.LENGTH_SHORT,
                            (TextUtils.isEmpty(result.message) ? result.code : result.message));
                }
                else if (result == null) // 网络错误
                {
                    // A toast appears only when the network is unavailable; otherwise the dialog
                    // closes with no message and the screen stays open.
                    if (!NetworkUtils.isNetworkAvailable())
                    {
                        ToastUtil.show(Toast.LENGTH_SHORT, "无网络连接");
                    }
                }
                else                // 成功
                {
                    // The domain is saved only when the profile carries one, while the profile
                    // itself is saved every time.
                    if (result.current_domain != null)
                    {
                        AppConfig.saveCurrentDomain(result);
                    }
                    AppConfig.saveUserInfo(result);

                    // Routing reads the profile back from AppConfig: a missing profile or an empty
                    // nickname opens O2oRegitDataPerfectActivity; otherwise MainActivity is
                    // started only if it is not already active.
                    if (AppConfig.getUserInfo() == null || TextUtils.isEmpty(AppConfig.getUserInfo().nickname))
                    {
                        Intent intent = new Intent(LoginActivity.this, O2oRegitDataPerfectActivity.class);
                        startActivity(intent);
                    }
                    else if (!MainActivity.isActive)
                    {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    // Every success path closes this screen, then LoginFinishedEvent is posted
                    // through the event bus 500 ms later.
                    finish();
                    AppUtils.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            EventBusHelper.getDefault().post(new LoginFinishedEvent());
                        }
                    }, 500L);
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Example: a press at 5000 ms shows the hint and records 5000; a press at 5600 ms is 600
        // ms later, which is not over 1000, so the app exits; a press at 6200 ms would show the
        // hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 1000)
        {
            Toast.makeText(this, "再点击一次退出程序！", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
        else
        {
            InitActivity.exit(this);
        }
    }
}
