/*
 * Switches one container between the second-hand and rental user lists, chosen from a popup opened
 * by a toggle button. onCreate restores fragments by tag, then shows the second-hand list.
 * showFragment hides both fragments and adds or shows the requested one. The popup view is
 * inflated once. Each time the toggle is pressed while no popup is showing, a new PopupWindow is
 * built around that view and its click handlers are bound again. Every activity result is
 * forwarded to all fragments.
 */
package com.calnovan.client.view.apartment.tenement;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.calnovan.client.R;

import unnamed.ViewFinder;

public class UserManagerActivity extends FragmentActivity implements
		OnClickListener {

	ViewFinder viewFinder;

	private FragmentManager fragmentManager;
	private UserManagerListSecondFragment secondFragment;
	private UserManagerListRentFragment rentFragment;

	private ToggleButton typeToggle;

	/**
	 * popupView is inflated once in initViews and reused by every PopupWindow built in onClick.
	 */
	private View popupView;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nwf_activity_user_manager);
		viewFinder = new ViewFinder(this);
		fragmentManager = this.getSupportFragmentManager();
		// Finding the fragments by tag stops a recreated activity from adding duplicates.
		secondFragment = (UserManagerListSecondFragment) fragmentManager.findFragmentByTag("second");
		rentFragment = (UserManagerListRentFragment) fragmentManager.findFragmentByTag("rent");
		initViews();
		// The second-hand list is shown first.
		showFragment(1);
	}

	private void initViews() {
		viewFinder.find(R.id.return_btn).clicked(this);
		typeToggle = (ToggleButton) viewFinder.find(R.id.person_type_tbtn)
				.getView();
		typeToggle.setOnClickListener(this);
		popupView = LayoutInflater.from(this).inflate(
				R.layout.nwp_pop_choose_houser_type, null);
	}

	/**
	 * 1 selects the second-hand list and 2 the rental list; any other value hides both and shows
	 * nothing.
	 */
	public void showFragment(int which) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (which) {
		case 1:
			if (secondFragment == null) {
				secondFragment = new UserManagerListSecondFragment();
				transaction.add(R.id.home_info_framelayout, secondFragment, "second");
			} else {
				transaction.show(secondFragment);
			}
			break;
		case 2:
			if (rentFragment == null) {
				rentFragment = new UserManagerListRentFragment();
				transaction.add(R.id.home_info_framelayout, rentFragment, "rent");
			} else {
				transaction.show(rentFragment);
			}
			break;
		}
		transaction.commit();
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
		case R.id.return_btn:
			UserManagerActivity.this.finish();
			break;
		case R.id.person_type_tbtn:
			// A second press while the popup is showing closes it instead of opening another.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				// A new window is built on each open, and the listeners below are bound again on
				// the shared popupView.
				popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, false);
				
				// The all-types option in the shared layout is hidden on this screen.
				popupView.findViewById(R.id.po_type_all).setVisibility(
						View.GONE);

				popupView.findViewById(R.id.po_type_second).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Choosing an option updates the toggle's label, unchecks it,
								// switches the list and closes the popup.
								typeToggle.setText("二手房");
								typeToggle.setChecked(false);
								showFragment(1);
								popupWindow.dismiss();
							}
						});
				popupView.findViewById(R.id.po_type_rent).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								typeToggle.setText("租房");
								typeToggle.setChecked(false);
								showFragment(2);
								popupWindow.dismiss();
							}
						});
				popupView.findViewById(R.id.po_cancel_btn).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
							}
						});
				popupView.findViewById(R.id.out_view).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
							}
						});
				// Outside touches, focus and a background drawable together let a tap outside the
				// popup or the back key close it.
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// The popup fills the window, anchored at the top, with the toggle's window as its
				// parent.
				popupWindow.showAtLocation(typeToggle, Gravity.TOP, 0, 0);
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(requestCode +" "+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// All results are forwarded to every fragment, whatever their code.
		for(Fragment fragment:getSupportFragmentManager().getFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
