/*
 * Hosts four UserManagerChildListFragment pages, all of type "2" and one for each status "0" to
 * "3", in a LazyViewPager with a RadioGroup tab bar. The radio listener turns a checked button
 * into a page index, and PageChangeListener turns a selected page back into a checked button, so
 * both switch statements must keep the same order. Activity results handed to this fragment are
 * passed on to every child page.
 */
package com.calnovan.client.view.apartment.tenement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewFinder;

public class UserManagerListRentFragment extends Fragment {
	private ViewFinder viewFinder;
	@ViewInject(R.id.rg_tabName)
	private RadioGroup radioGroup;
	@ViewInject(R.id.viewpage)
	public static LazyViewPager viewPager;
	float density;
	int offset;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_manager_list_ji,
				null);
		viewFinder = new ViewFinder(getActivity(), view);
		initViews();
		return view;
	}

	private void initViews() {
		radioGroup = (RadioGroup) viewFinder.find(R.id.rg_tabName).getView();
		viewPager = (LazyViewPager) viewFinder.find(R.id.viewpage).getView();
		// The first button is checked before the listener is attached and before the pager has an
		// adapter, so this does not move the pager.
		radioGroup.check(R.id.rb_ziyuan);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.rb_ziyuan:
							viewPager.setCurrentItem(0);
							break;
						case R.id.rb_invite:
							viewPager.setCurrentItem(1);
							break;
						case R.id.rb_zhongjie:
							viewPager.setCurrentItem(2);
							break;
						case R.id.rb_chengjiao:
							viewPager.setCurrentItem(3);
							break;
						default:
							break;
						}
					}
				});

		setupPages();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only pages the child FragmentManager currently holds receive the result; each child
		// ignores anything but request code 100 with RESULT_OK.
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		for (Fragment f : fragments) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	ArrayList<Fragment> fragments;

	private void setupPages() {
		fragments = new ArrayList<Fragment>();
		// The list position equals the status, matching the button order that both switches use.
		fragments.add(UserManagerChildListFragment.newInstance("2", "0"));
		fragments.add(UserManagerChildListFragment.newInstance("2", "1"));
		fragments.add(UserManagerChildListFragment.newInstance("2", "2"));
		fragments.add(UserManagerChildListFragment.newInstance("2", "3"));

		// The child FragmentManager nests the pages inside this fragment, and onActivityResult
		// finds them there.
		viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	public class PageChangeListener implements LazyViewPager.OnPageChangeListener {

		float threshold = (density * 2 + offset);

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				radioGroup.check(R.id.rb_ziyuan);
				break;
			case 1:
				radioGroup.check(R.id.rb_invite);
				break;
			case 2:
				radioGroup.check(R.id.rb_zhongjie);
				break;
			case 3:
				radioGroup.check(R.id.rb_chengjiao);
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	public class FragmentAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> fragments;

		public FragmentAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentList) {
			super(fm);
			this.fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment is attached for that
			// position yet, so each prebuilt instance is handed out the first time its page is
			// needed.
			Fragment fragment = fragments.get(position);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// The PagerAdapter default keeps every page where it is when the adapter is notified
			// of changes.
			return super.getItemPosition(object);
		}

	}

}
