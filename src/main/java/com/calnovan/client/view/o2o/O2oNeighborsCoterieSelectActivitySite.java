/*
 * Lets the user pick an activity site from a merchant list and returns its name to the caller as
 * the "siteName" extra, which the release form shows as the site. A PagedListLoader first loads
 * getMerchants(0). Each edit in the search box swaps its request to a search by the typed text, or
 * back to the full list, and refreshes it. Tapping a row, or getting a non-empty name back from
 * the add-site screen, finishes this screen with RESULT_OK.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.Merchant;
import com.calnovan.client.bean.o2o.MerchantListResponse;
import com.calnovan.client.bean.o2o.O2oListHeader;

import java.util.List;

import unnamed.PagedListLoader;
import unnamed.ImageLoader;
import unnamed.ViewFinder;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.HomeApi;
import unnamed.ImageUrls;

public class O2oNeighborsCoterieSelectActivitySite extends Activity {

	ViewFinder viewFinder;

	private PagedListLoader<Merchant, MerchantListResponse> siteListView;

	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_neighbors_coterie_select_site_name);
		viewFinder = new ViewFinder(this);
		// The list loader is built before the text watcher is attached, since the watcher swaps
		// the loader's request.
		initSiteList();
		initViews();
	}

	private void initViews() {
		searchEdit = (EditText) viewFinder.id(R.id.rlay_search_select_site_et)
				.getView();

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An emptied field hides the clear icon.
				if (searchEdit.getText().toString().equals("")) {
					viewFinder.id(R.id.rlay_search_select_site_iv).visibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit shows the clear icon and registers its click handler again. Clearing
				// the field triggers the watcher once more, which reloads the full list.
				viewFinder.id(R.id.rlay_search_select_site_iv).visible();
				viewFinder.id(R.id.rlay_search_select_site_iv).clicked(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								viewFinder.id(R.id.rlay_search_select_site_et)
										.text("");
								searchEdit.setText("");
								viewFinder.id(R.id.rlay_search_select_site_iv)
										.visibility(View.GONE);
							}
						});
				// Non-empty text runs a merchant search; empty text returns to getMerchants(0).
				// Either way the loader is refreshed with the new request.
				if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
					siteListView.setRequest(HomeApi.searchMerchants(searchEdit
							.getText().toString()));
					siteListView.refresh();
				} else {
					siteListView.setRequest(HomeApi.getMerchants(0));
					siteListView.refresh();
				}
			}
		});

		viewFinder.id(R.id.rlay_site_select_back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		viewFinder.id(R.id.rlay_srie_select_site_another).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								O2oNeighborsCoterieSelectActivitySite.this,
								O2oNeighborsCoterie_AddNewSite.class);
						startActivityForResult(intent, 1);
					}
				});
	}

	/**
	 * The caller reads the name from the "siteName" extra.
	 */
	private void returnSiteResult(String siteName) {
		Intent intent = new Intent();
		intent.putExtra("siteName", siteName);
		setResult(RESULT_OK, intent);
		finish();
	}

	@SuppressWarnings("rawtypes")
	private void initSiteList() {
		siteListView = new PagedListLoader<Merchant, MerchantListResponse>(this, null, viewFinder
				.id(R.id.rlay_screen_bar_listview).getView(), R.layout.reservation_item,
				HomeApi
						.getMerchants(0) , new PagedListLoader.Callback() {
					@Override
					public void bindItem(ViewFinder viewFinder, Object itemInfoObject, int position,
							View convertView, ViewGroup parent) {
						// Each null field is shown as "无数据"; distance gets "米" appended. The image
						// is loaded only when a thumbnail is present.
						Merchant itemInfo = (Merchant) itemInfoObject;
						// 加载图片
						String headImg = itemInfo.thumbnail;
						String img_url = ImageUrls
								.buildUrl(10, false,
										headImg);
						if (headImg != null) {
							ImageOptions imageOptions = ImageLoader.createOptions(
									R.drawable.default_pming, true);
							ImageLoader
									.display(
											viewFinder.id(R.id.reservation_item_image_iv),
											img_url, imageOptions);
						}
						if (itemInfo.merchant_name != null) {
							viewFinder.id(R.id.reservation_item_businessname_tv).text(
									itemInfo.merchant_name);
						} else {
							viewFinder.id(R.id.reservation_item_businessname_tv).text("无数据");
						}

						if (itemInfo.service_time != null) {
							viewFinder.id(R.id.reservation_item_businesstime_tv)
									.text(itemInfo.service_time);
						} else {
							viewFinder.id(R.id.reservation_item_businesstime_tv)
									.text("无数据");
						}

						if (itemInfo.merchant_description != null) {
							viewFinder.id(R.id.reservation_item_information_tv)
									.text(itemInfo.merchant_description);
						} else {
							viewFinder.id(R.id.reservation_item_information_tv)
									.text("无数据");
						}
						if (itemInfo.distance != null) {
							viewFinder.id(R.id.distance_tv).text(
									itemInfo.distance + "米");
						} else {
							viewFinder.id(R.id.distance_tv).text("无数据");
						}

						if (itemInfo.phone != null) {
							viewFinder.id(R.id.phone_tv).text(itemInfo.phone);
						} else {
							viewFinder.id(R.id.phone_tv).text("无数据");
						}
					}

				@Override
				public String getItemKey(Object itemInfo) {
					return null;
				}

				@Override
				public void onLoadPage(int offset, int limit) {
					
				}

				@Override
				public List getList(Object listObject) {
					MerchantListResponse response = (MerchantListResponse) listObject;
					return response == null ? null : response.data == null ? null
							: response.data.merchant_list;
					
				}

				@Override
				public void onResponse(String apiName, Object object, ResponseStatus status) {
				}

				@Override
				public O2oListHeader getHeader(Object object) {
					// The response's data object doubles as the list header.
					MerchantListResponse response = (MerchantListResponse) object;
					return response == null ? null : response
							.data;	}

				
				@Override
				public void onItemClick(int position, Object itemInfo) {
					// Choosing a row returns its merchant_name as the site.
					returnSiteResult(((Merchant) itemInfo).merchant_name);
				}

			});

		// The list is set up before the first page is requested.
		siteListView.initList();
		siteListView.loadData();

	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				// The add-site screen returns its name under "sitname"; an empty name leaves this
				// screen open.
				String sitName = data.getStringExtra("sitname");

				if (!TextUtils.isEmpty(sitName)) {
					returnSiteResult(sitName);
				}

				break;
			default:
				break;
			}
		}
	}
}
