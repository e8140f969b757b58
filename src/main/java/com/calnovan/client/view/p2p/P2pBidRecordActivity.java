/*
 * Shows bid records as five ViewPager pages, each a P2pBidRecordFragment_Biding built with its
 * index 0 to 4. A five-button radio group and a sliding cursor image under it stay in sync with
 * the pager both ways: checking a button selects its page, and selecting a page moves the cursor
 * and checks the matching button. setupData calls initView, which wires the radio group, then the
 * cursor, then the pager. The network callbacks do nothing.
 */
package com.calnovan.client.view.p2p;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;

import java.util.ArrayList;

public class P2pBidRecordActivity extends NetWorkActivity {
	RadioGroup group;
	ViewPager mPager;
	ArrayList<Fragment> fragmentList;
	ImageView cursor;// 动画图片
	
	int bmpW;// 动画图片宽度
	int currIndex;// 当前页卡编号
	
	
	private void initView() {
		group = (RadioGroup) findViewById(R.id.radioGroup);
		// The first button is checked before the listener is attached, so this check does not
		// reach the listener, which uses mPager while it is still null.
		group.check(R.id.radioButton0);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int position) {
				switch (position) {
				case R.id.radioButton0:
					mPager.setCurrentItem(0);
					break;
				case R.id.radioButton1:
					mPager.setCurrentItem(1);
					break;
				case R.id.radioButton2:
					mPager.setCurrentItem(2);
					break;
				case R.id.radioButton3:
					mPager.setCurrentItem(3);
					break;
				case R.id.radioButton4:
					mPager.setCurrentItem(4);
					break;

				default:
					break;
				}
			}
		});
		
		//动画图片
		InitImageView();
		// 页卡内容
		InitViewPager();
		
		
		
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new com.calnovan.client.view.p2p.fragment.P2pBidRecordFragment_Biding(0));
		fragmentList.add(new com.calnovan.client.view.p2p.fragment.P2pBidRecordFragment_Biding(1));
		fragmentList.add(new com.calnovan.client.view.p2p.fragment.P2pBidRecordFragment_Biding(2));
		fragmentList.add(new com.calnovan.client.view.p2p.fragment.P2pBidRecordFragment_Biding(3));
		fragmentList.add(new com.calnovan.client.view.p2p.fragment.P2pBidRecordFragment_Biding(4));
		
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		
	}

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor in the first of five equal slots, e.g. screenW 1080 and bmpW 60 give
		// (216 - 60) / 2 = 78 with integer division.
		offset = (screenW / 5 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	float offset;//滑动偏移
	/**
	 * 头标滑动监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between neighbouring slots, computed once when the listener is built: 78 * 2 +
		 * 60 = 216, one fifth of 1080.
		 */
		float one = offset * 2 + bmpW;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// Moves from the old slot to the new one, e.g. page 0 to 2 slides from 0 to 432;
			// currIndex is updated only after this start point is taken.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			// Keeps the cursor at the end position once the animation stops.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Checking the button fires onCheckedChanged, which asks for the page already shown.
			switch (arg0) {
			case 0:
				group.check(R.id.radioButton0);
				break;
			case 1:
				group.check(R.id.radioButton1);
				break;
			case 2:
				group.check(R.id.radioButton2);
				break;
			case 3:
				group.check(R.id.radioButton3);
				break;
			case 4:
				group.check(R.id.radioButton4);
				break;

			default:
				break;
			
			
			}
		}

	}
	
	
	/**
	 * 页卡适配器
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Holds the activity's fragmentList itself; only the two-argument constructor sets it, so
		 * getItem and getCount depend on that constructor.
		 */
		ArrayList<Fragment> mfragmentList;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
			super(fm);
			this.mfragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int location) {
			Fragment ss = mfragmentList.get(location);
			return ss;
		}

		@Override
		public int getCount() {
			return mfragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}


	/* Activity Override Methods */
	@Override
	protected int setView() {
		return R.layout.p2p_activity_bid_record;
	}

	@Override
	protected <T> void onSuccess(String result, int where, T ret) {

	}

	@Override
	protected void onFailure(String result, int where) {

	}
	
	@Override
	protected void setupData() {
		
		initView();
		
		// Adds a back icon on the left of the title bar and the title in the center.
		setGLeft(true, R.drawable.top_nav_back);
		setGCenter(true, "投标记录");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
