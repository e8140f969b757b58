/*
 * Shows one reservation's details and its progress through four steps, and for managed entries
 * lets the user advance that progress. The "tag" extra picks the source: "reserve" reads a
 * MyReserve.Reserve and hides the action button, while "manager" reads a UserManager and keeps the
 * button. showStatusSteps draws the step markers from the status string, and a tap on the action
 * button sends that status plus one through updateStatus. A successful update returns RESULT_OK
 * and closes the screen, and the list that opened it answers by reloading.
 */
package com.calnovan.client.view.apartment.tenement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.MyReserve;
import com.calnovan.client.bean.apartment.UserManager;

import java.util.Date;

import unnamed.ApiRequest;
import unnamed.ApartmentApi;
import unnamed.DateFormatter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class UserManagerStatusActivity extends ApartmentBaseActivity implements
		View.OnClickListener {

	private ViewFinder viewFinder;
	private UserManager manager;
	private MyReserve.Reserve reserve;

	private TextView areaText;

	private String type;

	private String status;

	private TextView actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_push_status);
		viewFinder = new ViewFinder(this);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		tag = intent.getStringExtra("tag");
		// Must run before either branch below, because both write into areaText and the step views
		// that initViews looks up.
		initViews();

		if ("reserve".equals(tag)) {
			reserve = (MyReserve.Reserve) intent.getSerializableExtra("bean");
			if (reserve != null) {
				areaText.setText(reserve.meterSquare + "M²");
				viewFinder.find(R.id.tv_userName).setText(reserve.regionName);
				viewFinder.find(R.id.tv_roomCountNum).setText(
						(reserve.apartmentOne + "室"
								+ reserve.apartmentTwo + "厅"
								+ reserve.apartmentThree + "卫"));
				viewFinder.find(R.id.tv_place).setText(
						(reserve.unitNo + "单元"
								+ reserve.buildingNo + "号楼" + reserve.room + "室"));
				viewFinder.find(R.id.tv_reserver).setText(reserve.customerName);
				viewFinder.find(R.id.tv_reserverTel).setText(reserve.customerTel);
				String visitTime = reserve.visitTime;
				// The value is parsed as milliseconds since the epoch, the unit java.util.Date
				// takes; an empty value leaves the field as laid out.
				if (!TextUtils.isEmpty(visitTime)) {
					viewFinder.find(R.id.tv_visitTime).setText(
							(DateFormatter.format(new Date(Long
									.parseLong(visitTime)))));
				}

				status = reserve.status;
				showStatusSteps(status);
			}
			viewFinder.find(R.id.view_commissionName).setVisibility(View.GONE);
			// Reserve entries are read-only here; with the button gone, onClick and updateStatus,
			// which need manager, cannot be reached on this path.
			actionButton.setVisibility(View.GONE);
			setTitleBarText(true, "查看详情");
		} else if ("manager".equals(tag)) {
			manager = (UserManager) intent.getSerializableExtra("bean");
			// If the bean is missing, status stays null and tapping the action button does
			// nothing.
			if (manager != null) {
				areaText.setText(manager.meterSquare + "M²");
				viewFinder.find(R.id.tv_userName).setText(manager.regionName);
				viewFinder.find(R.id.tv_roomCountNum).setText(
						(manager.apartmentOne + "室"
								+ manager.apartmentTwo + "厅"
								+ manager.apartmentThree + "卫"));
				viewFinder.find(R.id.tv_place).setText(
						(manager.unitNo + "单元"
								+ manager.buildingNo + "号楼" + manager.room + "室"));
				viewFinder.find(R.id.tv_reserver).setText(manager.reserveName);
				viewFinder.find(R.id.tv_reserverTel).setText(manager.reserveTel);
				viewFinder.find(R.id.tv_robCommission).setText(
						(manager.recommendName + "  "
								+ manager.recommendTel));
				String visitTime = manager.visitTime;
				if (!TextUtils.isEmpty(visitTime)) {
					viewFinder.find(R.id.tv_visitTime).setText(
							(DateFormatter.format(new Date(Long
									.parseLong(visitTime)))));
				}

				status = manager.status;
				showStatusSteps(status);
				setTitleBarText(true, "用户管理");
			}
		}

	}

	private String tag;

	/**
	 * Sends type, the manager's reserveId and the new status; it relies on manager being set,
	 * which only the manager path does.
	 */
	private void updateStatus(final String status) {
		ApiRequest<BaseResponse> request = ApartmentApi.updateUserStatus(type,
				manager.reserveId, status);

		request.setCallback(new ResponseCallback<BaseResponse>() {

			@Override
			public void callback(String url, BaseResponse object,
					ResponseStatus status) {
				// Inside this callback, status is the ResponseStatus parameter, not the field or
				// the method argument.
				if (!getAbort() && object != null
						&& status.getCode() == 200) {
					// A body code of "1" counts as success; any other code shows the server's
					// message and keeps the screen open.
					if ("1".equals(object.code)) {
						ToastUtil.show(UserManagerStatusActivity.this, "操作成功");
						// Setting RESULT_OK before finish lets the list that opened this screen
						// with request code 100 reload.
						UserManagerStatusActivity.this.setResult(Activity.RESULT_OK);
						UserManagerStatusActivity.this.finish();
					} else {
						ToastUtil.show(UserManagerStatusActivity.this, object.message);
					}
				}
			}
		});
		request.execute(viewFinder, new long[]{-1L});

	}

	private TextView step1Text;
	private View step1View;
	private View step2View;
	private View step3View;
	private View step4View;
	private TextView step2Text;
	private TextView step3Text;
	private TextView step4Text;

	private void initViews() {
		setBackButtonVisible(true);
		actionButton = (TextView) viewFinder.find(R.id.tv_action).getView();
		actionButton.setOnClickListener(this);
		step1View = viewFinder.find(R.id.view_1).getView();
		step2View = viewFinder.find(R.id.view_2).getView();
		step3View = viewFinder.find(R.id.view_3).getView();
		step4View = viewFinder.find(R.id.view_4).getView();

		step1Text = (TextView) viewFinder.find(R.id.tv_txt_1).getView();
		step2Text = (TextView) viewFinder.find(R.id.tv_txt_2).getView();
		step3Text = (TextView) viewFinder.find(R.id.tv_txt_3).getView();
		step4Text = (TextView) viewFinder.find(R.id.tv_txt_4).getView();

		areaText = (TextView) viewFinder.find(R.id.tv_area).getView();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_action:
			// move the reservation on to the next step
			if (TextUtils.isEmpty(status)) break;
			// Example: status "1" sends "2"; on success the screen closes rather than redrawing
			// the steps.
			int i = Integer.parseInt(status);
			updateStatus((i + 1) + "");
			break;

		default:
			break;
		}
	}

	private void showStatusSteps(String status) {
		// All markers are hidden first, so only those up to the current step end up visible.
		step1View.setVisibility(View.INVISIBLE);
		step2View.setVisibility(View.INVISIBLE);
		step3View.setVisibility(View.INVISIBLE);
		step4View.setVisibility(View.INVISIBLE);

		if (!TextUtils.isEmpty(status)) {
			int i = Integer.parseInt(status);
			// Status n shows the markers and colours the labels for steps 1 through n+1. For 0 to
			// 2 it also relabels the action button, and 3 hides the button because it is the last
			// step. Example: "2" shows markers 1 to 3. Any other value leaves every marker hidden.
			switch (i) {
			case 0:
				step1View.setVisibility(View.VISIBLE);
				actionButton.setText("确认预约");
				step1Text.setTextColor(Color.parseColor("#F65D1C"));
				break;
			case 1:
				step2View.setVisibility(View.VISIBLE);
				step1View.setVisibility(View.VISIBLE);
				actionButton.setText("确认看房");
				step1Text.setTextColor(Color.parseColor("#F65D1C"));
				step2Text.setTextColor(Color.parseColor("#F65D1C"));
				break;
			case 2:
				step3View.setVisibility(View.VISIBLE);
				step2View.setVisibility(View.VISIBLE);
				step1View.setVisibility(View.VISIBLE);
				actionButton.setText("确认成交");
				step1Text.setTextColor(Color.parseColor("#F65D1C"));
				step2Text.setTextColor(Color.parseColor("#F65D1C"));
				step3Text.setTextColor(Color.parseColor("#F65D1C"));
				break;
			case 3:
				step4View.setVisibility(View.VISIBLE);
				step3View.setVisibility(View.VISIBLE);
				step2View.setVisibility(View.VISIBLE);
				step1View.setVisibility(View.VISIBLE);
				step1Text.setTextColor(Color.parseColor("#F65D1C"));
				step2Text.setTextColor(Color.parseColor("#F65D1C"));
				step3Text.setTextColor(Color.parseColor("#F65D1C"));
				step4Text.setTextColor(Color.parseColor("#F65D1C"));
				actionButton.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}
		}
	}
}
