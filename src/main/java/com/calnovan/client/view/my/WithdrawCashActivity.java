/*
 * Withdrawal screen with two tabs, each backed by a WithdrawCashChildFragment created with type
 * "0" or "1" and tagged "type_0" or "type_1". A tab change hides every existing fragment, then
 * adds the selected one on first use or shows it again. After recreation the fragments are found
 * again by tag, so they are not added twice.
 */
package com.calnovan.client.view.my;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.calnovan.client.R;

import unnamed.ViewFinder;

/**
 * 提现
 */
public class WithdrawCashActivity extends FragmentActivity implements View.OnClickListener{

	private ViewFinder viewHelper;
	private RadioGroup radioGroup;
	private FragmentManager fragmentManager;
	private WithdrawCashChildFragment fragmentType0;
	private WithdrawCashChildFragment fragmentType1;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_withdraw_cash);
		viewHelper = new ViewFinder(this);
		fragmentManager = getSupportFragmentManager();
		// On recreation the FragmentManager has already restored both fragments; finding them by
		// tag keeps the listener from adding duplicates.
		if (arg0 != null) {
			fragmentType0 = (WithdrawCashChildFragment) fragmentManager.findFragmentByTag("type_0");
			fragmentType1 = (WithdrawCashChildFragment) fragmentManager.findFragmentByTag("type_1");
		}
		initViews();
		// This runs after the listener is in place, so the listener fires and adds or shows the
		// type 0 fragment.
		radioGroup.check(R.id.type_0);
	}
	
	private void initViews(){
		viewHelper.find(R.id.tv_back).setClickListener(this);
		radioGroup = (RadioGroup)viewHelper.find(R.id.rg_tab).getView();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// Hiding every existing fragment first leaves only the selected one visible after
				// the commit.
				hideAllFragments(ft);
				switch (arg1) {
				case R.id.type_0:
					if (fragmentType0 == null) {
						fragmentType0 = WithdrawCashChildFragment.newInstance("0");
						ft.add(R.id.content, fragmentType0, "type_0");
					} else {
						ft.show(fragmentType0);
					}
					break;
				case R.id.type_1:
					if (fragmentType1 == null) {
						fragmentType1 = WithdrawCashChildFragment.newInstance("1");
						ft.add(R.id.content, fragmentType1, "type_1");
					} else {
						ft.show(fragmentType1);
					}
					break;
				}
				// One commit applies the hide and the add or show together.
				ft.commit();
			}
		});
	}
	
	private void hideAllFragments(FragmentTransaction ft) {
		if (fragmentType0 != null) {
			ft.hide(fragmentType0);
		}
		if (fragmentType1 != null) {
			ft.hide(fragmentType1);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_back:
			// The back view closes the screen.
			finish();
			break;

		default:
			break;
		}
	}
}
