/*
 * Lists goods awaiting or past audit in a paged list, showing each item's image, name, prices,
 * publish date and audit status, and opens an exam detail screen on tap. The fragment registers
 * with the event bus in onCreate and unregisters in onDestroy; while it is registered, a
 * RefleshOrderExamEvent reloads the list. After each page load, the response's total_count is
 * pushed to the hosting activity, which must be an OrderMangerActivity.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.ShopingListResponse;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.event.RefleshOrderExamEvent;

import java.util.List;

import unnamed.EventBusHelper;
import unnamed.HomeApi;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ImageUtil;
import unnamed.Logger;
import unnamed.DateFormatter;
import unnamed.PagedListView;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

public class OrderExamFragment extends Fragment {
	private static final String TAG = OrderExamFragment.class.getSimpleName();
	ViewFinder viewHolder;
	Activity activity;
	/**
	 * Set in initList, so the reload in the event handler requires onCreateView to have run.
	 */
	PagedListView<Shopping, ShopingListResponse> shoppingAdapter;

	public static OrderExamFragment newInstance() {
		OrderExamFragment fragment = new OrderExamFragment();
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusHelper.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_exam_fragment,
				container, false);
		activity = getActivity();
		viewHolder = new ViewFinder(activity, rootView);

		initList(rootView);

		return rootView;
	}

	@Override
	public void onDestroy() {
		EventBusHelper.getInstance().unregister(this);
		super.onDestroy();
	}

	/** 加载列表 */
	private void initList(View rootView) {
		
		// The anonymous Callback supplies item extraction, binding, click handling and keys, and
		// the subclass adds onDataLoaded for the exam count.
		shoppingAdapter = new PagedListView<Shopping, ShopingListResponse>(
				getActivity(), this, viewHolder.getView(),
				R.layout.order_exam_item, HomeApi.getExamShoppingList(),
				new PagedListView.Callback() {
					@Override
					public List getItems(Object response) {
						return items((ShopingListResponse) response);
					}

					@Override
					public void onItemClick(int position, Object item) {
						openDetail(position, (Shopping) item);
					}

					@Override
					public void onResponse(String url, Object response, ResponseStatus status) {
						handleResponse(url, (ShopingListResponse) response, status);
					}

					@Override
					public void bindItem(ViewFinder holder, Object item, int position,
							View convertView, ViewGroup parent) {
						bindShopping(holder, (Shopping) item, position, convertView, parent);
					}

					@Override
					public O2oListHeader getHeader(Object response) {
						return header((ShopingListResponse) response);
					}

					@Override
					public String getItemKey(Object item) {
						return itemKey((Shopping) item);
					}

					public String itemKey(Shopping item) {
						// Concatenating with an empty string turns a null uuid into the text null
						// instead of throwing.
						return "" + item.uuid;
					}

					public void openDetail(int position, Shopping item) {
						Intent intent = new Intent(activity,O2oShopProductExamDetailActivity.class);
						intent.putExtra("shopping", item);
						startActivity(intent);
						
					}

					public void bindShopping(ViewFinder holder, Shopping item, int position,
							View convertView, ViewGroup parent) {
						// Any exception while binding one row is logged and swallowed, so a bad
						// item leaves a partly filled row instead of breaking the list.
						try {
							if(item.goods_images!=null){
								ImageOptions imageOptions = ImageLoader.buildOptions(
										R.drawable.gt_warn_img_list_img, true);
								String imgUrl = ImageUtil.getFirstImage(item.goods_images);
								String	iconUrl = ImageUrls.getUrl(
										10, false,
										imgUrl);
								ImageLoader.display(holder.find(R.id.order_exam_item_img), iconUrl, imageOptions);
							}
							
							holder.find(R.id.order_exam_item_name).setText(item.goods_name);
							holder.find(R.id.order_exam_item_present).setText(String.valueOf(item.my_price));
							
							// Both the original price label and its value are drawn struck
							// through; setFlags replaces all other paint flags on those views as
							// well.
							holder.find(R.id.order_exam_item_origin_title).getTextView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
							holder.find(R.id.order_exam_item_origin).setText("￥"+String.valueOf(item.market_price)).getTextView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
							holder.find(R.id.order_exam_item_time).setText(DateFormatter.format(item.publish_time, "yyyy-MM-dd"));
							
							// Any audit status other than these three leaves the status text as
							// the recycled row or the layout had it.
							if(item.audit_status==Shopping.AuditStatus.WAITING){
								holder.find(R.id.order_exam_item_order_status).setText("待审核");
							}else if(item.audit_status==Shopping.AuditStatus.PASS){
								holder.find(R.id.order_exam_item_order_status).setText("已上架");
							}else if(item.audit_status==Shopping.AuditStatus.REJECT){
								holder.find(R.id.order_exam_item_order_status).setText("拒绝");
							}
							
						} catch (Exception ex) {
							Logger.error(TAG, "", ex);
						}

					}

					@Override
					public void onLoadStart(int offset, int limit) {
					}

					public void handleResponse(String url, ShopingListResponse response, ResponseStatus status) {
					}

					public O2oListHeader header(
							ShopingListResponse response) {
						// The response's data object serves as the list header.
						return response == null ? null : response.data;
					}

					public List<Shopping> items(
							ShopingListResponse response) {
						// A null response or null data yields null, not an empty list.
						return response == null || response.data == null  ? null
								: response.data.shopping_list;
					}

				}) {
			
			@Override
			public void onDataLoaded(ShopingListResponse response) {
				// The count is the server's total_count, not the number of rows loaded; for
				// example, a first page of 10 rows with total_count 35 shows 35.
				if (response.data != null) {
					updateExamCount(response.data.total_count);
				}
			}
			
		};
		shoppingAdapter.setup();
		shoppingAdapter.loadFirstPage();
	}

	/**
	 * Pushes the count to the host by casting, so hosting this fragment in any other activity
	 * throws ClassCastException.
	 */
	public void updateExamCount(int count) {
		((OrderMangerActivity) activity).setExamCount(count);
	}
	
	/**
	 * Reloads the whole list whenever a RefleshOrderExamEvent is posted while the fragment is
	 * registered.
	 */
	public void  onEventMainThread(RefleshOrderExamEvent refleshOrderExam){
		shoppingAdapter.reload();
	}

}
