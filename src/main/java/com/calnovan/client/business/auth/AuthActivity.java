/*
 * Hosts SelectCityAndCommunityFragment in select_city_community_layout, handing it the Bundle
 * stored under the intent's "args" extra, and hides the home icon.
 */
package com.calnovan.client.business.auth;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calnovan.client.R;
import com.calnovan.client.business.common.ui.BaseActivity;

public final class AuthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getHomeIcon().setVisibility(View.GONE);

        SelectCityAndCommunityFragment fragment = new SelectCityAndCommunityFragment();
        fragment.setArguments(getIntent().getBundleExtra("args"));

        FragmentManager supportFM = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFM.beginTransaction();
        // Only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.select_city_community_layout, fragment);
            fragmentTransaction.commit();
        }
    }
}
