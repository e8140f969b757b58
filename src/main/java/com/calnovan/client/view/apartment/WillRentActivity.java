/*
 * Collects a rental listing through a form and passes it on to the next screen. Picker dialogs and
 * the community screen fill code fields, and text boxes hold the rest. On publish, every input is
 * checked in a fixed order before a PublishLease is built and handed to
 * RentHouseAddSourceActivity. onClick handles every tap, the dialog callbacks write payType,
 * leaseType, the room, hall and bath counts and faceCode, and onActivityResult writes communityId
 * from request 1. initViews must run before any tap, because the handlers read the views it binds.
 */
package com.calnovan.client.view.apartment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.apartment.CommunityList;
import com.calnovan.client.bean.apartment.PublishLease;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ConfirmDialogHelper;
import unnamed.HouseDictionary;
import unnamed.HouseTypePickerDialog;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

@SuppressWarnings("deprecation")
public class WillRentActivity extends ApartmentBaseActivity implements OnClickListener {
	/**
	 * Commission text read at publish time; it is only filled and checked when
	 * AppConfig.clientType is 5.
	 */
	private String commission;
	/**
	 * Id of the community returned by SelectCommunityActivity; it stays null until request 1 comes
	 * back with RESULT_OK, and while null it blocks publishing.
	 */
	private String communityId;
	ViewFinder viewFinder;
	private EditText commissionEdit;
	private TextView communityText;
	private EditText ownerNameEdit;
	private EditText ownerTelEdit;
	private View commissionLayout;
	private TextView houseTypeText;
	private TextView directionText;
	private PopupWindow tipPopup;
	private EditText priceEdit;
	private EditText areaEdit;
	private EditText unitNoEdit;
	private EditText floorEdit;
	private EditText totalFloorEdit;
	private EditText buildingNoEdit;
	private EditText roomEdit;
	private TextView payTypeText;
	private TextView leaseTypeText;
	/**
	 * Pay type as a 1-based position in the pay-type list, kept as a string, e.g. the third entry
	 * gives "3"; null until picked.
	 */
	private String payType;
	/**
	 * Lease type as "1" or "2" from the two-entry lease list; null until picked.
	 */
	private String leaseType;
	/**
	 * Room, hall and bath counts from the house-type picker, kept as decimal strings; one callback
	 * sets all three together.
	 */
	private String roomCount;
	private String hallCount;
	private String bathCount;
	/**
	 * Orientation as a 1-based index into the ten-entry direction list, e.g. the first entry gives
	 * "1"; null until picked.
	 */
	private String faceCode;
	private View commissionDetailLayout;
	private TextView commissionUnitText;
	private View helpButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated layout is styled by it.
		setTheme(android.R.style.Theme_Holo_Light);
		setContentView(R.layout.acty_willrent);

		viewFinder = new ViewFinder(this);
		initViews();
	}

	/**
	 * Binds the form views and registers this activity as their click listener. The commission row
	 * is only made visible for client type 5.
	 */
	private void initViews() {

		setBackButtonVisible(true);
		// client type 5 publishes listings and sets a commission
		if (AppConfig.clientType == 5) {
			setTitleBarText(true, "发布租房");
		} else {
			setTitleBarText(true, "我要租房");
		}
		viewFinder.find(R.id.apartment_publish).setOnClickListener(this);
		commissionEdit = (EditText) viewFinder.find(R.id.apartment_commission_text_edit).get();
		communityText = (TextView) viewFinder.find(R.id.apartment_select_community).get();
		communityText.setOnClickListener(this);
		ownerNameEdit = (EditText) viewFinder.find(R.id.apartment_owner_name_text_edit).get();
		ownerTelEdit = (EditText) viewFinder.find(R.id.apartment_owner_tel_text_edit).get();
		commissionLayout = viewFinder.find(R.id.apartment_commission_layout).get();
		if (AppConfig.clientType == 5) {
			commissionLayout.setVisibility(View.VISIBLE);
		}
		commissionLayout.setOnClickListener(this);
		viewFinder.find(R.id.apartment_house_type_layout).setOnClickListener(this);
		houseTypeText = (TextView) viewFinder.find(R.id.apartment_house_type_text).get();
		commissionDetailLayout = viewFinder.find(R.id.apartment_commission_detail_layout).get();
		commissionUnitText = (TextView) viewFinder.find(R.id.apartment_commission_unit_text).get();

		directionText = (TextView) viewFinder.find(R.id.apartment_direction_text).get();
		directionText.setOnClickListener(this);
		viewFinder.find(R.id.apartment_publish).setOnClickListener(this);

		priceEdit = (EditText) viewFinder.find(R.id.apartment_price_text_edit).get();
		areaEdit = (EditText) viewFinder.find(R.id.apartment_area_text_edit).get();
		unitNoEdit = (EditText) viewFinder.find(R.id.apartment_unitno_text_edit).get();
		floorEdit = (EditText) viewFinder.find(R.id.apartment_floor_text_edit).get();
		totalFloorEdit = (EditText) viewFinder.find(R.id.apartment_totalfloor_text_edit).get();
		buildingNoEdit = (EditText) viewFinder.find(R.id.apartment_buildingno_text_edit).get();
		roomEdit = (EditText) viewFinder.find(R.id.apartment_room_text_edit).get();

		payTypeText = (TextView) viewFinder.find(R.id.apartment_lease_pay_type_text).get();
		leaseTypeText = (TextView) viewFinder.find(R.id.apartment_lease_type_text).get();
		payTypeText.setOnClickListener(this);
		leaseTypeText.setOnClickListener(this);

		helpButton = viewFinder.find(R.id.apartment_commission_tip_button).get();
		helpButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.apartment_commission_tip_button:
			if (tipPopup != null && tipPopup.isShowing()) {
				tipPopup.dismiss();
				break;
			}
			View layout = LayoutInflater.from(this).inflate(R.layout.popup_apartment_commission_help, null);
			TextView textView = (TextView) layout.findViewById(R.id.apartment_ft_rent_tooltip_text_view);
			textView.setText("可根据整租合租等情况设置相应奖励，如填写“半月房租”");
			PopupWindow popupWindow = new PopupWindow(this);
			popupWindow.setContentView(layout);
			// A background drawable is set so that the focusable popup can be dismissed by a touch
			// outside it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.showAsDropDown(helpButton);
			break;
		case R.id.apartment_select_community:
			intent.setClass(this, SelectCommunityActivity.class);
			// Request code 1 is matched in onActivityResult to read back the chosen community.
			startActivityForResult(intent, 1);
			break;
		case R.id.apartment_lease_pay_type_text:

			ArrayList<String> payList = new ArrayList<String>();
			payList.add("押一付一");
			payList.add("押二付一");
			payList.add("押三付一");
			payList.add("押一付二");
			payList.add("押二付二");
			payList.add("押一付三");
			payList.add("半年付");
			payList.add("年付");
			payList.add("面议");
			ConfirmDialogHelper.show(this, payList, 0, new ConfirmDialogHelper.OnItemPickListener() {
				@Override
				public void onItemPick(String item, int position) {
					payTypeText.setText(item);
					// The callback's position is 0-based, so adding 1 yields codes 1 to 9 in list
					// order, e.g. position 6 gives "7".
					payType = (position + 1) + "";// 1 押一付一 2 押二付一 3 押三付一 4 押一付二 5 押二付二 6 押一付三 7 半年付 8 年付 9 面议
				}
			});
			break;
		case R.id.apartment_lease_type_text:
			ArrayList<String> leaseList = new ArrayList<String>();
			leaseList.add("整租");
			leaseList.add("合租");
			ConfirmDialogHelper.show(this, leaseList, 1, new ConfirmDialogHelper.OnItemPickListener() {
				@Override
				public void onItemPick(String item, int position) {
					leaseTypeText.setText(item);
					// Position 0 gives "1" and position 1 gives "2".
					leaseType = (position + 1) + "";// 1 整租 ,2 合租
				}
			});
			break;
		case R.id.apartment_house_type_layout:
			HouseTypePickerDialog dialog = new HouseTypePickerDialog();
			dialog.show(this, new HouseTypePickerDialog.OnHouseTypePickListener() {
				@Override
				public void onPick(String houseType, int one, int two, int three) {
					houseTypeText.setText(houseType);
					// The picker reports ints; turning them into strings lets the publish check
					// test them with TextUtils.isEmpty like the other fields.
					roomCount = one + "";
					hallCount = two + "";
					bathCount = three + "";
				}
			}, new HouseTypePickerDialog.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
			break;
		case R.id.apartment_direction_text:
			ArrayList<String> directionList = new ArrayList<String>();
			directionList.add("南北");
			directionList.add("南");
			directionList.add("东南");
			directionList.add("东");
			directionList.add("东北");
			directionList.add("东西");
			directionList.add("西北");
			directionList.add("北");
			directionList.add("西");
			directionList.add("西南");
			ConfirmDialogHelper.show(this, directionList, 0, new ConfirmDialogHelper.OnItemPickListener() {
				@Override
				public void onItemPick(String item, int position) {
					directionText.setText(item);
					// Position 0 to 9 maps to codes "1" to "10" in the order the list was built.
					faceCode = (position + 1) + "";
				}
			});
			break;
		case R.id.apartment_publish:
			// Fields are copied onto the PublishLease in the same order they are checked, so a
			// failure leaves later fields unset and the object is then dropped.
			PublishLease publishLease = new PublishLease();
			// Commission is only required and sent for client type 5; for other clients this field
			// of the PublishLease is never set.
			if (AppConfig.clientType == 5) {
				commission = commissionEdit.getText().toString().trim();
				if (TextUtils.isEmpty(commission)) {
					ToastUtil.show(this, "请输入佣金");
					break;
				}
				publishLease.commission = commission;
			}
			// communityId is only set in onActivityResult, so the user must have completed the
			// community screen first.
			if (TextUtils.isEmpty(communityId)) {
				ToastUtil.show(this, "请选择小区");
				break;
			}
			publishLease.regionId = communityId;
			String ownername = ownerNameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(ownername)) {
				ToastUtil.show(this, "请输入业主姓名");
				break;
			}
			publishLease.ownerName = ownername;
			String tel = ownerTelEdit.getText().toString().trim();
			if (TextUtils.isEmpty(tel)) {
				ToastUtil.show(this, "请输入业主电话");
				break;
			}
			// The format check runs only after the empty check, so an empty number gets the "enter
			// phone" toast and not the format toast.
			if (!HouseDictionary.isValidPhone(tel)) {
				ToastUtil.show(this, "电话号码格式错误");
				break;
			}
			publishLease.ownerTel = tel;

			if (TextUtils.isEmpty(payType)) {
				ToastUtil.show(this, "请选择交租方式");
				break;
			}
			publishLease.payType = payType;

			if (TextUtils.isEmpty(leaseType)) {
				ToastUtil.show(this, "请选择出租类型");
				break;
			}
			publishLease.leaseType = leaseType;

			// If any of the three counts is null or empty, the house type was never picked.
			if (TextUtils.isEmpty(roomCount) || TextUtils.isEmpty(hallCount) || TextUtils.isEmpty(bathCount)
					|| "".equals(roomCount) || "".equals(hallCount) || "".equals(bathCount)) {
				ToastUtil.show(this, "请选择户型");
				break;
			}
			publishLease.apartmentOne = roomCount;
			publishLease.apartmentTwo = hallCount;
			publishLease.apartmentThree = bathCount;
			if (TextUtils.isEmpty(faceCode)) {
				ToastUtil.show(this, "请选择朝向");
				break;
			}
			publishLease.faceCode = faceCode;
			String price = priceEdit.getText().toString().trim();
			if (TextUtils.isEmpty(price)) {
				ToastUtil.show(this, "请输入价格");
				break;
			}
			publishLease.price = price;
			String area = areaEdit.getText().toString().trim();
			if (TextUtils.isEmpty(area)) {
				ToastUtil.show(this, "请输入面积");
				break;
			}
			publishLease.meterSquare = area;
			String unitNum = unitNoEdit.getText().toString().trim();
			if (TextUtils.isEmpty(unitNum)) {
				ToastUtil.show(this, "请输入单元号");
				break;
			}
			publishLease.unitNo = unitNum;
			String floor = floorEdit.getText().toString().trim();
			if (TextUtils.isEmpty(floor)) {
				ToastUtil.show(this, "请输入所在楼层");
				break;
			}
			publishLease.floor = floor;
			String allfloor = totalFloorEdit.getText().toString().trim();
			if (TextUtils.isEmpty(allfloor)) {
				ToastUtil.show(this, "请输入楼层数");
				break;
			}
			int fl;
			int allfl;
			// Both floor texts are parsed as ints; a non-numeric entry such as "3F" lands in the
			// catch and stops publishing.
			try {
				fl = Integer.valueOf(floor);
				allfl = Integer.valueOf(allfloor);
			} catch (NumberFormatException e) {
				ToastUtil.show(this, "请正确输入楼层信息");
				break;
			}
			// For example, floor 12 with 10 total floors fails here; floor 0 or a total of 0 fails
			// the next check.
			if (fl > allfl) {
				ToastUtil.show(this, "请正确输入所在楼层");
				break;
			}
			if (allfl == 0 || fl == 0) {
				ToastUtil.show(this, "请正确输入楼层信息");
				break;
			}

			// Only the total floor is stored at this point; the floor text was already stored
			// right after its own empty check.
			publishLease.totalFloor = allfloor;
			String code = buildingNoEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.show(this, "请输入楼号");
				break;
			}
			publishLease.buildingNo = code;
			String code1 = roomEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code1)) {
				ToastUtil.show(this, "请输入房间号");
				break;
			}
			publishLease.room = code1;
			// The listing travels as the "publishLease" extra; request code 0 lets
			// onActivityResult react when that screen finishes.
			intent.setClass(this, RentHouseAddSourceActivity.class);
			intent.putExtra("publishLease", publishLease);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 from the add-source screen closes this form as well.
		if (requestCode == 0 && resultCode == 1) {
			finish();
		}
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Reads the Serializable "community" extra, shows its name and keeps its id for
			// publishing.
			CommunityList.Community community = (CommunityList.Community) data.getSerializableExtra("community");
			communityText.setText(community.name);
			communityId = community.id;
		}
	}
}
