/*
 * Hosts two list fragments in one container and switches between them with a two-button tab group.
 * Selecting a tab hides every fragment that exists, then adds the chosen fragment on first use or
 * shows it again. Each fragment is tagged, so after the activity is recreated it is found by its
 * tag instead of being built a second time. Activity results with RESULT_OK are passed on to every
 * fragment in the support fragment manager.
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
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.app.Activity;

import com.calnovan.client.R;

import unnamed.ViewFinder;

public class HouseCheckHomeActivity extends FragmentActivity implements OnClickListener {
	private ViewFinder viewFinder;
	private RadioGroup tabGroup;
	private FragmentManager fragmentManager;
	/**
	 * Null until its tab is first selected, unless onCreate found a fragment with the same tag
	 * that was kept when the activity was recreated.
	 */
	private HouseCheckListSecondFragment secondFragment;
	private HouseCheckListRentFragment rentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nwf_activity_house_check_list);
		viewFinder = new ViewFinder(this);

		fragmentManager = this.getSupportFragmentManager();
		// The lookup has to happen before any tab change, or a recreated activity would stack a
		// second copy of each fragment in the container.
		secondFragment = (HouseCheckListSecondFragment) fragmentManager.findFragmentByTag("second");
		rentFragment = (HouseCheckListRentFragment) fragmentManager.findFragmentByTag("rent");

		initViews();
		// This runs after initViews so that the listener installed there handles this check and
		// shows the second-hand fragment.
		tabGroup.check(R.id.home_second_rbtn);
	}

	private void initViews() {
		// back button
		viewFinder.find(R.id.house_check_back).clicked(this);
		tabGroup = (RadioGroup) viewFinder.find(R.id.house_check_tab_rg).getView();
		tabGroup
		.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				// Hiding every existing fragment before showing the chosen one means only one of
				// the two is visible at a time.
				hideFragments(transaction);
				switch (checkedId) {
				case R.id.home_second_rbtn:
					if (secondFragment == null) {
						secondFragment = new HouseCheckListSecondFragment();
						// The "second" tag must match the one used by findFragmentByTag in
						// onCreate.
						transaction.add(R.id.home_info_framelayout,
								secondFragment, "second");
					} else {
						transaction.show(secondFragment);
					}

					break;
				// rent tab button
				case R.id.home_rent_rbtn:
					if (rentFragment == null) {
						rentFragment = new HouseCheckListRentFragment();
						transaction.add(R.id.home_info_framelayout, rentFragment, "rent");
					} else {
						transaction.show(rentFragment);
					}
					break;
				}
				transaction.commit();
			}
		});
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (secondFragment != null) {
			transaction.hide(secondFragment);
		}
		if (rentFragment != null) {
			transaction.hide(rentFragment);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// back button
		case R.id.house_check_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode+"  "+resultCode);
		// Only successful results are passed on, and each fragment forwards them again to its own
		// children.
		if(resultCode == Activity.RESULT_OK) {
			for(Fragment fragment:getSupportFragmentManager().getFragments()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
