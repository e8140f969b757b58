/*
 * A list page with four tabs for the second-hand category, built on BaseFrament, which supplies
 * the layout through getContentId and calls init. It works like the rental fragment: tabs and
 * pager drive each other, and a cursor image slides one quarter of the screen per page. The static
 * selectedTab holds 10 to 13 here instead of 0 to 3. The views are injected through @ViewInject,
 * not looked up by hand, and the network callbacks are left empty. Successful activity results are
 * forwarded to the child page fragments.
 */
package com.calnovan.client.view.apartment.tenement;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.base.BaseFrament;
import com.calnovan.client.view.buffer.fragment.HomeListFgmt;
import com.calnovan.client.widget.LazyViewPager;

import java.util.ArrayList;

public class HouseCheckListSecondFragment extends BaseFrament {

	@ViewInject(R.id.home_rm_rgp)
	private RadioGroup tabGroup;
	@ViewInject(R.id.cursor)
	ImageView cursor;
	@ViewInject(R.id.home_pager)
	public static LazyViewPager pager;
	ArrayList<Fragment> fragments;

	float cursorOffset;
	int cursorWidth;
	int currentPosition;

	/**
	 * The value is 10 plus the page index, written by both the tab listener and the page listener.
	 */
	public static int selectedTab = 10;// 当前选择的房源

	private void initViews() {
		// initViews uses tabGroup, cursor and pager without looking them up, so they must already
		// be injected when init runs. Checking the tab before the listener is attached does not
		// move the pager.
		tabGroup.check(R.id.home_all_rbtn);
		tabGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each tab selects its page and records 10 plus the page index.
						switch (checkedId) {
						case R.id.home_all_rbtn:
							pager.setCurrentItem(0);
							selectedTab = 10;
							break;
						case R.id.home_meed_rbtn:
							pager.setCurrentItem(1);
							selectedTab = 11;
							break;
						case R.id.home_have_rbtn:
							pager.setCurrentItem(2);
							selectedTab = 12;
							break;
						case R.id.home_mean_rbtn:
							pager.setCurrentItem(3);
							selectedTab = 13;
							break;
						}
					}
				});
		// initCursor must come before initPager, because SecondPageChangeListener reads
		// cursorOffset and cursorWidth as soon as it is constructed.
		initCursor();
		initPager();
	}

	private void initPager() {
		fragments = new ArrayList<Fragment>();
		// Every page passes "1" as its first argument. The second argument is null for the first
		// page, then "0", "1" and "2", in tab order.
		fragments.add(HomeListFgmt.newInstance("1", null));
		fragments.add(HomeListFgmt.newInstance("1", "0"));
		fragments.add(HomeListFgmt.newInstance("1", "1"));
		fragments.add(HomeListFgmt.newInstance("1", "2"));
		pager.setAdapter(new SecondPagerAdapter(this.getChildFragmentManager(),
				fragments));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new HouseCheckListSecondFragment.SecondPageChangeListener());
	}

	private void initCursor() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.nwk_common_tt_line_bg).getWidth();
		// For example, a screen 720 wide and a cursor 60 wide give (180 - 60) / 2 = 60, where
		// integer division happens before the value is stored as a float.
		cursorOffset = (screenW / 4 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);
	}

	@Override
	protected int getContentId() {
		// layout of this fragment
		return R.layout.fragment_house_check_list_second;
	}

	@Override
	protected void init() {
		initViews();
	}

	public class SecondPageChangeListener implements LazyViewPager.OnPageChangeListener {
		/**
		 * Fixed when the listener is built; with the example above it is 60 * 2 + 60 = 180, one
		 * quarter of the screen.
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
			// Going from page 0 to page 2 with stepWidth 180 moves the cursor from 0 to 360, and
			// fill-after keeps it there.
			TranslateAnimation animation = new TranslateAnimation(stepWidth
					* currentPosition, stepWidth * position, 0, 0);
			currentPosition = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Checking the tab fires the tab listener, which sets the same page and the same
			// selectedTab again.
			switch (position) {
			case 0:
				selectedTab = 10;
				tabGroup.check(R.id.home_all_rbtn);
				break;
			case 1:
				selectedTab = 11;
				tabGroup.check(R.id.home_meed_rbtn);
				break;
			case 2:
				selectedTab = 12;
				tabGroup.check(R.id.home_have_rbtn);
				break;
			case 3:
				selectedTab = 13;
				tabGroup.check(R.id.home_mean_rbtn);
				break;
			}
		}
	}

	public class SecondPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> fragments;

		public SecondPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentList) {
			super(fm);
			fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int location) {
			// Pages are the instances built in initPager, so getCount is 4 and any other index
			// throws.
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
	protected void setData() {

	}

	@Override
	protected void onSuccess(String method, int responseCode) {

	}

	@Override
	protected <T> void onSuccess(String method, int responseCode, T baseModel) {

	}

	@Override
	protected void onFailure(String error, int responseCode) {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK results are passed to the page fragments.
			for(Fragment fragment:getChildFragmentManager().getFragments()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
