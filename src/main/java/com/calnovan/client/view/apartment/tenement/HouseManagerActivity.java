/*
 * Manages a user's houses through two HomeOfMyFgmt instances, one per tab, with an indicator bar
 * half the screen wide under the tabs. onCreate adds the first fragment only if it was not kept
 * from a previous instance. Each tab change then hides both fragments, adds or shows the selected
 * one and slides the indicator. The title-bar action starts a different activity depending on
 * which radio button is checked. Every activity result, whatever its code, is passed to all
 * fragments.
 */
package com.calnovan.client.view.apartment.tenement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.view.apartment.WillRentActivity;
import com.calnovan.client.view.apartment.WillSaleHouseActivity;
import com.calnovan.client.view.buffer.fragment.HomeOfMyFgmt;

import unnamed.ViewFinder;

public class HouseManagerActivity extends FragmentActivity implements
		OnClickListener {
	ViewFinder viewFinder;

	private FragmentManager fragmentManager;

	private HomeOfMyFgmt firstFragment;
	private HomeOfMyFgmt secondFragment;

	/**
	 * This field is only used in onCreate; switchTab works with its own local transaction.
	 */
	private FragmentTransaction transaction;

	private View indicator;
	private RadioGroup tabGroup;

	private RadioButton saleRadio, rentRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nwf_activity_house_manager);
		viewFinder = new ViewFinder(this);

		initViews();

		fragmentManager = this.getSupportFragmentManager();
		// The tags "1" and "2" match the ones used when the fragments are added, so a recreated
		// activity reuses them.
		firstFragment = (HomeOfMyFgmt) fragmentManager.findFragmentByTag("1");
		secondFragment = (HomeOfMyFgmt) fragmentManager.findFragmentByTag("2");
		// The second fragment is not built here; it is created on the first switch to the rent
		// tab.
		if (firstFragment == null) {
			transaction = fragmentManager.beginTransaction();
			firstFragment = HomeOfMyFgmt.newInstance("1");
			transaction.add(R.id.home_manager_framelayout, firstFragment, "1");
			transaction.commit();
		}

	}

	private void initViews() {
		viewFinder.find(R.id.return_btn).clicked(this);
		viewFinder.find(R.id.total_title_txt).text("房屋管理");

		viewFinder.find(R.id.person_txt).clicked(this);
		viewFinder.find(R.id.person_txt).text("添加房源");

		saleRadio = (RadioButton) viewFinder.find(R.id.home_sale_rbtn).getView();
		rentRadio = (RadioButton) viewFinder.find(R.id.home_rent_rbtn).getView();

		indicator = viewFinder.find(R.id.manager_indicator).getView();

		// The indicator is half the screen wide and 5 pixels tall; for a screen 1080 wide that is
		// 540 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				MainApplication.screenWidth / 2, 5);
		indicator.setLayoutParams(params);

		tabGroup = (RadioGroup) viewFinder.find(R.id.house_manager_tab_rg).getView();
		tabGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The sale tab maps to position 0 and the rent tab to position 1.
						switch (checkedId) {
						case R.id.home_sale_rbtn:
							switchTab(0);
							break;
						case R.id.home_rent_rbtn:
							switchTab(1);
							break;
						
						}

					}
				});
	}

	private void switchTab(int position) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both fragments are hidden first, so only the selected one stays visible.
		hideFragments(transaction);
		switch (position) {
		case 0:
			if (firstFragment == null) {
				firstFragment = HomeOfMyFgmt.newInstance("1");
				transaction.add(R.id.home_manager_framelayout, firstFragment, "1");
			} else {
				transaction.show(firstFragment);
			}

			break;
		case 1:
			if (secondFragment == null) {
				secondFragment = HomeOfMyFgmt.newInstance("2");
				transaction.add(R.id.home_manager_framelayout, secondFragment, "2");
			} else {
				transaction.show(secondFragment);
			}

			break;
		
		}
		// slide the indicator from the other half of the screen to the selected one
		TranslateAnimation animation = new TranslateAnimation(
				(position == 0 ? 1 : 0) * (MainApplication.screenWidth / 2), (position != 0 ? 1 : 0)
						* (MainApplication.screenWidth / 2), 0, 0);
		// With a screen width of 1080, position 0 slides the indicator from 540 to 0 and position
		// 1 from 0 to 540; fill-after keeps it at the end.
		animation.setFillAfter(true);
		animation.setDuration(300);
		indicator.startAnimation(animation);
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (firstFragment != null) {
			transaction.hide(firstFragment);
		}
		if (secondFragment != null) {
			transaction.hide(secondFragment);
		}
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			this.finish();
			break;
		case R.id.person_txt:
			Intent intent = new Intent();

			// The target activity is chosen from the checked radio button: sale opens
			// WillSaleHouseActivity and rent opens WillRentActivity.
			if (saleRadio.isChecked()) {
				intent.setClass(HouseManagerActivity.this,
						WillSaleHouseActivity.class);
			} else if (rentRadio.isChecked()) {
				intent.setClass(HouseManagerActivity.this,
						WillRentActivity.class);
			}

			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the house check screen, results are forwarded whatever the resultCode.
		for(Fragment fragment:getSupportFragmentManager().getFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
