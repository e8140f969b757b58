/*
 * Lists the current room's unpaid bills with pull-to-refresh paging, lets the user select one, and
 * starts payment for it. onLoad fetches the debts, saves the notifyUrl from each response and
 * fills the adapter. A row tap stores selectedBill, which the adapter also uses to draw the
 * checkmarks. The pay button needs a room, a selection and a non-empty notifyUrl, so a debts
 * response must have been parsed first. It then saves feesId and opens PayChooser, whose onPay
 * callback runs startPayment. startPayment requests payBillFees and launches either
 * O2oMpayActivity or QuickPayLauncher, depending on the response.
 */
package com.calnovan.client.business.maintenance_fee.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dallanex.quickpay.UmpPayInfoBean;
import com.calnovan.client.R;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.bean.o2o.CreatePayOrderResult;
import com.calnovan.client.business.common.ui.pullable.PullableListView;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer;
import com.calnovan.client.business.maintenance_fee.entity.DebtsResult;
import com.calnovan.client.business.maintenance_fee.entity.PayBillFeesResult;
import com.calnovan.client.view.o2o.O2oMpayActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.PayChooser;
import unnamed.RequestCallback;
import unnamed.RequestStatus;
import unnamed.QuickPayLauncher;
import unnamed.AppSession;
import unnamed.DialogFactory;
import unnamed.TypedListAdapter;
import unnamed.ViewHolder;
import unnamed.LoadingDialog;
import unnamed.ToastView;
import unnamed.LogUtil;
import unnamed.PropertyFeeApi;

public final class DebtsBillListFragment extends Fragment implements View.OnClickListener, PullableListViewContainer.OnLoadListener {

	private static final String TAG = DebtsBillListFragment.class.getSimpleName();

	private PullableListViewContainer container;
	private DebtsAdapter adapter;
	/**
	 * Set from the selected bill just before the chooser opens, and sent by startPayment. Being
	 * static, it is shared by every instance of this fragment.
	 */
	static String feesId;
	/**
	 * This stays null until a row is tapped. The adapter compares it by fees ID, so the checkmark
	 * still shows after a reload brings new objects.
	 */
	private DebtsResult.Message.Lists.DebtsBill selectedBill;
	/**
	 * Set at the start of the item click handler and cleared at its end. A click that arrives
	 * while it is set is ignored.
	 */
	private AtomicBoolean clickInProgress = new AtomicBoolean(false);

	/**
	 * This stays empty until a debts response arrives, and the pay button refuses to continue
	 * while it is empty.
	 */
	private String notifyUrl = "";

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated layout must contain btn_pay and plvc_debts, which onViewCreated looks up.
		return inflater.inflate(R.layout.fragment_debts, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btn_pay).setOnClickListener(this);
		container = (PullableListViewContainer) view.findViewById(R.id.plvc_debts);

		PullableListView pullableListView = container.getListView();
		pullableListView.setAdapter(adapter = new DebtsAdapter(null));
		pullableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		container.setOnLoadListener(this);

		pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickInProgress.get()) {
					return;
				}
				clickInProgress.set(true);

				// only one bill can be selected at a time
				int size = parent.getChildCount();
				for (int i = 0; i < size; i++) {
					View v = parent.getChildAt(i);
					ImageView check = (ImageView) v.findViewById(R.id.iv_check);
					check.setImageResource(R.drawable.ic_unchecked);
				}

				ImageView check = (ImageView) view.findViewById(R.id.iv_check);
				check.setImageResource(R.drawable.ic_checked);

				selectedBill = adapter.getTypedItem(position);
				LogUtil.debug(TAG, "selecteDebtsBill = " + selectedBill);

				clickInProgress.set(false);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			final Activity activity = getActivity();
			DomainInfo domainInfo = AppSession.getDomainInfo();
			// This is the same ownership check that onLoad makes before requesting data.
			if (domainInfo == null || domainInfo.room_id == 0) {
				ToastView.make(activity, "您不是业主，不能执行此操作，请进行认证后再操作，谢谢！", 2000L).show();
				return;
			}
			if (selectedBill == null) {
				ToastView.make(activity, "请选择要缴费的账单", 2000L).show();
				return;
			}
			// An empty notifyUrl means no debts response has been parsed yet, or the last one
			// carried no URL.
			if (TextUtils.isEmpty(notifyUrl)) {
				ToastView.make(activity, "数据存在错误", 2000L).show();
				return;
			}
			LogUtil.debug(TAG, selectedBill + "正在缴费");

			feesId = selectedBill.getFeesID();
			String costName = selectedBill.getCostName();
			if (TextUtils.isEmpty(costName)) {
				// The fallback name is passed as both of the chooser's text arguments.
				costName = "物业缴费";
			}
			String userInfo = AppSession.currentAccount.user_info.uuid;
			PayChooser payChoose = new PayChooser();
			payChoose.show(getActivity(), selectedBill.getFeesID(), selectedBill.getDebtsAmount(),
					costName, costName, userInfo, notifyUrl, new PayChooser.OnPayListener() {

						@Override
						public void onPay() {
							// The chooser calls onPay to start the server-side bill payment.
							startPayment(activity, "示例公司");
						}
					});

			break;

		default:
			break;
		}
	}

	private void startPayment(final Activity activity, String corpName) {

		final LoadingDialog progressDialog = DialogFactory.createProgressDialog(activity, "支付中");

		// The request sends the static feesId, which was captured when the pay button was pressed.
		PropertyFeeApi.payBillFees(activity, corpName, feesId, new RequestCallback() {

			@Override
			public void callback(String url, Object payBillFeesResultO, RequestStatus ajaxStatus) {
				// Unlike the getDebts callback, this one receives an already parsed
				// PayBillFeesResult.
				PayBillFeesResult payBillFeesResult = (PayBillFeesResult) payBillFeesResultO;
				LogUtil.debug(TAG, "payBillFees() payBillFeesResult = " + payBillFeesResult);
				String msg = "缴费失败";
				if (payBillFeesResult != null) {
					// Either payment screen needs code 1, non-null data and a non-empty trade_no.
					// If any is missing, the code falls through to the message toast.
					if (payBillFeesResult.code == 1 && payBillFeesResult.data != null) {
						if (payBillFeesResult.data.agree_pay) { // 协议支付
							if (!TextUtils.isEmpty(payBillFeesResult.data.trade_no)) {
								// Builds a CreatePayOrderResult from the response's card, gate and
								// trade fields with retCode "0000". O2oMpayActivity receives it
								// along with the bill's debt amount and the response uuid, and the
								// result returns under request code 1031.
								CreatePayOrderResult myTrade = new CreatePayOrderResult();
								myTrade.retCode = "0000";
								myTrade.retMsg = "";
								myTrade.agreePay = true;
								myTrade.lastFourCardid = payBillFeesResult.data.last_four_cardid;
								myTrade.gateId = payBillFeesResult.data.gate_id;
								myTrade.gateName = payBillFeesResult.data.gate_name;
								myTrade.tradeNo = payBillFeesResult.data.trade_no;
								myTrade.tradeState = payBillFeesResult.data.trade_state;
								Intent it = new Intent(activity, O2oMpayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("mytrade", myTrade);
								bundle.putDouble("totlePrice", selectedBill.getDebtsAmount());
								bundle.putString("uuid", "" + payBillFeesResult.data.uuid);
								it.putExtras(bundle);
								activity.startActivityForResult(it, 1031);
								progressDialog.dismiss();
								return;
							}
						} else {
							if (!TextUtils.isEmpty(payBillFeesResult.data.trade_no)) {
								String tradeNo = payBillFeesResult.data.trade_no;
								String token = AppSession.getUuid();
								// The session uuid is sent without hyphens, so "ab-cd" becomes
								// "abcd". The quick pay result returns under request code 1030.
								token = token.replace("-", "");
								UmpPayInfoBean bean = new UmpPayInfoBean();
								QuickPayLauncher.startPay(activity, tradeNo, token, null, null, bean, 1030);
								progressDialog.dismiss();
								return;
							}
						}
					}

					// If the response is null, the default failure text is kept. Otherwise the
					// server's msg is shown, or the default when msg is empty.
					msg = payBillFeesResult.msg;
					if (TextUtils.isEmpty(msg)) {
						msg = "缴费失败";
					}
				}

				ToastView.make(activity, msg, 2000).show();

				// The dialog is dismissed on each exit path of this callback.
				progressDialog.dismiss();

			}

		});
	}

	@Override
	public void onLoad(final PullableListViewContainer.Type type, int pageNum, int pageSize) {
		final Activity activity = getActivity();
		DomainInfo domainInfo = AppSession.getDomainInfo();
		if (domainInfo == null || domainInfo.room_id == 0) {
			ToastView.make(activity, "您不是业主，不能执行此操作，请进行认证后再操作，谢谢！", 2000L).show();
			container.finishLoad(type, false, "刷新失败");
			return;
		}
		String corpName = "示例公司";
		String roomID = "" + domainInfo.room_id;
		PropertyFeeApi.getDebts(activity, corpName, roomID, pageNum, pageSize, new RequestCallback() {

			@Override
			public void callback(String url, Object jsonO, RequestStatus ajaxStatus) {
				String json = (String) jsonO;
				LogUtil.debug(TAG, "getDebts() json = " + json);
				Gson gson = new Gson();
				try {
					DebtsResult debtsResult = gson.fromJson(json, DebtsResult.class);
					LogUtil.debug(TAG, "debtsResult = " + debtsResult);
					// notifyUrl is taken before the success check, so every parsed response
					// replaces it, even a failed one.
					DebtsBillListFragment.this.notifyUrl = debtsResult.getNotifyUrl();
					// Only isSucc equal to 1 fills the list. Any other value, a parse error or a
					// null message ends in the failure reporting below.
					if (debtsResult.getMessage().getHead().getIsSucc() == 1) {
						DebtsResult.Message message = debtsResult.getMessage();
						if (message != null) {
							DebtsResult.Message.Lists lists = message.getLists();
							// A missing list or an empty page is reported as success with a "no
							// unpaid bills" text, and the adapter's items stay as they are.
							if (lists == null) {
								container.onLoadFinished(type, true, "刷新成功", "您没有欠费账单");
								return;
							}
							List<DebtsResult.Message.Lists.DebtsBill> debts = lists.getList();
							if (debts == null || debts.isEmpty()) {
								container.onLoadFinished(type, true, "刷新成功", "您没有欠费账单");
								return;
							}
							switch (type) {
							case REFRESH:
								// REFRESH replaces all rows, while LOAD_MORE appends this page.
								adapter.setItems(debts);
								container.onLoadFinished(type, true, "刷新成功", "");
								break;

							case LOAD_MORE:
								adapter.addAll(debts);
								container.onLoadFinished(type, true, "加载成功", "");
								break;
							}
							return;
						}
					}
				} catch (Exception e) {
					LogUtil.error(TAG, "getDebts()", e);
				}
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

	final class DebtsAdapter extends TypedListAdapter<DebtsResult.Message.Lists.DebtsBill> {

		/**
		 * For example, a due date of "2024-03-15" is shown as "03/2024". If it cannot be parsed,
		 * the error is logged and the year text is left unchanged.
		 */
		private SimpleDateFormat dueDateParseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
		private SimpleDateFormat yearDisplayFormat = new SimpleDateFormat("MM/yyyy", Locale.CHINESE);


		protected DebtsAdapter(List<DebtsResult.Message.Lists.DebtsBill> debtsList) {
			super(debtsList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DebtsResult.Message.Lists.DebtsBill debtsBill = getTypedItem(position);

			ViewHolder viewHolder = ViewHolder.obtain(position, R.layout.list_item_debts, convertView, parent);
			TextView nameTv = (TextView) viewHolder.findView(R.id.tv_bill_name);
			TextView fromToTv = (TextView) viewHolder.findView(R.id.tv_bill_from_to);
			TextView yearTv = (TextView) viewHolder.findView(R.id.tv_bill_year);
			TextView DebtsAmountTv = (TextView) viewHolder.findView(R.id.tv_bill_debts_amount);
			TextView DueAmountTv = (TextView) viewHolder.findView(R.id.tv_bill_due_amount);

			nameTv.setText(debtsBill.getCostName());
			// The start and end dates are shown exactly as received, joined by "至".
			fromToTv.setText(debtsBill.getFeesStartDate() + "至" + debtsBill.getFeesEndDate());
			String dueDate = debtsBill.getFeesDueDate();
			try {
				Date date = dueDateParseFormat.parse(dueDate);
				yearTv.setText(yearDisplayFormat.format(date));
			} catch (ParseException e) {
				LogUtil.error(TAG, "getView()", e);
			}
			DebtsAmountTv.setText("" + debtsBill.getDebtsAmount());
			DueAmountTv.setText("" + debtsBill.getDueAmount());

			View checkView = viewHolder.findView(R.id.iv_check);
			ImageView check = (ImageView) checkView;
			// The checkmark follows selectedBill by fees ID, so recycled rows never keep a stale
			// check.
			if (selectedBill == null) {
				check.setImageResource(R.drawable.ic_unchecked);
			} else if (selectedBill.getFeesID().equals(debtsBill.getFeesID())) {
				check.setImageResource(R.drawable.ic_checked);
			} else {
				check.setImageResource(R.drawable.ic_unchecked);
			}

			return viewHolder.getConvertView();
		}

	}
}
