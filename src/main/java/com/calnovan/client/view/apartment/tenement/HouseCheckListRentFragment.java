/*
 * Shows four list pages in a LazyViewPager, each driven by a radio tab, with an image cursor under
 * the tabs that slides to the selected page. Both directions stay in step: checking a tab moves
 * the pager, and selecting a page moves the cursor and checks the matching tab. Each path writes
 * the same value to the static selectedTab. initCursor computes the cursor geometry before
 * initPager builds the page-change listener, because the listener reads that geometry when it is
 * constructed. Successful activity results are forwarded to the child fragments that hold the
 * pages.
 */
package com.calnovan.client.view.apartment.tenement;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.view.buffer.fragment.HomeListFgmt;
import com.calnovan.client.widget.LazyViewPager;

import java.util.ArrayList;

import unnamed.ViewFinder;

public class HouseCheckListRentFragment extends Fragment {

	@ViewInject(R.id.home_rm_rgp)
	private RadioGroup tabGroup;
	@ViewInject(R.id.cursor)
	ImageView cursor;
	@ViewInject(R.id.home_pager)
	public static LazyViewPager pager;
	ArrayList<Fragment> fragments;

	/**
	 * cursorOffset is the left margin that centres the cursor in a quarter of the screen.
	 * cursorWidth is the width of the cursor bitmap. currentPosition is the page the cursor last
	 * moved to.
	 */
	float cursorOffset;
	int cursorWidth;
	int currentPosition;

	/**
	 * Set to the page index, 0 to 3, by both the tab listener and the page listener.
	 */
	public static int selectedTab = 0;// 当前选择的房源

	private ViewFinder viewFinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nwf_frag_home_all, null);
		viewFinder = new ViewFinder(getActivity(), view);
		initViews();
		return view;
	}

	private void initViews() {
		tabGroup = (RadioGroup) viewFinder.find(R.id.home_rm_rgp).getView();
		pager = (LazyViewPager) viewFinder.find(R.id.home_pager).getView();
		cursor = (ImageView) viewFinder.find(R.id.cursor).getView();
		// The tab is checked before the listener is attached, so this does not move the pager;
		// initPager selects item 0 itself.
		tabGroup.check(R.id.home_all_rbtn);
		tabGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The tab order maps to page indexes 0 to 3, matching the order of the
						// fragments added in initPager.
						switch (checkedId) {
						case R.id.home_all_rbtn:
							pager.setCurrentItem(0);
							selectedTab = 0;
							break;
						case R.id.home_meed_rbtn:
							pager.setCurrentItem(1);
							selectedTab = 1;
							break;
						case R.id.home_have_rbtn:
							pager.setCurrentItem(2);
							selectedTab = 2;
							break;
						case R.id.home_mean_rbtn:
							pager.setCurrentItem(3);
							selectedTab = 3;
							break;
						}
					}
				});
		// The order matters: RentPageChangeListener reads cursorOffset and cursorWidth in its
		// field initializer, so initCursor must run first or stepWidth would be 0.
		initCursor();
		initPager();
	}

	private void initPager() {
		fragments = new ArrayList<Fragment>();
		// Every page passes "2" as its first argument. The second argument is null for the first
		// page, then "0", "1" and "2" for the other three.
		fragments.add(HomeListFgmt.newInstance("2", null));
		fragments.add(HomeListFgmt.newInstance("2", "0"));
		fragments.add(HomeListFgmt.newInstance("2", "1"));
		fragments.add(HomeListFgmt.newInstance("2", "2"));
		// The child fragment manager is used because these pages are nested inside this fragment.
		pager.setAdapter(new RentPagerAdapter(this.getChildFragmentManager(),
				fragments));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new RentPageChangeListener());
	}
	
	private void initCursor() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.nwk_common_tt_line_bg).getWidth();
		// Integer division happens before the result is stored as a float. For example, a screen
		// 1080 wide and a cursor 100 wide give (270 - 100) / 2 = 85.
		cursorOffset = (screenW / 4 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		// The matrix places the cursor at the start of the first quarter; later animations move it
		// relative to this position.
		cursor.setImageMatrix(matrix);
	}

	public class RentPageChangeListener implements
			LazyViewPager.OnPageChangeListener {

		/**
		 * This is one quarter of the screen width. With the example above, 85 * 2 + 100 = 270.
		 */
		float stepWidth = cursorOffset * 2 + cursorWidth;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The cursor animates from the old page's slot to the new one. With stepWidth 270,
			// going from page 1 to page 3 moves it from 270 to 810.
			TranslateAnimation animation = new TranslateAnimation(stepWidth
					* currentPosition, stepWidth * position, 0, 0);
			currentPosition = position;
			// Fill-after keeps the cursor at the end position, because the animation does not
			// change the view's real position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Checking the tab here fires the tab listener, which sets the pager to this same page
			// and the same selectedTab.
			switch (position) {
			case 0:
				selectedTab = 0;
				tabGroup.check(R.id.home_all_rbtn);
				break;
			case 1:
				selectedTab = 1;
				tabGroup.check(R.id.home_meed_rbtn);
				break;
			case 2:
				selectedTab = 2;
				tabGroup.check(R.id.home_have_rbtn);
				break;
			case 3:
				selectedTab = 3;
				tabGroup.check(R.id.home_mean_rbtn);
				break;
			}
		}
	}

	public class RentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> fragments;

		public RentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentList) {
			super(fm);
			fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int location) {
			// Returns the instance built in initPager, so an index outside 0 to 3 throws.
			Fragment fragment = fragments.get(location);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK results are passed to the page fragments held by the child manager.
			for(Fragment fragment:getChildFragmentManager().getFragments()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
