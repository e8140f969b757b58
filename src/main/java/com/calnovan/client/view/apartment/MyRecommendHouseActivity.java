/*
 * Shows the user's recommendations as two tabs, backed by MyRecommendFragment instances tagged "1"
 * and "2" in one container, with an indicator bar half the screen wide under the selected tab.
 * onCreate adds the first fragment only if the manager does not already hold it. Each radio-group
 * change calls showTab, which hides both fragments, shows or adds the chosen one, slides the
 * indicator and commits.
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
import com.calnovan.client.view.apartment.fragment.MyRecommendFragment;

import unnamed.ViewFinder;

/**
 * 我的推荐
 */
public class MyRecommendHouseActivity extends FragmentActivity implements View.OnClickListener {
    private RadioGroup tabGroup;
    private MyRecommendFragment recommendFragment1,recommendFragment2;
    private FragmentManager fragmentManager;
    /**
     * Holds only the first transaction committed in onCreate; showTab begins a new one per switch.
     */
    private FragmentTransaction transaction;
    private ViewFinder finder;
    private View indicator;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apartment_myrecommend_house);
		finder  = new ViewFinder(this);
		initViews();
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// Recovers fragments restored by the manager, so they are not added twice after
		// recreation.
		recommendFragment1 = (MyRecommendFragment) fragmentManager.findFragmentByTag("1");
		recommendFragment2 = (MyRecommendFragment) fragmentManager.findFragmentByTag("2");
		if (recommendFragment1 == null) {
			recommendFragment1 = MyRecommendFragment.newInstance("1");
			transaction.add(R.id.fl_content, recommendFragment1, "1");
		}
		transaction.commit();

	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		
		finder.find(R.id.tbv_back).clicked(this);
		finder.find(R.id.tv_title_content).text("我的推荐");
		indicator = finder.find(R.id.v_recommend_indicator).getView();
		// Half the screen wide and 5 px high, so the bar covers one of the two tabs; depends on
		// MainApplication.screenWidth being set before this screen opens.
		LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(MainApplication.screenWidth / 2, 5);
		indicator.setLayoutParams(indicatorLayoutParams);

		tabGroup = (RadioGroup) finder.find(R.id.rg_get_or_fan_group).getView();
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_recommend_history :
						showTab(0);
						break;
					case R.id.rb_recommend_reward:
						showTab(1);
						break;
					default:
						break;
				}
			}
		});
	}
	
	/**
	 * 选择切换Fragment
	 */
	private void showTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
        // Indexes other than 0 and 1 leave both fragments hidden but still animate the bar as for
        // index 1.
        switch (index) {
        	case 0:
        		if (recommendFragment1 == null) {
        			recommendFragment1 = MyRecommendFragment.newInstance("1");
        			transaction.add(R.id.fl_content, recommendFragment1, "1");
	            } else {
	            	transaction.show(recommendFragment1);
	            }
	        	break;
        	case 1:
        		if (recommendFragment2 == null) {
        			recommendFragment2 = MyRecommendFragment.newInstance("2");
        			transaction.add(R.id.fl_content, recommendFragment2, "2");
	            } else {
	            	transaction.show(recommendFragment2);
	            }
	        	break;
            default:
                break;
        }
		// Index 0 slides from half the width back to 0 and any other index from 0 to half the
		// width; e.g. with screenWidth 1080, tab 1 moves the bar from 0 to 540 px. setFillAfter
		// keeps the bar at the end position, since the animation does not move its layout.
		Animation animation = new TranslateAnimation((index == 0 ? 1 : 0) * (MainApplication.screenWidth / 2), (index != 0 ? 1 : 0) * (MainApplication.screenWidth / 2), 0f, 0f);
		animation.setFillAfter(true);
		animation.setDuration(300);
		indicator.startAnimation(animation);
        transaction.commit();
    }
    
    /**
     * FragmentTransaction事务提交状态，隐藏有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (recommendFragment1 != null) {
            transaction.hide(recommendFragment1);
        }
        if (recommendFragment2 != null)
        	transaction.hide(recommendFragment2);

    }

    /**
     * Only the back button is handled here; tab switching comes from the radio group listener.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tbv_back:         //返回键
				finish();
				break;

			default:
				break;
		}
	}
	
}
