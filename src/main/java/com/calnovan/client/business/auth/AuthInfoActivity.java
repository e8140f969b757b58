/*
 * Shows the current user's domains from the cached AppConfig.userInfoResponse. Without a current
 * domain it opens AuthActivity and closes itself. Otherwise the current domain is placed first,
 * then every other user domain whose id differs, each wrapped in DomainProxy and rendered by
 * DomainAdapter. Each row pairs the same contact name and phone, taken from
 * AppConfig.getUserInfo(), with that domain's address. The modify button opens AuthActivity on top
 * of this screen without finishing it.
 */
package com.calnovan.client.business.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.business.common.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterItem;
import unnamed.AppConfig;
import unnamed.TypedListAdapter;
import unnamed.Logger;
import unnamed.ViewHolder;

public final class AuthInfoActivity extends BaseActivity {

    private static final String TAG = AuthInfoActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("认证信息");

        getHomeIcon().setVisibility(View.GONE);

        addBodyLayout(R.layout.layout_auth_info);

        findViewById(R.id.auth_info_btn_modify).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "onClick()");
                Intent intent = new Intent(AuthInfoActivity.this, AuthActivity.class);
                startActivity(intent);
            }

        });

        UserInfoResponse userInfoResponse = AppConfig.userInfoResponse;
        // With no cached response nothing is loaded and the list view gets no adapter.
        if (userInfoResponse != null) {

            if (userInfoResponse.current_domain == null) {
                startActivity(new Intent(this, AuthActivity.class));
                finish();
            } else {
                List<DomainProxy> domainInfos = new ArrayList<>();

                domainInfos.add(new DomainProxy(userInfoResponse.current_domain));
                if (userInfoResponse.user_domain != null) {
                    for (DomainInfo domainInfo : userInfoResponse.user_domain) {
                        // Skips the current domain, already added at index 0, so it is not listed
                        // twice.
                        if (domainInfo.id != userInfoResponse.current_domain.id) {
                            domainInfos.add(new DomainProxy(domainInfo));
                        }
                    }
                }

                DomainAdapter domainAdapter = new DomainAdapter(domainInfos);
                ListView authInfoLv = (ListView) findViewById(R.id.auth_info_list_view);
                authInfoLv.setAdapter(domainAdapter);
            }
        }
    }

    /**
     * 认证的对象信息。
     */
    static class DomainProxy implements AdapterItem {

        /**
         * getView reads this private field directly, which the enclosing class may do for its
         * nested classes.
         */
        private DomainInfo domainInfo;

        public DomainProxy(DomainInfo domainInfo) {
            this.domainInfo = domainInfo;
        }
    }

    /**
     * 认证的地址适配器。
     */
    static class DomainAdapter extends TypedListAdapter<DomainProxy> {

        protected DomainAdapter(List<DomainProxy> items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.debug(TAG, "getView()");

            DomainProxy userDomainProxy = this.getItemAt(position);
            DomainInfo domainInfo = userDomainProxy.domainInfo;

            ViewHolder viewHolder = ViewHolder.get(position, R.layout.item_auth_info, convertView, parent);

            UserInfo userInfo = AppConfig.getUserInfo();
            // Contact name and phone come from the user, not the domain, so every row shows the
            // same values; without cached user info these views are not set.
            if (userInfo != null) {
                // 联系人。
                TextView hostTv = (TextView) viewHolder.findView(R.id.auth_info_host);
                String host = userInfo.nickname;
                // Falls back to the username when the nickname is null or empty.
                if (TextUtils.isEmpty(host)) {
                    host = userInfo.username;
                }

                hostTv.setText("联系人：" + host);

                // 电话号码。
                TextView phoneTv = (TextView) viewHolder.findView(R.id.auth_info_phone_number);
                phoneTv.setText(userInfo.phone_number);
            }

            TextView addressTv = (TextView) viewHolder.findView(R.id.auth_info_address);
            addressTv.setText("房屋：" + domainInfo.address());

            return viewHolder.getConvertView();
        }
    }
}
