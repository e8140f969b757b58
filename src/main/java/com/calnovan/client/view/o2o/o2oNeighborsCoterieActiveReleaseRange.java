/*
 * Builds a three-row list in code and ticks the row matching the incoming range's type. Tapping a
 * row needs the current DomainInfo. Types 1 and 2 fill the range from it and return at once, while
 * type 3 first fetches the city's communities and lets the user tick several in a multi-choice
 * dialog. The range read from the intent is edited in place and sent back.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.bean.o2o.PublishRange;
import com.calnovan.client.bean.response.CommunityListResponse;

import java.util.List;

import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.UserApi;
import unnamed.ViewFinder;

/**
 * Picks the publish range of an activity, a share or a product: this community (type 1), this
 * city (type 2) or several communities of the city (type 3). Started for a result with the
 * current range in extra "range"; returns the chosen PublishRange under the same key.
 */
public class o2oNeighborsCoterieActiveReleaseRange extends Activity {

	private static final String[] LABELS = { "本小区", "本城市", "选择小区" };

	/**
	 * Edited in place throughout; a missing extra starts a new PublishRange.
	 */
	private PublishRange range;
	/**
	 * Current community from AppConfig; choose does nothing but show a toast while this is null.
	 */
	private DomainInfo domain;
	private ViewFinder viewFinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		range = (PublishRange) getIntent().getSerializableExtra("range");
		if (range == null) {
			range = new PublishRange();
		}
		domain = AppConfig.getDomainInfo();
		viewFinder = new ViewFinder(this);

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(this);
		title.setPadding(padding, padding, padding, padding);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setText("选择发布范围");
		root.addView(title);
		for (int i = 0; i < LABELS.length; i++) {
			// Rows map to types 1-based: row i has type i + 1.
			final int type = i + 1;
			TextView row = new TextView(this);
			row.setPadding(padding, padding, padding, padding);
			// Only the row whose type equals the incoming range.type shows the tick.
			row.setText(LABELS[i] + (range.type == type ? "  ✓" : ""));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(type);
				}
			});
			root.addView(row);
		}
		setContentView(root);
	}

	private void choose(int type) {
		if (domain == null) {
			Toast.makeText(this, "请先选择小区", Toast.LENGTH_SHORT).show();
			return;
		}
		// The city is recorded for every type, including 3.
		range.city.id = String.valueOf(domain.city_id);
		range.city.city_name = domain.city_name;
		if (type == 1) {
			range.type = 1;
			range.community.id = domain.community_id;
			range.community.name = domain.community_name;
			finishWith();
		} else if (type == 2) {
			range.type = 2;
			finishWith();
		} else {
			// The type is not set here; range.type changes to 3 only when the dialog is confirmed
			// with at least one community ticked.
			loadCommunities();
		}
	}

	private void loadCommunities() {
		ApiRequest<CommunityListResponse> request = UserApi.communityList(String.valueOf(domain.city_id));
		request.setCallback(new ResponseCallback<CommunityListResponse>() {
			@Override
			public void callback(String url, CommunityListResponse result, ResponseStatus status) {
				// A failed request, a missing list and an empty list all end in the same toast,
				// and the screen stays open.
				if (status.getCode() != 200 || result == null || result.community_list == null
						|| result.community_list.isEmpty()) {
					Toast.makeText(o2oNeighborsCoterieActiveReleaseRange.this, "暂无可选小区", Toast.LENGTH_SHORT).show();
					return;
				}
				chooseCommunities(result.community_list);
			}
		});
		request.execute(viewFinder, -1L);
	}

	private void chooseCommunities(final List<CommunityInfo> communities) {
		String[] names = new String[communities.size()];
		// Shared with the dialog listener, which updates it on each tick, so it holds the final
		// choice when "确定" is pressed.
		final boolean[] checked = new boolean[communities.size()];
		for (int i = 0; i < names.length; i++) {
			CommunityInfo community = communities.get(i);
			names[i] = community.name;
			// Ticks are restored only when the range is already type 3; ids are compared as
			// strings, so id 42 is looked up as "42".
			checked[i] = range.type == 3 && range.communitys.containsKey("" + community.id);
		}
		new AlertDialog.Builder(this).setTitle(LABELS[2])
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				}).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The map is rebuilt from scratch from the ticked rows, keyed by each id's
						// string form.
						range.communitys.clear();
						for (int i = 0; i < checked.length; i++) {
							if (checked[i]) {
								CommunityInfo community = communities.get(i);
								range.communitys.put("" + community.id, community);
							}
						}
						if (range.communitys.isEmpty()) {
							Toast.makeText(o2oNeighborsCoterieActiveReleaseRange.this, "请至少选择一个小区", Toast.LENGTH_SHORT).show();
							// The AlertDialog button still closes the dialog, leaving the user on
							// the three rows with range.type unchanged.
							return;
						}
						range.type = 3;
						finishWith();
					}
				}).show();
	}

	private void finishWith() {
		Intent data = new Intent();
		// Uses the same "range" key as the incoming extra, so the caller reads the result back the
		// way it sent it.
		data.putExtra("range", range);
		setResult(RESULT_OK, data);
		finish();
	}
}
