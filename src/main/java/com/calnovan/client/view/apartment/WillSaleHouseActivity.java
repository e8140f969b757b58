/*
 * Collects a second-hand sale listing through a form and passes it to ScendHouseAddSourceActivity.
 * Picker dialogs and the community screen fill code fields, and text boxes hold the rest. For
 * client type 5, a commission method dialog picks per-unit or percentage. The commission and price
 * are rescaled before a PublishSale is built. onClick handles every tap, and onActivityResult
 * writes communityId from request 1. initViews must run first, because the handlers read the views
 * it binds.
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
import com.calnovan.client.bean.apartment.PublishSale;

import java.math.BigDecimal;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ConfirmDialogHelper;
import unnamed.HouseDictionary;
import unnamed.HouseTypePickerDialog;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

@SuppressWarnings("deprecation")
public class WillSaleHouseActivity extends ApartmentBaseActivity implements OnClickListener {
	/**
	 * Commission text as sent; for the percentage type it holds the typed value divided by 100.
	 */
	private String commission;
	/**
	 * "1" for a per-unit commission and "2" for a percentage; set only by the commission method
	 * dialog.
	 */
	private String commissionType;
	/**
	 * Id of the community returned by SelectCommunityActivity; while it is null, publishing is
	 * blocked.
	 */
	private String communityId;
	ViewFinder viewFinder;
	private EditText commissionEdit;
	private TextView communityText;
	private EditText ownerNameEdit;
	private EditText ownerTelEdit;
	private View commissionButton;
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
	/**
	 * Room, hall and bath counts from the house-type picker, kept as decimal strings and set
	 * together in one callback.
	 */
	private String roomCount;
	private String hallCount;
	private String bathCount;
	/**
	 * Orientation as a 1-based index into the ten-entry direction list; null until picked.
	 */
	private String faceCode;
	private View commissionDetailLayout;
	private TextView commissionUnitText;
	private TextView commissionMethodText;
	private View helpButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Holo_Light);
		setContentView(R.layout.acty_willsale);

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
			setTitleBarText(true, "发布二手房");
		} else {
			setTitleBarText(true, "我要卖房");
		}
		viewFinder.find(R.id.apartment_publish).setOnClickListener(this);
		commissionEdit = (EditText) viewFinder.find(R.id.apartment_commission_text_edit).get();
		communityText = (TextView) viewFinder.find(R.id.apartment_select_community).get();
		communityText.setOnClickListener(this);
		ownerNameEdit = (EditText) viewFinder.find(R.id.apartment_owner_name_text_edit).get();
		ownerTelEdit = (EditText) viewFinder.find(R.id.apartment_owner_tel_text_edit).get();
		commissionButton = viewFinder.find(R.id.apartment_commission_layout).get();
		commissionMethodText = (TextView) viewFinder.find(R.id.apartment_commission_text).get();
		if (AppConfig.clientType == 5) {
			commissionButton.setVisibility(View.VISIBLE);
		}
		commissionButton.setOnClickListener(this);
		viewFinder.find(R.id.apartment_house_type_layout).setOnClickListener(this);
		houseTypeText = (TextView) viewFinder.find(R.id.apartment_house_type_text).get();
		commissionDetailLayout = viewFinder.find(R.id.apartment_commission_detail_layout).get();
		commissionUnitText = (TextView) viewFinder.find(R.id.apartment_commission_unit_text).get();

		directionText = (TextView) viewFinder.find(R.id.apartment_direction_text).get();
		// Here the whole direction row takes clicks rather than the text view alone, so the switch
		// below matches on the layout's id.
		viewFinder.find(R.id.apartment_direction_layout).setOnClickListener(this);
		viewFinder.find(R.id.apartment_publish).setOnClickListener(this);

		priceEdit = (EditText) viewFinder.find(R.id.apartment_price_text_edit).get();
		areaEdit = (EditText) viewFinder.find(R.id.apartment_area_text_edit).get();
		unitNoEdit = (EditText) viewFinder.find(R.id.apartment_unitno_text_edit).get();
		floorEdit = (EditText) viewFinder.find(R.id.apartment_floor_text_edit).get();
		totalFloorEdit = (EditText) viewFinder.find(R.id.apartment_totalfloor_text_edit).get();
		buildingNoEdit = (EditText) viewFinder.find(R.id.apartment_buildingno_text_edit).get();
		roomEdit = (EditText) viewFinder.find(R.id.apartment_room_text_edit).get();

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
			PopupWindow popupWindow = new PopupWindow(this);
			popupWindow.setContentView(layout);
			// The background drawable lets the focusable popup be dismissed by a touch outside it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.showAsDropDown(helpButton);
			break;
		case R.id.apartment_select_community:
			intent.setClass(this, SelectCommunityActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.apartment_commission_layout:
			// A two-choice dialog: position 0 picks per-unit, and any other position picks
			// percentage.
			ConfirmDialogHelper.showConfirm(this, "按套计算", "按成交价百分比计算", new ConfirmDialogHelper.OnConfirmListener() {
				@Override
				public void onConfirm(int position) {
					// The detail row is hidden until a method is chosen; choosing a method also
					// sets the unit label shown next to the input.
					commissionDetailLayout.setVisibility(View.VISIBLE);
					if (position == 0) { // 按套计算
						commissionMethodText.setText("按套计算");
						commissionUnitText.setText("元/套");
						commissionType = "1";
						// The input is cleared on each choice, so a number typed under one unit is
						// not carried over to the other.
						commissionEdit.setText("");
					} else { // 按成交价百分比
						commissionMethodText.setText("按成交价百分比计算");
						commissionUnitText.setText("%");
						commissionType = "2";
						commissionEdit.setText("");
					}
				}
			});
			break;
		case R.id.apartment_house_type_layout:
			HouseTypePickerDialog dialog = new HouseTypePickerDialog();
			dialog.show(this, new HouseTypePickerDialog.OnHouseTypePickListener() {
				@Override
				public void onPick(String houseType, int one, int two, int three) {
					houseTypeText.setText(houseType);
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
		case R.id.apartment_direction_layout:
			ArrayList<String> list = new ArrayList<String>();
			list.add("南北");
			list.add("南");
			list.add("东南");
			list.add("东");
			list.add("东北");
			list.add("东西");
			list.add("西北");
			list.add("北");
			list.add("西");
			list.add("西南");
			ConfirmDialogHelper.show(this, list, 0, new ConfirmDialogHelper.OnItemPickListener() {
				@Override
				public void onItemPick(String item, int position) {
					directionText.setText(item);
					faceCode = (position + 1) + "";
				}
			});
			break;
		case R.id.apartment_publish:
			PublishSale publishSale = new PublishSale();
			// Commission and its type are only sent for client type 5.
			if (AppConfig.clientType == 5) {
				publishSale.commissionType = commissionType;
				commission = commissionEdit.getText().toString().trim();
				if (TextUtils.isEmpty(commission)) {
					ToastUtil.show(this, "请输入佣金");
					break;
				}
				// For percentage, the typed value is divided by 100 as a float, e.g. "3" becomes
				// "0.03"; the per-unit type sends the text unchanged.
				if ("2".equals(commissionType)) {
					commission = String.valueOf(Float.parseFloat(commission) / 100f);
				}
				publishSale.commission = commission;
			}
			// communityId is only set in onActivityResult, so the user must have completed the
			// community screen first.
			if (TextUtils.isEmpty(communityId)) {
				ToastUtil.show(this, "请选择小区");
				break;
			}
			publishSale.regionId = communityId;
			String ownername = ownerNameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(ownername)) {
				ToastUtil.show(this, "请输入业主姓名");
				break;
			}
			publishSale.ownerName = ownername;
			String tel = ownerTelEdit.getText().toString().trim();
			if (TextUtils.isEmpty(tel)) {
				ToastUtil.show(this, "请输入业主电话");
				break;
			}
			// The format check runs only after the empty check.
			if (!HouseDictionary.isValidPhone(tel)) {
				ToastUtil.show(this, "电话号码格式错误");
				break;
			}
			publishSale.ownerTel = tel;

			// If any of the three counts is null or empty, the house type was never picked.
			if (TextUtils.isEmpty(roomCount) || TextUtils.isEmpty(hallCount) || TextUtils.isEmpty(bathCount)
					|| "".equals(roomCount) || "".equals(hallCount) || "".equals(bathCount)) {
				ToastUtil.show(this, "请选择户型");
				break;
			}
			publishSale.apartmentOne = roomCount;
			publishSale.apartmentTwo = hallCount;
			publishSale.apartmentThree = bathCount;
			// faceCode comes only from the direction dialog.
			if (TextUtils.isEmpty(faceCode)) {
				ToastUtil.show(this, "请选择朝向");
				break;
			}
			publishSale.faceCode = faceCode;
			String price = priceEdit.getText().toString().trim();
			if (TextUtils.isEmpty(price)) {
				ToastUtil.show(this, "请输入价格");
				break;
			}
			// The typed text is scaled by 10,000: "150" is sent as "1500000", and "150.5" as
			// "1505000".
			publishSale.price = new BigDecimal(price).movePointRight(4).toPlainString();
			String area = areaEdit.getText().toString().trim();
			if (TextUtils.isEmpty(area)) {
				ToastUtil.show(this, "请输入面积");
				break;
			}
			publishSale.meterSquare = area;
			String unitNum = unitNoEdit.getText().toString().trim();
			if (TextUtils.isEmpty(unitNum)) {
				ToastUtil.show(this, "请输入单元号");
				break;
			}
			publishSale.unitNo = unitNum;
			String floor = floorEdit.getText().toString().trim();
			if (TextUtils.isEmpty(floor)) {
				ToastUtil.show(this, "请输入所在楼层");
				break;
			}
			publishSale.floor = floor;
			String allfloor = totalFloorEdit.getText().toString().trim();
			if (TextUtils.isEmpty(allfloor)) {
				ToastUtil.show(this, "请输入楼层数");
				break;
			}
			int fl;
			int allfl;
			// Both floor texts are parsed as ints; a non-numeric entry lands in the catch and
			// stops publishing.
			try {
				fl = Integer.valueOf(floor);
				allfl = Integer.valueOf(allfloor);
			} catch (NumberFormatException e) {
				ToastUtil.show(this, "请正确输入楼层信息");
				break;
			}
			// For example, floor 8 with 6 total floors fails here, and a floor or total of 0 fails
			// the next check.
			if (fl > allfl) {
				ToastUtil.show(this, "请正确输入所在楼层");
				break;
			}
			if (allfl == 0 || fl == 0) {
				ToastUtil.show(this, "请正确输入楼层信息");
				break;
			}

			// The floor text was already stored right after its own empty check; only the total is
			// stored here.
			publishSale.totalFloor = allfloor;
			String code = buildingNoEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.show(this, "请输入楼号");
				break;
			}
			publishSale.buildingNo = code;
			String code1 = roomEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code1)) {
				ToastUtil.show(this, "请输入房间号");
				break;
			}
			publishSale.room = code1;
			// The listing travels as the "publishsale" extra under request code 0, which
			// onActivityResult matches when that screen finishes.
			intent.setClass(this, ScendHouseAddSourceActivity.class);
			intent.putExtra("publishsale", publishSale);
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
