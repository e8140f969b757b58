/*
 * Hosts four order-list tabs in a RadioGroup. Each tab is backed by a MyOrderHouseFragment held by
 * the child fragment manager under tags "tab1" to "tab4". The "tag" argument decides both the tab
 * labels and the code each child receives. onCreateView looks up any children the manager already
 * holds and adds the first tab if it is missing. onTabChecked hides every known child, then adds
 * the chosen one the first time or shows it again.
 */
package com.calnovan.client.view.apartment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calnovan.client.R;

import unnamed.ViewFinder;

/**     
 * Title: MyOrderChildFragment.java
 * 买房/租房的订单
 */
public class MyOrderChildFragment extends Fragment implements View.OnClickListener {
	private ViewFinder viewFinder;
	
	/**
	 * Tags "1" and "2" share one set of labels and "0" has its own; any other tag keeps the
	 * layout's labels.
	 */
	private String tag;

	private RadioButton firstTab;
	private RadioButton secondTab;
	private RadioButton thirdTab;
	private RadioButton fourthTab;
	private RadioGroup tabGroup;

	/**
	 * Each stays null until it is created or found under its tag. hideAllFragments skips null
	 * entries.
	 */
	private MyOrderHouseFragment fragment1;
	private MyOrderHouseFragment fragment2;
	private MyOrderHouseFragment fragment3;
	private MyOrderHouseFragment fragment4;

	private FragmentManager fragmentManager;
	/**
	 * This transaction serves only the initial add. A committed transaction cannot be committed
	 * again, so onTabChecked begins a fresh one.
	 */
	private FragmentTransaction transaction;

	public static final MyOrderChildFragment newInstance(String tag) {
        final MyOrderChildFragment fragment = new MyOrderChildFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = getArguments().getString("tag");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_order_child, null);
		viewFinder = new ViewFinder(getActivity(), view);
		
		initViews();
		fragmentManager = getChildFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// When the fragment is recreated, the child manager restores earlier children under their
		// tags. Keeping these references lets hide and show reach them instead of adding
		// duplicates.
		fragment1 = (MyOrderHouseFragment) fragmentManager.findFragmentByTag("tab1");
		fragment2 = (MyOrderHouseFragment) fragmentManager.findFragmentByTag("tab2");
		fragment3 = (MyOrderHouseFragment) fragmentManager.findFragmentByTag("tab3");
		fragment4 = (MyOrderHouseFragment) fragmentManager.findFragmentByTag("tab4");
		
		// Unless the child manager still holds it, the first tab is created up front so content
		// appears before any tab is checked. Tag "0"
		// passes codes "1" to "4"; any other tag passes "0" to "3". These arguments must match the
		// first_tab branch in onTabChecked.
		if (fragment1 == null) {
		if("0".equals(tag)){
			fragment1 = MyOrderHouseFragment.newInstance(tag, "1");
		}else{
			fragment1 = MyOrderHouseFragment.newInstance(tag,"0");
		}
		
		transaction.add(R.id.content, fragment1, "tab1");
		transaction.show(fragment1);
		transaction.commit();
		}
		
		return view;
	}
	
	private void initViews() {
		firstTab = (RadioButton) viewFinder.id(R.id.first_tab).getView();
		secondTab = (RadioButton) viewFinder.id(R.id.second_tab).getView();
		thirdTab = (RadioButton) viewFinder.id(R.id.third_tab).getView();
		fourthTab = (RadioButton) viewFinder.id(R.id.fourth_tab).getView();
		
		if ("1".equals(tag)||"2".equals(tag)){
			firstTab.setText("待确认");
			secondTab.setText("已确认");
			thirdTab.setText("已看房");
			fourthTab.setText("已成交");
		} else if("0".equals(tag)){
			firstTab.setText("推荐");
			secondTab.setText("到访");
			thirdTab.setText("认购");
			fourthTab.setText("签约");
		}
		tabGroup = (RadioGroup) viewFinder.id(R.id.tab_group).getView();
		// Tab switches arrive only through this checked-change listener.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				onTabChecked(checkedId);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * @Description 选中选项卡时
	 */
	private void onTabChecked(int tabId) {
		// Hiding every child first leaves only the chosen tab visible. For example, switching to
		// the third tab for the first time with tag "1" hides fragment1 and adds a new child with
		// code "2".
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		hideAllFragments(transaction);

		switch (tabId) {
		case R.id.first_tab:
			if (fragment1 == null){
				if("0".equals(tag)){
					fragment1 = MyOrderHouseFragment.newInstance(tag, "1");
				}else{
					fragment1 = MyOrderHouseFragment.newInstance(tag, "0");
				}
				// A newly added child is visible already, so it needs no show call.
				transaction.add(R.id.content, fragment1, "tab1");
			}else {
				transaction.show(fragment1);

			}
			break;
		case R.id.second_tab:
			if (fragment2 == null) {
				if("0".equals(tag)){
					fragment2 = MyOrderHouseFragment.newInstance(tag, "2");
				}else{
					fragment2 = MyOrderHouseFragment.newInstance(tag, "1");
				}
				transaction.add(R.id.content, fragment2, "tab2");
			} else {
				transaction.show(fragment2);
			}
			break;
		case R.id.third_tab:
			if (fragment3 == null) {
				if("0".equals(tag)){
					fragment3 = MyOrderHouseFragment.newInstance(tag, "3");
				}else{
					fragment3  	= MyOrderHouseFragment.newInstance(tag, "2");
				}
				transaction.add(R.id.content, fragment3, "tab3");
			} else {
				transaction.show(fragment3);

			}
			break;
		case R.id.fourth_tab:
			if (fragment4 == null) {
				if("0".equals(tag)){
					fragment4 = MyOrderHouseFragment.newInstance(tag, "4");
				}else{
					fragment4 = MyOrderHouseFragment.newInstance(tag, "3");
					
				}
				transaction.add(R.id.content, fragment4, "tab4");
			} else {
				transaction.show(fragment4);
			}
			break;
		}
		transaction.commit();
		
	}
	
	/**
	 * @Description 隐藏所有的Fragment
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		// Each null check covers a tab whose child has not been created yet.
		if (fragment1 != null) {
			transaction.hide(fragment1);
		}
		if (fragment2 != null) {
			transaction.hide(fragment2);
		}
		if (fragment3 != null) {
			transaction.hide(fragment3);
		}
		if (fragment4 != null) {
			transaction.hide(fragment4);
		}
	}
}
