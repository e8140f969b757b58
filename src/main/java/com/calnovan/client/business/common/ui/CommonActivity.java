/*
 * Adds the user-info panel (nickname or username, phone, stored address) as the first body
 * content, then sends each later addBodyLayout, addBodyView and addContentView call into the
 * R.id.body group instead of BaseActivity's container. Subclasses have to call super.onCreate
 * before adding their own layouts.
 */
package com.calnovan.client.business.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;

import unnamed.AppConfig;

public abstract class CommonActivity extends BaseActivity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // super. is needed here: this class's own addBodyLayout would send the panel into
        // R.id.body instead of BaseActivity's container.
        super.addBodyLayout(R.layout.address_info_panel);

        UserInfo userInfo = AppConfig.getUserInfo();
        if (userInfo != null)
        {
            TextView hostTv = (TextView) findViewById(R.id.host);
            String name = userInfo.nickname;
            if (TextUtils.isEmpty(name))
            {
                name = userInfo.username;
            }
            // append adds the name after whatever text the layout already gives this view; the
            // address below is appended the same way.
            hostTv.append(name);

            TextView phoneTv = (TextView) findViewById(R.id.phone);
            phoneTv.setText(userInfo.phone_number);
        }

        String address = AppConfig.getAddress();
        if (!TextUtils.isEmpty(address))
        {
            TextView textView = (TextView) findViewById(R.id.address);
            textView.append(address);
        }
    }

    @Override
    public void addBodyLayout(int layoutId)
    {
        View view = LayoutInflater.from(this).inflate(layoutId, null, false);
        addBodyView(view);
    }

    @Override
    public void addBodyView(View view)
    {
        addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
    {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.body);
        viewGroup.addView(view, params);
    }
}
