/*
 * Shows the current room's fee bills in a paged pull-to-refresh list, with one row per billing
 * month that can be expanded to show a cost line. onCreateView builds the container and an empty
 * adapter, and registers this fragment as its load listener. The container then calls onLoad with
 * a direction, page number and page size. onLoad requests the fees, parses the JSON with Gson, and
 * either replaces or appends the adapter's items before reporting the result back through
 * onLoadFinished. Each row's expanded state is kept per position in the adapter, and both getView
 * and the indicator's onClick read and write it.
 */
package com.calnovan.client.business.maintenance_fee.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.business.common.ui.pullable.PullableListView;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer;
import com.calnovan.client.business.maintenance_fee.entity.FeesResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import unnamed.RequestCallback;
import unnamed.RequestStatus;
import unnamed.AppSession;
import unnamed.TypedListAdapter;
import unnamed.ViewHolder;
import unnamed.ToastView;
import unnamed.LogUtil;
import unnamed.PropertyFeeApi;

public final class AllBillListFragment extends Fragment implements PullableListViewContainer.OnLoadListener {

	private static final String TAG = AllBillListFragment.class.getSimpleName();

	private PullableListViewContainer container;
	private FeesAdapter adapter;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The container is built in code rather than inflated, and it is itself the view this
		// method returns.
		this.container = new PullableListViewContainer(getActivity());

		PullableListView pullableListView = this.container.getListView();
		// The adapter starts with a null list, so rows appear only after a successful onLoad.
		pullableListView.setAdapter(adapter = new FeesAdapter(null));
		pullableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Loads happen only through this listener, whenever the container asks for a refresh or
		// the next page.
		this.container.setOnLoadListener(this);

		return this.container;
	}

	@Override
	public void onLoad(final PullableListViewContainer.Type type, int pageNum, int pageSize) {
		Activity activity = getActivity();
		DomainInfo domainInfo = AppSession.getDomainInfo();
		// A room_id of 0 counts as having no room. The load is closed with finishLoad and no
		// request is sent.
		if (domainInfo == null || domainInfo.room_id == 0) {
			ToastView.make(activity, "您不是业主，不能执行此操作，请进行认证后再操作，谢谢！", 2000L).show();
			container.finishLoad(type, false, "刷新失败");
			return;
		}
		String corpName = "示例公司";
		String roomID = "" + domainInfo.room_id;
		PropertyFeeApi.getFees(activity, corpName, roomID, pageNum, pageSize, new RequestCallback() {

			@Override
			public void callback(String url, Object jsonO, RequestStatus ajaxStatus) {
				// The callback gets the raw JSON text, which is parsed here rather than by the
				// request layer.
				String json = (String) jsonO;
				LogUtil.debug(TAG, "getFees() json = " + json);
				Gson gson = new Gson();
				// Any exception while parsing or walking the result drops to the shared failure
				// reporting below.
				try {
					FeesResult feesResult = gson.fromJson(json, FeesResult.class);
					LogUtil.debug(TAG, "feesResult = " + feesResult);
					// Only isSucc equal to 1 counts as success. Any other value shows the server's
					// errMsg, or a default text if it is empty, and then reports failure.
					if (feesResult.getMessage().getHead().getIsSucc() == 1) {
						FeesResult.Message message = feesResult.getMessage();
						if (message != null) {
							FeesResult.Message.Lists lists = message.getLists();
							// A missing list or an empty page is reported as success with a "no
							// bills" empty text. The adapter's current items are left as they are.
							if (lists == null) {
								container.onLoadFinished(type, true, "刷新成功", "您没有账单");
								return;
							}
							List<FeesResult.Message.Lists.Fee> fees = lists.getList();
							if (fees == null || fees.isEmpty()) {
								container.onLoadFinished(type, true, "刷新成功", "您没有账单");
								return;
							}
							switch (type) {
							case REFRESH:
								// REFRESH replaces all rows with this page, while LOAD_MORE
								// appends the page to the rows already shown.
								adapter.setItems(fees);
								container.onLoadFinished(type, true, "刷新成功", "");
								break;

							case LOAD_MORE:
								adapter.addAll(fees);
								container.onLoadFinished(type, true, "加载成功", "");
								break;
							}
							// Returning here skips the failure reporting that follows.
							return;
						}
					} else {
						String errMsg = feesResult.getMessage().getHead().getErrMsg();
						if (TextUtils.isEmpty(errMsg)) {
							errMsg = "获取账单失败";
						}
						ToastView.make(getActivity(), errMsg, 2000).show();
					}
				} catch (Exception e) {
					LogUtil.error(TAG, "getFees()", e);
				}
				// This is reached after a parse error, a non-success head or a null message. The
				// failure text names the pull direction the user should retry.
				switch (type) {
				case REFRESH:
					container.onLoadFinished(type, false, "刷新失败", "没有获取到数据，请下拉刷新重试");
					break;

				case LOAD_MORE:
					container.onLoadFinished(type, false, "加载失败", "没有获取到数据，请上拉重新加载");
					break;
				}
			}

		});
	}

	/**
	 * Renders one row per Fee and also handles taps on each row's expand indicator.
	 */
	final class FeesAdapter extends TypedListAdapter<FeesResult.Message.Lists.Fee> implements View.OnClickListener {

		/**
		 * The formats are reused for every row. For example, "202403" is parsed and shown as
		 * "03/2024".
		 */
		private SimpleDateFormat monthParseFormat = new SimpleDateFormat("yyyyMM", Locale.CHINESE);
		private SimpleDateFormat monthDisplayFormat = new SimpleDateFormat("MM/yyyy", Locale.CHINESE);

		// whether the detail panel of each row is expanded, by position
		private SparseBooleanArray expandedStates = new SparseBooleanArray();

		protected FeesAdapter(List<FeesResult.Message.Lists.Fee> feeList) {
			super(feeList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LogUtil.debug(TAG, "getView()");
			FeesResult.Message.Lists.Fee fee = getTypedItem(position);

			ViewHolder viewHolder = ViewHolder.obtain(position, R.layout.list_item_fees, convertView, parent);
			TextView dateTv = (TextView) viewHolder.findView(R.id.tv_date);
			TextView totalDueAmountTv = (TextView) viewHolder.findView(R.id.tv_total_due_amount);
			try {
				// If the month cannot be parsed, the error is logged and the date text is left
				// unchanged.
				dateTv.setText(monthDisplayFormat.format(monthParseFormat.parse(fee.getYearMonth())));
			} catch (ParseException e) {
				LogUtil.error(TAG, "getView()", e);
			}
			totalDueAmountTv.setText("" + fee.getTotalDueAmount());

			// the indicator carries its row position and view holder for onClick
			ImageView indicatorIv = (ImageView) viewHolder.findView(R.id.iv_indicator);
			// The position and the holder are stored under two different id keys on the indicator,
			// and onClick reads them back with the same keys. Re-tagging on every getView keeps
			// the position correct when row views are recycled.
			indicatorIv.setTag(R.id.tv_date, position);
			indicatorIv.setTag(R.id.iv_indicator, viewHolder);
			indicatorIv.setOnClickListener(this);
			View dropDownLayout = viewHolder.findView(R.id.ll_dropdown);
			// SparseBooleanArray returns false for positions never set, so rows start collapsed.
			Boolean isExpanded = expandedStates.get(position);
			if (isExpanded != null && isExpanded) {
				// Expanded rows show ic_drop_down and collapsed rows show ic_drop_up, the same
				// pairing that onClick uses.
				indicatorIv.setImageResource(R.drawable.ic_drop_down);
				dropDownLayout.setVisibility(View.VISIBLE);
				// The detail is bound again here so that a recycled row shows its own fee's detail
				// and not the previous row's.
				bindDetail(viewHolder, fee);
			} else {
				indicatorIv.setImageResource(R.drawable.ic_drop_up);
				dropDownLayout.setVisibility(View.GONE);
			}

			return viewHolder.getConvertView();
		}

		@Override
		public void onClick(View v) {
			ViewHolder viewHolder = (ViewHolder) v.getTag(R.id.iv_indicator);
			ImageView indicatorIv = (ImageView) viewHolder.findView(R.id.iv_indicator);
			View dropDownLayout = viewHolder.findView(R.id.ll_dropdown);
			int position = (Integer) v.getTag(R.id.tv_date);
			Boolean isExpanded = expandedStates.get(position);
			if (isExpanded != null && isExpanded) {
				LogUtil.debug(TAG, "DropUp");
				indicatorIv.setImageResource(R.drawable.ic_drop_up);
				// The state is keyed by position, not by fee, so after a refresh an expanded
				// position stays expanded for whatever fee now sits there.
				expandedStates.put(position, false);
				dropDownLayout.setVisibility(View.GONE);
			} else {
				LogUtil.debug(TAG, "DropDown");
				indicatorIv.setImageResource(R.drawable.ic_drop_down);
				expandedStates.put(position, true);
				dropDownLayout.setVisibility(View.VISIBLE);
				// Only the first detail entry is shown. The detail views are filled on expand, and
				// in getView for expanded rows. With no usable detail the panel still opens with its old content.
				FeesResult.Message.Lists.Fee fee = getTypedItem(position);
				List<FeesResult.Message.Lists.Fee.Detail> details = fee.getDetailList();
				if (details == null || details.isEmpty()) {
					return;
				}
				FeesResult.Message.Lists.Fee.Detail detail = details.get(0);
				if (detail == null) {
					return;
				}
				TextView nameTv = (TextView) viewHolder.findView(R.id.tv_detail_name);
				TextView valueTv = (TextView) viewHolder.findView(R.id.tv_bill_value);
				nameTv.setText(detail.getCostName());
				valueTv.setText("" + detail.getDebtsAmount());
			}
		}

		/**
		 * Fills the panel from the first detail entry, or clears both texts when there is none.
		 */
		private void bindDetail(ViewHolder viewHolder, FeesResult.Message.Lists.Fee fee) {
			List<FeesResult.Message.Lists.Fee.Detail> details = fee.getDetailList();
			FeesResult.Message.Lists.Fee.Detail detail = (details == null || details.isEmpty()) ? null : details.get(0);
			TextView nameTv = (TextView) viewHolder.findView(R.id.tv_detail_name);
			TextView valueTv = (TextView) viewHolder.findView(R.id.tv_bill_value);
			nameTv.setText(detail == null ? "" : detail.getCostName());
			valueTv.setText(detail == null ? "" : "" + detail.getDebtsAmount());
		}

	}

}
