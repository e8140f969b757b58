/*
 * Shows one tab of the user's parcel deliveries, pending (type 1) or confirmed (type 2), as a
 * paged list driven by PagedListController. The type comes from the arguments; it selects the list
 * request and decides how each row is drawn and what its button does. Pending rows can start a
 * delivery booking, view an existing booking or confirm receipt; booking and viewing open
 * O2oDeliveryCollectTimeActivity for a result. After each load the tab's count goes to the hosting
 * O2oMyDeliveryActivity. The list reloads after a successful booking or when a matching
 * RefleshDeliveryEvent is received.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.delivery.CollectionItem;
import com.calnovan.client.bean.o2o.delivery.CollectionListResponse;
import com.calnovan.client.bean.o2o.delivery.CollectionObtion;
import com.calnovan.client.bean.o2o.delivery.DeliveryTimeResponse;
import com.calnovan.client.event.RefleshDeliveryEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;
import unnamed.PagedListController;
import unnamed.ApiRequest;
import unnamed.EventBusHelper;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageLoader;
import unnamed.TimeLineAdapter;
import unnamed.Logger;
import unnamed.DeliveryApi;
import unnamed.ImageUrls;
import unnamed.DateFormatter;
import unnamed.DeliveryConfig;

/**
 * 我的送货 - 待确认/已确认
 */
public class O2oDeliveryFragment extends Fragment {

	private static final String TAG = O2oDeliveryFragment.class.getSimpleName();
	private Activity activity;
	private View rootView;
	private ViewFinder viewHelper;

	private PagedListController<CollectionItem, CollectionListResponse> pageList;

	/**
	 * Stays 0 when no arguments are given. In that case rows get neither the pending nor the
	 * confirmed layout, only the shared fields and the icon.
	 */
	private int type = 0; // 1=待确认，2=已确认

	public static O2oDeliveryFragment newInstance(final int type) {
		final O2oDeliveryFragment fragment = new O2oDeliveryFragment();
		final Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
		final ViewGroup container, final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_o2o_delivery, container,
			false);
		this.activity = getActivity();

		// Registered here and unregistered in onDestroy, so onEventMainThread can refresh the list
		// while the fragment lives.
		EventBusHelper.getInstance().register(this);

		this.viewHelper = new ViewFinder(activity, rootView);
		initList();
		return rootView;
	}

	@Override
	public void onDestroy() {
		EventBusHelper.getInstance().unregister(this);
		super.onDestroy();
	}

	private void initList() {
		// The callback's untyped methods cast their arguments and forward them to the typed
		// helpers below. The anonymous subclass adds onDataLoaded to report counts.
		pageList = new PagedListController<CollectionItem, CollectionListResponse>(
			getActivity(), this, viewHelper.getView(),
			R.layout.fragment_o2o_delivery_item, DeliveryApi.collectionList(type),
			new PagedListController.Callback() {

				@Override
				public List toItemList(final Object response) {
					return itemsOf((CollectionListResponse) response);
				}

				@Override
				public void onItemClick(final int position, final Object item) {
					handleItemClick(position, (CollectionItem) item);
				}

				@Override
				public void onResponse(final String url, final Object response, final ResponseStatus status) {
					handleResponse(url, (CollectionListResponse) response, status);
				}

				@Override
				public void renderItem(final ViewFinder viewHolder, final Object item, final int position,
					final View convertView, final ViewGroup parent) {
					bindItem(viewHolder, (CollectionItem) item, position, convertView, parent);
				}

				@Override
				public O2oListHeader toHeader(final Object response) {
					return headerOf((CollectionListResponse) response);
				}

				@Override
				public String itemKey(final Object item) {
					return keyOf((CollectionItem) item);
				}

				public List<CollectionItem> itemsOf(final CollectionListResponse response) {
					// Returns null rather than a list when the response, its data or its item list
					// is missing.
					if (response == null
						|| response.data == null || response.data.item_list == null) {
						return null;
					} else {
						return response.data.item_list;
					}
				}

				public O2oListHeader headerOf(final CollectionListResponse response) {
					// The response's data block also serves as the list header.
					return response == null ? null : response.data;
				}

				public void bindItem(final ViewFinder viewHolder,
					final CollectionItem itemInfo, final int position, final View convertView, final ViewGroup parent) {
					// An exception while filling a row is logged, so one bad item does not stop
					// the list from rendering.
					try {

						viewHolder.id(R.id.delivery_confirm_tv_origin).text(itemInfo.item_origin == null ? "" : itemInfo.item_origin.name);// 物品来源
						viewHolder.id(R.id.delivery_confirm_tv_express).text(itemInfo.waybill_num);// 运单号
						viewHolder.id(R.id.delivery_confirm_tv_category).text(itemInfo.item_category == null ? "" : itemInfo.item_category.name);// 物品类型

						final Button checkOrSend = viewHolder.id(R.id.my_delivery_right_bottom).getButton();
						// Pending rows: items with status WUYE_SIGNED get a booking button, and
						// other items get a button that checks the booking first. Both kinds also
						// show the timeline and a receipt button.
						if (type == 1) {// 待确认
							if (itemInfo.collection_status == CollectionItem.CollectiongStatus.WUYE_SIGNED) {
								checkOrSend.setText("送货上门");
								checkOrSend.setTextColor(getResources().getColor(R.color.o2o_delivery_send_txt));
								checkOrSend.setBackgroundResource(R.drawable.o2o_my_delivery_send);
								checkOrSend.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View v) {
										openSendActivity(v, itemInfo);
									}
								});
							} else {
								checkOrSend.setText("查看预订");
								checkOrSend.setTextColor(getResources().getColor(R.color.o2o_delivery_check_txt));
								checkOrSend.setBackgroundResource(R.drawable.o2o_my_delivery_view);
								checkOrSend.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View v) {
										queryDeliveryTime(itemInfo.uuid + "", itemInfo);
									}
								});
							}

							// A new TimeLineAdapter is set on each bind, replacing whatever a
							// recycled row held.
							final NoScrollListView listView = (NoScrollListView) viewHolder.id(R.id.my_delivery_no_sign_lv)
								.visible().getView();
							final TimeLineAdapter adapter = new TimeLineAdapter(activity);
							adapter.setTimes(buildTimeLines(itemInfo));
							listView.setAdapter(adapter);

							viewHolder.id(R.id.my_delivery_sign_for).clicked(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {
									confirmReceipt(itemInfo);// 收货确认
								}
							});

						} else if (type == 2) {// 已确认
							// Confirmed rows hide the receipt controls.
							// DeliveryConfig.showTimeline chooses between the full timeline and a
							// single sign date in year-month-day form.
							viewHolder.id(R.id.my_delivery_sign_ll).visibility(View.GONE);

							if (DeliveryConfig.showTimeline) {
								viewHolder.id(R.id.my_delivery_sign_tv).visibility(View.GONE);

								final NoScrollListView listView = (NoScrollListView) viewHolder.id(R.id.my_delivery_no_sign_lv)
									.visible().getView();
								final TimeLineAdapter adapter = new TimeLineAdapter(activity);
								adapter.setTimes(buildTimeLines(itemInfo));
								listView.setAdapter(adapter);
							} else {
								viewHolder.id(R.id.my_delivery_sign_tv).visibility(View.VISIBLE);
								viewHolder.id(R.id.my_delivery_no_sign_lv).visibility(View.GONE);

								viewHolder.id(R.id.my_delivery_time_sign).text(
									DateFormatter.formatPattern(itemInfo.sign_time, "yyyy年MM月dd日"));
							}
						}

						final ImageView icon = viewHolder.id(R.id.delivery_confirm_iv_icon).getImageView();
						if (itemInfo.image != null) {
							final String img_url = ImageUrls.build(1, false, itemInfo.image);
							ImageLoader.getInstance().display(img_url, icon);
						} else {
							icon.setImageResource(R.drawable.fast_my_delivery_default_ware);
						}
					} catch (final Exception e) {
						Logger.error(TAG, "", e);
					}
				}

				public String keyOf(final CollectionItem itemInfo) {
					// The uuid as text serves as the row key.
					return "" + itemInfo.uuid;
				}

				public void handleItemClick(final int position, final CollectionItem itemInfo) {
				}

				@Override
				public void onLoadPage(final int offset, final int limit) {
				}

				public void handleResponse(final String url, final CollectionListResponse result, final ResponseStatus status) {
				}
			}) {
			@Override
			public void onDataLoaded(final CollectionListResponse listResponse) {
				// Nothing is reported without data; otherwise this tab's count goes to the host
				// activity.
				if (listResponse == null || listResponse.data == null) {
					return;
				}

				if (type == 1) {
					updateUnsignedCount(listResponse.data.unsigned_count);
				} else if (type == 2) {
					updateSignedCount(listResponse.data.signed_count);
				}
			}
		};

		// The controller is configured and bound to the view before the first load starts.
		pageList.setExpire(-1L);
		pageList.bind();
		pageList.load();
	}

	public ArrayList<String> buildTimeLines(final CollectionItem itemInfo) {
		// The wuye_add_time line is always first; the schedule, delivery and sign lines follow in
		// that order, each only when its time is non-null. An item with only a schedule time
		// therefore gives two lines.
		final ArrayList<String> times = new ArrayList<String>();
		times.add("物业录入 " + DateFormatter.formatPattern(itemInfo.wuye_add_time, "MM-dd HH:mm"));
		if (itemInfo.delivery_schedule_time != null) {
			times.add("送货预订 " + DateFormatter.formatPattern(itemInfo.delivery_schedule_time, "MM-dd HH:mm"));
		}

		if (itemInfo.delivery_time != null) {
			times.add("物业发货 " + DateFormatter.formatPattern(itemInfo.delivery_time, "MM-dd HH:mm"));
		}

		if (itemInfo.sign_time != null) {
			times.add("业主签收 " + DateFormatter.formatPattern(itemInfo.sign_time, "MM-dd HH:mm"));
		}
		return times;
	}

	/**
	 * 确认送货 -- 业主选择预定时间
	 */
	private void openSendActivity(final View view, final CollectionItem itemInfo) {

		// Type 1 opens booking mode, and request code 1 is the one onActivityResult reloads on.
		final Intent intent = new Intent(activity, O2oDeliveryCollectTimeActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("item", itemInfo);
		startActivityForResult(intent, 1);
	}

	/**
	 * 确认收货
	 */
	public void confirmReceipt(final CollectionItem itemInfo) {
		// Only the item's origin is sent with the confirmation.
		final CollectionObtion obtions = new CollectionObtion();
		obtions.itemOrigin = itemInfo.item_origin;
		final ApiRequest<O2oResponse> request = DeliveryApi.confirmReceipt(itemInfo.uuid, obtions);
		request.setCallback(new ResponseCallback() {
			public void onResponse(final String url, final O2oResponse result, final ResponseStatus status) {
				if (status.getCode() == 200) {
					if (result.code == 1) {
						ToastUtil.show(activity, "收货成功！");
						// onEventMainThread handles type 3 in every registered tab, so both the
						// pending and the confirmed lists reload.
						EventBusHelper.getInstance().post(new RefleshDeliveryEvent(3));
					} else {
						ToastUtil.show(activity, "收货失败，请重试 ！");
					}
				} else {
					ToastUtil.show(activity, "请检查网络 ！");
				}
			}

			@Override
			public void callback(final String url, final Object response, final ResponseStatus status) {
				onResponse(url, (O2oResponse) response, status);
			}
		});
		request.execute(viewHelper, new long[] { -1 });
	}

	/**
	 * 查看预订时间
	 */
	public void queryDeliveryTime(final String uuid, final CollectionItem itemInfo) {
		// Only the body code is checked. On code 1 the viewer opens with the list's own item, not
		// with data from this response.
		final ApiRequest<DeliveryTimeResponse> request = DeliveryApi.deliveryTime(uuid);
		request.setCallback(new ResponseCallback() {
			public void onResponse(final String url, final DeliveryTimeResponse result, final ResponseStatus status) {
				if (status.getCode() == 200) {
					if (result.code == 1) {
						openViewActivity(rootView, itemInfo);
					} else {
						ToastUtil.show(activity, "查看信息失败！");
					}
				} else {
					ToastUtil.show(activity, "查看信息失败！");
				}
			}

			@Override
			public void callback(final String url, final Object response, final ResponseStatus status) {
				onResponse(url, (DeliveryTimeResponse) response, status);
			}
		});
		request.execute(viewHelper, new long[] { -1 });
	}

	private void openViewActivity(final View view, final CollectionItem itemInfo) {
		final Intent intent = new Intent(activity, O2oDeliveryCollectTimeActivity.class);
		// Type 2 opens viewing mode; request code 2 triggers no reload in onActivityResult.
		intent.putExtra("type", 2);
		intent.putExtra("item", itemInfo);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Only a successful booking started from the pending tab reloads the list; other
			// results are ignored.
			if ((requestCode == 1) && (type == 1)) {// 确认送货后刷新待确认列表
				pageList.refresh();
			}
		}
	}

	public void onEventMainThread(final RefleshDeliveryEvent deliveryEvent) {
		// Reloads when the event targets this tab's type or carries the shared type 3.
		if ((type == deliveryEvent.type) || deliveryEvent.type == 3) {
			pageList.refresh();
		}
	}

	/**
	 * The host activity must be O2oMyDeliveryActivity; any other host makes this cast fail.
	 */
	public void updateUnsignedCount(final int count) {
		((O2oMyDeliveryActivity) activity).setUnreceivedCount(count);
	}

	/**
	 * Same host requirement as updateUnsignedCount, for the confirmed count.
	 */
	public void updateSignedCount(final int count) {
		((O2oMyDeliveryActivity) activity).setReceivedCount(count);
	}

}
