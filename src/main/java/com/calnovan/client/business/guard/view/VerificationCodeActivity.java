/*
 * Verification-code entry screen that shows which phone number the code was sent to and hosts a
 * grid input for the code. initView must run before initData, because initData writes into the
 * text view that initView looks up.
 */
package com.calnovan.client.business.guard.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;

/**
 * 填写验证码
 */

public class VerificationCodeActivity extends BaseActivity {

    /**
     * Extra key that callers in this package use to pass the phone number.
     */
    protected static final String intentPhone = "phoneNumber";

    private TextView phoneNumberTextView;
    private GridPasswordView gridPasswordView;
    private String phoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_verification_code);
        getContentView().showHeadView();
        getContentView().setTitle("填写验证码");
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        initView();
        initData();
    }

    private void initView() {
        phoneNumberTextView = (TextView)findViewById(R.id.tv_phone_number);
        gridPasswordView = (GridPasswordView)findViewById(R.id.gpv_verification);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }
            @Override
            public void onInputFinish(String psw) {
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        if(intent != null){
            phoneNumber = intent.getStringExtra(intentPhone);
            // A missing extra leaves phoneNumber null, and string concatenation then shows the
            // word null after the prefix.
            phoneNumberTextView.setText("验证码已发送到手机：" + phoneNumber);
        }
    }
}
