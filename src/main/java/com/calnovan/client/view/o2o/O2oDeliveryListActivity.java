/*
 * Lists item origins fetched from the server and returns the tapped one to the caller as the
 * "origin" extra with RESULT_OK, then finishes. The caller's current origin arrives in the same
 * extra and is marked with the selection image by matching uuid while rows render. Loading starts
 * in onCreate, after initViews has attached the adapter to the list.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.delivery.ItemOrigin;
import com.calnovan.client.bean.o2o.delivery.OriginListResponse;

import unnamed.ItemRenderer;
import unnamed.PagedListAdapter;
import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.Logger;
import unnamed.ApiService;
import unnamed.TitleBar;

public class O2oDeliveryListActivity extends Activity {

	private static final String TAG = O2oDeliveryListActivity.class
			.getSimpleName();

	private ViewFinder query;
	private PagedListAdapter<ItemOrigin> adapter;

	private ListView listView;
	// list position of the currently selected origin
	private static int selectedPosition = -1;
	/**
	 * Origin passed in by the caller; when null, each row's selection mark keeps whatever
	 * visibility the row view already has.
	 */
	private ItemOrigin selectedOrigin;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_delivery_list);

		selectedOrigin = (ItemOrigin) getIntent().getSerializableExtra(
				"origin");

		query = new ViewFinder(this);

		initViews();
		initTitleBar();

		loadOrigins();
	}

	private void initTitleBar() {
		new TitleBar(query, R.string.choose_origin)
				.setLeftButton(R.drawable.img_back, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}

	private void initViews() {
		listView = query.id(R.id.list).getListView();

		loadingDialog = new LoadingDialog(this);

		adapter = new PagedListAdapter<ItemOrigin>(this,
				query.id(R.id.list).getListView(), R.layout.o2o_delivery_origin_item,
				new ItemRenderer<ItemOrigin>() {
					@Override
					public String getLabel(ItemOrigin item) {
						return null;
					}

					@Override
					public void render(final ViewFinder aq,
							final ItemOrigin itemInfo, final int position,
							View view, ViewGroup parent) {
						// Any exception while binding a row is logged and swallowed, leaving the
						// row partly bound.
						try {
							aq.id(R.id.origin_name).setText(itemInfo.name);
							final ImageView imageView = aq.id(R.id.selection).getImageView();
							if (selectedOrigin != null) {
								if (selectedOrigin.uuid != null
										&& selectedOrigin.uuid.equals(itemInfo.uuid)) {
									imageView.setVisibility(View.VISIBLE);
									selectedPosition = position;
								} else {
									imageView.setVisibility(View.GONE);
								}
							}

							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									imageView.setVisibility(View.VISIBLE);
									selectOrigin(itemInfo, position);
								}
							});
						} catch (Exception e) {
							Logger.error(TAG, "", e);
						}
					}
				});
		query.id(R.id.list).adapter(adapter);

		
	}

	/**
	 * When the tapped origin differs from the passed-in one, the previously marked row is
	 * refreshed before the activity finishes. The tapped item is returned whether or not it
	 * changed.
	 */
	private void selectOrigin(ItemOrigin indexOrigin, int index) {
		if (selectedOrigin != null && selectedOrigin.uuid != null
				&& !selectedOrigin.uuid.equals(indexOrigin.uuid)) {
			selectedOrigin = indexOrigin;
			adapter.refreshItem(selectedPosition);
		}
		selectedPosition = index;
		Intent intent = new Intent();
		intent.putExtra("origin", indexOrigin);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void loadOrigins() {
		loadingDialog.show();
		ApiRequest<OriginListResponse> request = ApiService.fetchOrigins();

		request.setCallback(new ResponseCallback<OriginListResponse>() {
			@Override
			public void callback(String url, OriginListResponse result,
					ResponseStatus status) {
				loadingDialog.cancel();
				if (status.getCode() == 200) {
					// Rows appear only on HTTP 200, body code 1 and a non-null list; otherwise the
					// list stays empty after the dialog closes.
					if (result.code == 1) {
						if (result.data.item_origin_list != null) {
							adapter.setItems(result.data.item_origin_list);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

		request.execute(query, new long[] { -1 });
	}
}
