/*
 * Hosts two MyHouseSourceFragment instances in one container: "1" for the rent tab and "2" for the
 * secondhand tab, with the same strings used as fragment tags. Only the rent fragment is added at
 * start; the secondhand one is added the first time its tab is checked. switchTab hides whichever
 * fragments exist, then shows or adds the chosen one in a single transaction. It also slides an
 * underline indicator between the two halves of the screen.
 */
package com.calnovan.client.view.apartment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.view.apartment.fragment.MyHouseSourceFragment;

import unnamed.ViewFinder;

public class MyHouseSourceActivity extends FragmentActivity implements View.OnClickListener {
    private ViewFinder viewFinder;
    private View indicator;
    private RadioGroup tabGroup;
    private MyHouseSourceFragment secondhandFragment;
    private MyHouseSourceFragment rentFragment;
    /**
     * Assigned in onCreate after initViews returns; switchTab and the restore lookup both use it.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housesource_collection);
        viewFinder = new ViewFinder(this);
        initViews();

        fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager already holds the fragments, so they are found
        // by tag instead of being added again, which would put duplicates in the container.
        if (savedInstanceState != null) {
            rentFragment = (MyHouseSourceFragment) fragmentManager.findFragmentByTag("1");
            secondhandFragment = (MyHouseSourceFragment) fragmentManager.findFragmentByTag("2");
        }
        // Only the rent fragment is added here. secondhandFragment stays null until tab 1 is first
        // chosen or the fragment is found by tag on restore.
        if (rentFragment == null) {
            transaction = fragmentManager.beginTransaction();
            rentFragment = MyHouseSourceFragment.newInstance("1");
            transaction.add(R.id.house_content, rentFragment, "1");
            transaction.commit();
        }
    }

    private void initViews() {
        viewFinder.find(R.id.top_back).setOnClickListener(this);
        viewFinder.find(R.id.top_text).setText("我的房源");

        indicator = viewFinder.find(R.id.housesource_tabs_indicator).getView();
        // The indicator spans MainApplication.screenWidth / 2, one share per tab, and is 5 pixels high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MainApplication.screenWidth / 2, 5);
        indicator.setLayoutParams(params);

        tabGroup = (RadioGroup) viewFinder.find(R.id.housesource_tabs).getView();
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The rent radio maps to index 0 and the secondhand radio to index 1; the
                    // index picks both the fragment and the indicator's slide direction.
                    case R.id.housesource_rent:
                        switchTab(0);
                        break;
                    case R.id.housesource_secondhand:
                        switchTab(1);
                        break;
                }
            }
        });
    }


    private void switchTab(int i) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first leaves only the chosen one visible after commit.
        hideFragments(transaction);
        switch (i) {
            case 0:
                if (rentFragment == null) {
                    rentFragment = MyHouseSourceFragment.newInstance("1");
                    // The tag passed to add must match the lookup tags in onCreate, or a restored
                    // fragment would not be found.
                    transaction.add(R.id.house_content, rentFragment, "1");
                } else {
                    transaction.show(rentFragment);
                }
                break;
            case 1:
                if (secondhandFragment == null) {
                    secondhandFragment = MyHouseSourceFragment.newInstance("2");
                    transaction.add(R.id.house_content, secondhandFragment, "2");
                } else {
                    transaction.show(secondhandFragment);
                }
                break;
        }
        // Tab 0 slides the indicator from MainApplication.screenWidth / 2 to 0, and tab 1 from 0 to
        // MainApplication.screenWidth / 2; with a screen width of 720 that is 360 to 0 or 0 to 360.
        // fillAfter keeps it at the end position.
        Animation animation = new TranslateAnimation((i == 0 ? 1 : 0) * (MainApplication.screenWidth / 2),
                (i != 0 ? 1 : 0) * (MainApplication.screenWidth / 2), 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicator.startAnimation(animation);
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (rentFragment != null) {
            transaction.hide(rentFragment);
        }
        if (secondhandFragment != null) {
            transaction.hide(secondhandFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }
}
