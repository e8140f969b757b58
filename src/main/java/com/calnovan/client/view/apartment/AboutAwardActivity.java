/*
 * A static screen that shows the activity_aboutaward layout under a title bar with a visible back
 * button and a fixed title.
 */
package com.calnovan.client.view.apartment;

import android.os.Bundle;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;

import unnamed.ViewFinder;

public class AboutAwardActivity extends ApartmentBaseActivity {

    private ViewFinder viewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutaward);
        viewHelper=new ViewFinder(this);
        initTitleBar();
    }

    /**
     * Configures the title bar provided by ApartmentBaseActivity.
     */
    private void initTitleBar(){
        setBackButtonVisible(true);
        setTitleBarText(true,"关于奖励");
    }
}
