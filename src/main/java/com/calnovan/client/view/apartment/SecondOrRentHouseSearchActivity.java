/*
 * Shows a search panel as a window spanning the full width, sized to its content and pinned to the
 * top, which closes when the user touches outside it. Both the search and close buttons simply
 * finish the activity.
 */
package com.calnovan.client.view.apartment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.calnovan.client.R;

import unnamed.ViewFinder;

/**
 * 二手房或租房搜索
 */
public class SecondOrRentHouseSearchActivity extends Activity implements
		View.OnClickListener {
	private ViewFinder viewFinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		setContentView(R.layout.activity_apartment_second_or_rent_house_search_layout);
		// The window is stretched to full width with wrapped height before gravity pins it to the
		// top edge.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.TOP);
		viewFinder = new ViewFinder(this);
		bindClickListeners();
	}

	private void bindClickListeners() {
		viewFinder.id(R.id.search_btn).clicked(this);
		viewFinder.id(R.id.close_btn).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Search finishes without returning a result, exactly like close.
		case R.id.search_btn:
			finish();
			break;
		case R.id.close_btn:
			finish();
			break;
		default:
			break;

		}
	}

}
