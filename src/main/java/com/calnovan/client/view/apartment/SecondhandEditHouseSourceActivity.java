/*
 * Loads one secondhand listing by the id passed in the launching intent, fills an edit form with
 * it, and lets the user change fields, photos and tags before saving or changing the listing's
 * sale status. Values chosen in dialogs are kept as string codes (layout counts, orientation,
 * house type, decoration, commission type, region), while text inputs are read only at save time.
 * Photos live in three lists that the grid, the picker, the delete icon and the uploader all
 * change: display paths ending in an add-photo cell "1", a parallel list of local paths or "load"
 * markers, and the server picture ids. Saving checks each field in a fixed order, uploads new
 * photos one by one, and submits the update from a Handler when that chain ends. Delete, pause,
 * resume and sold go through a separate status request, and success on either path returns
 * RESULT_OK and closes the screen.
 */
package com.calnovan.client.view.apartment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.NewHouseBean;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.CommunityList;
import com.calnovan.client.bean.apartment.PublishLease;
import com.calnovan.client.bean.apartment.RentHouseDetail;
import com.calnovan.client.bean.apartment.SecondhandHouseDetail;
import com.calnovan.client.bean.apartment.UpdateSale;
import com.calnovan.client.view.o2o.MyGridView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApartmentApi;
import unnamed.ApiRequest;
import unnamed.ConfirmDialogHelper;
import unnamed.HouseDictionary;
import unnamed.HouseTypePickerDialog;
import unnamed.ImageLoader;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.PhotoPickerDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;
import unnamed.ImageOptions;

/**
 * 编辑房源
 * 
 */
public class SecondhandEditHouseSourceActivity extends ApartmentBaseActivity implements View.OnClickListener {

	/**
	 * Text inputs, filled from the loaded detail and read and trimmed only when the save button is
	 * pressed.
	 */
	private EditText commissionInput, ownerNameInput, ownerTelInput, unitNoInput, floorInput, totalFloorInput,
			buildingNoInput, roomNoInput, priceInput, areaInput, decorationDescriptionInput, eduDescriptionInput,
			houseDescriptionInput;
	/**
	 * Display-only labels for values picked in dialogs or another activity; each picker callback
	 * updates the label and the matching code field below together, so what is shown and what is
	 * sent stay in step.
	 */
	private TextView communityView, houseTypeView, decorationView, apartmentLayoutView, faceView, commissionModeView,
			commissionUnitView, saleStatusButton;
	/**
	 * checkTagN stands for tag id N, both when the loaded tags tick the boxes and when the saved
	 * tag list is built.
	 */
	private CheckBox checkTag1, checkTag2, checkTag3, checkTag4, checkTag5, checkTag6, checkTag7, checkTag8;
	/**
	 * commissionRow opens the commission-mode dialog unless the launch flag is "source";
	 * commissionLayout holds the amount and unit and becomes visible once a mode is known;
	 * anchorView positions the photo picker.
	 */
	private View commissionRow, anchorView, commissionLayout, moreMenuButton;
	/**
	 * Checked by the more-menu toggle so that a popup already showing is dismissed.
	 */
	private PopupWindow popupMenu;
	private MyGridView photoGrid;
	private PhotoGridAdapter photoAdapter;
	ViewFinder viewFinder;
	/**
	 * Kept so initViews can read the "flag" extra after onCreate has read the other extras.
	 */
	private Intent intent;
	/**
	 * status and auditStatus come from the intent and decide which sale-status actions are
	 * offered, and changeStatus rewrites auditStatus before sending it. roomCount, hallCount and
	 * bathroomCount come from the layout picker or the detail; faceCode, houseType and decoration
	 * are one-based list positions held as strings.
	 */
	private String status, auditStatus, propertyId, regionId, commissionType, roomCount, hallCount, bathroomCount,
			faceCode, decoration, houseType;

	/**
	 * photoPaths is the grid's data: image URLs or file URIs, then the add-photo marker "1" while
	 * fewer than nine photos are shown. pendingUploads matches the photos by position, holding an
	 * absolute file path for each photo still to upload and "load" for each one already on the
	 * server.
	 */
	private List<String> photoPaths, pendingUploads;
	/**
	 * Picture ids sent with the update: the loaded pictures' ids first, then one per successful
	 * upload, in upload order.
	 */
	private ArrayList<PublishLease.Pics> uploadedPics;
	private LoadingDialog loadingDialog;
	/**
	 * Created anew on each save; the message it receives ends the upload chain and sends the
	 * update.
	 */
	private Handler uploadHandler;
	private ArrayList<NewHouseBean.ImgList> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout uses it.
		setTheme(android.R.style.Theme_Holo_Light);
		setContentView(R.layout.activity_secondhand_edit);
		viewFinder = new ViewFinder(SecondhandEditHouseSourceActivity.this);
		anchorView = viewFinder.id(R.id.anchor_view).getView();
		intent = getIntent();
		propertyId = intent.getStringExtra("propertyId");
		auditStatus = intent.getStringExtra("auditStatus");
		status = intent.getStringExtra("status");
		// initViews must run before loadHouseDetail: it creates the photo lists and adds the "1"
		// marker that the detail callback removes before adding the loaded pictures.
		initViews();
		loadHouseDetail();
	}

	/**
	 * Requests the listing detail and copies it into the form and the code fields; a response that
	 * is aborted, null or not HTTP 200 is dropped with no message to the user.
	 */
	private void loadHouseDetail() {
		ApiRequest<SecondhandHouseDetail> request = ApartmentApi.getSecondhandDetail(propertyId);
		request.setCallback(new ResponseCallback<SecondhandHouseDetail>() {

			@Override
			public void callback(String url, SecondhandHouseDetail response, ResponseStatus status) {
				if (getAbort()) {
					return;
				}
				if (response == null) {
					return;
				}
				if (status.getCode() == 200) {
					SecondhandHouseDetail.Result houseDetail = response.result;
					regionId = houseDetail.regionId;
					String commission = houseDetail.commission;

					commissionType = houseDetail.commissionType;
					if (!TextUtils.isEmpty(commission)) {
						commissionLayout.setVisibility(View.VISIBLE);
						// Type "1" is a fixed amount per house; any other type is treated as a
						// percentage, which the server holds as a fraction of the sale price.
						if ("1".equals(commissionType)) {
							commissionUnitView.setText("元/套");
							commissionModeView.setText("按套计算");
						} else if (!TextUtils.isEmpty(commission)) {
							// The fraction is shown as a percent, with no decimal part when it is
							// whole: "0.5" becomes 50, and "0.125" becomes 12.5.
							float f = Float.parseFloat(commission) * 100;
							if (((int) f - f) == 0) {
								commission = (int) f + "";
							} else {
								commission = f + "";
							}
							commissionUnitView.setText("%");
							commissionModeView.setText("按成交价百分比计算");
						}
						commissionInput.setText(commission);
					}
					communityView.setText(houseDetail.regionName);
					ownerNameInput.setText(houseDetail.ownerName);
					ownerTelInput.setText(houseDetail.ownerTel);
					roomCount = houseDetail.apartmentOne;
					hallCount = houseDetail.apartmentTwo;
					bathroomCount = houseDetail.apartmentThree;
					// Counts 3, 2 and 1 show as 3室2厅1卫.
					apartmentLayoutView.setText(roomCount + "室" + hallCount + "厅" + bathroomCount + "卫");
					faceView.setText(HouseDictionary.getFaceName(houseDetail.faceCode));
					faceCode = houseDetail.faceCode;
					String price = houseDetail.price;
					if (!TextUtils.isEmpty(price)) {
						// The server price is in yuan and is shown in units of ten thousand. For
						// example, "1250000" shows as 125, and "1255000" as 125.5.
						priceInput.setText(new BigDecimal(price).movePointLeft(4).stripTrailingZeros().toPlainString());
					}
					areaInput.setText(houseDetail.meterSquare);
					unitNoInput.setText(houseDetail.unitNo);
					floorInput.setText(houseDetail.floor);
					totalFloorInput.setText(houseDetail.totalFloor);
					buildingNoInput.setText(houseDetail.buildingNo);
					roomNoInput.setText(houseDetail.roomNo);
					// --------- 图片相关 ---------
					ArrayList<RentHouseDetail.Pics> pics = houseDetail.pics;

					imgList = new ArrayList<NewHouseBean.ImgList>();
					// Drops the trailing "1" marker added in initViews so the loaded pictures come
					// before it.
					photoPaths.remove(photoPaths.size() - 1);
					for (int i = 0; i < pics.size(); i++) {
						NewHouseBean bean = new NewHouseBean();
						NewHouseBean.ImgList imgListBean = bean.new ImgList();
						RentHouseDetail.Pics pic = pics.get(i);
						imgListBean.imgurl = ImageUrls.getImageUrl(4, false, pic.picId);
						imgListBean.buildingdes = pic.picDescription;

						imgList.add(imgListBean);

						// Each loaded picture adds a display URL, a "load" marker so
						// uploadNextPhoto skips it, and its existing id in uploadedPics, which
						// keeps the three lists aligned by position.
						photoPaths.add(imgListBean.imgurl);
						pendingUploads.add("load");

						PublishLease publishBean = new PublishLease();
						PublishLease.Pics picsBean = publishBean.new Pics();
						picsBean.picId = pic.picId;
						picsBean.description = pic.picDescription;
						uploadedPics.add(picsBean);
					}
					// Re-adds the add cell, then removes it again if that makes ten entries, so a
					// listing with nine pictures shows no add cell.
					photoPaths.add("1");
					if (photoPaths.size() > 9) {
						photoPaths.remove(photoPaths.size() - 1);
					}
					photoAdapter.notifyDataSetChanged();
					// --------- 图片相关 ---------
					houseType = houseDetail.houseType;
					houseTypeView.setText(houseDetail.houseTypeName);
					decoration = houseDetail.decoration;
					decorationView.setText(houseDetail.decorationName);
					houseDescriptionInput.setText(houseDetail.houseDescription);
					eduDescriptionInput.setText(houseDetail.eduDescription);
					decorationDescriptionInput.setText(houseDetail.decorationDescription);
					// Tags
					ArrayList<RentHouseDetail.Tag> tags = houseDetail.tags;
					// Each non-empty tag id ticks the box with the same number; ids outside 1 to 8
					// tick nothing.
					for (int i = 0; i < tags.size(); i++) {
						RentHouseDetail.Tag tag = tags.get(i);
						String tagStr = tag.id;
						if (!TextUtils.isEmpty(tagStr)) {
							int t = Integer.parseInt(tagStr);
							switch (t) {
							case 1:
								checkTag1.setChecked(true);
								break;
							case 2:
								checkTag2.setChecked(true);
								break;
							case 3:
								checkTag3.setChecked(true);
								break;
							case 4:
								checkTag4.setChecked(true);
								break;
							case 5:
								checkTag5.setChecked(true);
								break;
							case 6:
								checkTag6.setChecked(true);
								break;
							case 7:
								checkTag7.setChecked(true);
								break;
							case 8:
								checkTag8.setChecked(true);
								break;
							default:
								break;
							}
						}
					}

				}
			}
		});
		request.execute(viewFinder, new long[] { -1 });
	}

	/**
	 * Binds the form views, routes their clicks to onClick, sets up the photo grid with its
	 * picker, and shapes the bottom buttons from status and auditStatus.
	 */
	private void initViews() {
		setBackButtonVisible(true);
		setTitleBarText(true, "编辑房源");
		viewFinder.id(R.id.submit_button).clicked(SecondhandEditHouseSourceActivity.this);
		commissionInput = (EditText) viewFinder.id(R.id.commission_input).getView();

		communityView = (TextView) viewFinder.id(R.id.community_view).getView();
		communityView.setOnClickListener(this);
		ownerNameInput = (EditText) viewFinder.id(R.id.owner_name_input).getView();
		ownerTelInput = (EditText) viewFinder.id(R.id.owner_tel_input).getView();

		commissionRow = viewFinder.id(R.id.commission_row).getView();
		commissionModeView = (TextView) viewFinder.id(R.id.commission_mode_view).getView();

		// With the "source" flag the commission row is hidden and gets no click handler, so the
		// commission mode can only come from the loaded detail.
		String flag = intent.getStringExtra("flag");
		if ("source".equals(flag)) {
			commissionRow.setVisibility(View.GONE);
		} else {
			commissionRow.setOnClickListener(this);
		}

		viewFinder.id(R.id.apartment_layout_row).clicked(SecondhandEditHouseSourceActivity.this);
		apartmentLayoutView = (TextView) viewFinder.id(R.id.apartment_layout_view).getView();

		commissionLayout = viewFinder.id(R.id.commission_layout).getView();
		commissionUnitView = (TextView) viewFinder.id(R.id.commission_unit_view).getView();

		faceView = (TextView) viewFinder.id(R.id.face_view).getView();
		viewFinder.id(R.id.face_row).clicked(SecondhandEditHouseSourceActivity.this);
		viewFinder.id(R.id.submit_button).clicked(SecondhandEditHouseSourceActivity.this);

		priceInput = (EditText) viewFinder.id(R.id.price_input).getView();
		areaInput = (EditText) viewFinder.id(R.id.area_input).getView();
		unitNoInput = (EditText) viewFinder.id(R.id.unit_no_input).getView();
		floorInput = (EditText) viewFinder.id(R.id.floor_input).getView();
		totalFloorInput = (EditText) viewFinder.id(R.id.total_floor_input).getView();
		buildingNoInput = (EditText) viewFinder.id(R.id.building_no_input).getView();
		roomNoInput = (EditText) viewFinder.id(R.id.room_no_input).getView();

		moreMenuButton = viewFinder.id(R.id.more_menu_button).getView();
		moreMenuButton.setOnClickListener(this);

		houseTypeView = (TextView) viewFinder.id(R.id.house_type_view).getView();
		houseTypeView.setOnClickListener(this);

		decorationView = (TextView) viewFinder.id(R.id.decoration_view).getView();
		decorationView.setOnClickListener(this);

		houseDescriptionInput = (EditText) viewFinder.id(R.id.house_description_input).getView();
		eduDescriptionInput = (EditText) viewFinder.id(R.id.edu_description_input).getView();
		decorationDescriptionInput = (EditText) viewFinder.id(R.id.decoration_description_input).getView();
		photoGrid = (MyGridView) viewFinder.id(R.id.photo_picker_grid).getView();

		// The grid starts with only the add marker "1", so before the detail arrives it shows a
		// single add cell.
		uploadedPics = new ArrayList<PublishLease.Pics>();
		pendingUploads = new ArrayList<String>();
		photoPaths = new ArrayList<String>();
		photoPaths.add("1");
		photoAdapter = new PhotoGridAdapter(this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Only the add cell opens the picker, and only while it exists; tapping a photo,
				// or any cell when nine photos fill the grid, does nothing.
				if ("1".equals(photoPaths.get(photoPaths.size() - 1))) {
					if (position == photoPaths.size() - 1) {
						PhotoPickerDialog dialog = new PhotoPickerDialog(SecondhandEditHouseSourceActivity.this,
								anchorView, false, new PhotoPickerDialog.OnPhotoPickedListener() {

									@Override
									public void onPhotoPicked(File image) {
										ArrayList<String> array = new ArrayList<String>();
										if (image != null) {
											// The grid displays a file URI, while the uploader is
											// given the absolute path of the same file.
											String path = Uri.fromFile(image).toString();
											array.add(path);
											array.add("1");
											// Takes off the "1" marker, appends the new photo and
											// a fresh marker, then drops that marker if the list
											// passes nine, so a full grid has no add cell.
											photoPaths.remove(photoPaths.size() - 1);
											photoPaths.addAll(array);
											if (photoPaths.size() > 9) {
												photoPaths.remove(photoPaths.size() - 1);
											}
											pendingUploads.add(image.getAbsolutePath());
											photoAdapter.notifyDataSetChanged();
										}
									}

									@Override
									public void onPhotosPicked(File[] images) {
										if (images != null && images.length > 0) {
											ArrayList<String> array = new ArrayList<String>();
											for (int i = 0; i < images.length; i++) {
												String path = Uri.fromFile(images[i]).toString();
												array.add(path);
												pendingUploads.add(images[i].getAbsolutePath());
											}
											array.add("1");
											// Same marker swap as for a single photo, with every
											// picked file appended in order before the new marker.
											photoPaths.remove(photoPaths.size() - 1);
											photoPaths.addAll(array);
											if (photoPaths.size() > 9) {
												photoPaths.remove(photoPaths.size() - 1);
											}
											photoAdapter.notifyDataSetChanged();
										}
									}

									@Override
									public void onCancel() {
									}
								});
						// The limit is the number of free slots: three photos plus the add cell
						// give a size of 4, so up to 9 - 3 = 6 more can be picked.
						dialog.setMaxCount(9 - (photoPaths.size() - 1)).show(Gravity.BOTTOM, 0, 0);
					}
				}
			}
		});

		checkTag1 = (CheckBox) viewFinder.id(R.id.check_tag1).getView();
		checkTag2 = (CheckBox) viewFinder.id(R.id.check_tag2).getView();
		checkTag3 = (CheckBox) viewFinder.id(R.id.check_tag3).getView();
		checkTag4 = (CheckBox) viewFinder.id(R.id.check_tag4).getView();
		checkTag5 = (CheckBox) viewFinder.id(R.id.check_tag5).getView();
		checkTag6 = (CheckBox) viewFinder.id(R.id.check_tag6).getView();
		checkTag7 = (CheckBox) viewFinder.id(R.id.check_tag7).getView();
		checkTag8 = (CheckBox) viewFinder.id(R.id.check_tag8).getView();

		viewFinder.id(R.id.manage_save_button).clicked(SecondhandEditHouseSourceActivity.this);
		viewFinder.id(R.id.manage_delete_button).clicked(SecondhandEditHouseSourceActivity.this);
		saleStatusButton = (TextView) viewFinder.id(R.id.manage_off_sell_button).getView();
		saleStatusButton.setOnClickListener(this);
		// The bottom buttons are hidden when auditStatus is "1" and status is "0".
		if ("1".equals(auditStatus) && "0".equals(status)) {
			viewFinder.id(R.id.manage_bottom_container).visibility(View.GONE);
		}
		// The label follows the status: "1" offers pausing, "3" offers resuming; any other status
		// keeps the layout's text.
		if ("1".equals(status)) {
			saleStatusButton.setText("暂停销售");
		} else if ("3".equals(status)) {
			saleStatusButton.setText("恢复销售");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.commission_row:
			ConfirmDialogHelper.showTwoOptions(SecondhandEditHouseSourceActivity.this, "按套计算", "按成交价百分比计算", new ConfirmDialogHelper.OnConfirmListener() {

				@Override
				public void onOptionSelected(int index) {
					// Switching mode clears the amount so a figure typed for one unit is not sent
					// under the other.
					commissionLayout.setVisibility(View.VISIBLE);
					if (index == 0) {
						commissionModeView.setText("按套计算");
						commissionType = "1";
						commissionUnitView.setText("元/套");
						commissionInput.setText("");
					} else {
						commissionModeView.setText("按成交价百分比计算");
						commissionType = "2";
						commissionUnitView.setText("%");
						commissionInput.setText("");
					}
				}
			});
			break;
		case R.id.more_menu_button:
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			} else {
				View contentView = LayoutInflater.from(SecondhandEditHouseSourceActivity.this).inflate(R.layout.view_popup_menu, null);
				PopupWindow popupWindow = new PopupWindow(SecondhandEditHouseSourceActivity.this);
				popupWindow.setContentView(contentView);
				// A background drawable together with focus lets the popup close when touched
				// outside it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);
				popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.showAsDropDown(moreMenuButton);
			}
			break;
		case R.id.community_view:
			intent.setClass(SecondhandEditHouseSourceActivity.this, SelectCommunityActivity.class);
			// Request code 1 is matched in onActivityResult, which stores the chosen community's
			// name and id.
			startActivityForResult(intent, 1);
			break;
		case R.id.apartment_layout_row:
			HouseTypePickerDialog dialog = new HouseTypePickerDialog();
			dialog.show(this, new HouseTypePickerDialog.OnHouseTypeSelectedListener() {
				@Override
				public void onHouseTypeSelected(String desp, int one, int two, int three) {
					apartmentLayoutView.setText(desp);
					// The picker's counts are stored as decimal strings, so choosing 3, 2 and 1
					// sends "3", "2" and "1".
					roomCount = one + "";
					hallCount = two + "";
					bathroomCount = three + "";
				}
			}, new HouseTypePickerDialog.OnCancelListener() {
				@Override
				public void onCancel() {
				}
			});
			break;
		case R.id.face_row:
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

			ConfirmDialogHelper.showList(SecondhandEditHouseSourceActivity.this, directionList, 0,
					new ConfirmDialogHelper.OnItemSelectedListener() {

						@Override
						public void onItemSelected(String item, int position) {
							faceView.setText(item);
							// The code is the one-based position in this list, so 南北 is "1" and 西南
							// is "10"; when loading, HouseDictionary.getFaceName turns a code back
							// into a name.
							faceCode = (position + 1) + "";
						}
					});
			break;
		case R.id.house_type_view:
			ArrayList<String> housesourceList = new ArrayList<String>();
			housesourceList.add("普通住宅");
			housesourceList.add("公寓");
			housesourceList.add("别墅");
			housesourceList.add("四合院");
			housesourceList.add("平房");
			housesourceList.add("其他");
			ConfirmDialogHelper.showList(SecondhandEditHouseSourceActivity.this, housesourceList, 0,
					new ConfirmDialogHelper.OnItemSelectedListener() {

						@Override
						public void onItemSelected(String item, int position) {
							houseTypeView.setText(item);
							// One-based position, so 普通住宅 is "1" and 其他 is "6".
							houseType = (position + 1) + "";
						}
					});
			break;
		case R.id.decoration_view:
			ArrayList<String> decorateList = new ArrayList<String>();
			decorateList.add("精装修");
			decorateList.add("毛坯");
			decorateList.add("普通装修");
			decorateList.add("豪华装修");
			ConfirmDialogHelper.showList(SecondhandEditHouseSourceActivity.this, decorateList, 0,
					new ConfirmDialogHelper.OnItemSelectedListener() {

						@Override
						public void onItemSelected(String item, int position) {
							decorationView.setText(item);
							// One-based position, so 精装修 is "1" and 豪华装修 is "4".
							decoration = (position + 1) + "";
						}
					});
			break;
		case R.id.manage_delete_button:
			// Operation "5" deletes the listing; changeStatus maps it to the request values.
			changeStatus("5", null);
			break;
		case R.id.manage_off_sell_button:
			// A listing with auditStatus "1" and status "2" counts as sold and only gets a toast.
			if ("1".equals(auditStatus) && "2".equals(status)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "房屋已出售");
				break;
			}
			// For status "1", option 1 marks the house sold, while options 0 and 2 pause the sale
			// and send the chosen text as the reason; status "3" resumes the sale, and any other
			// status does nothing.
			if ("1".equals(status)) {
				String textTwo = "已出售";
				ConfirmDialogHelper.showThreeOptions(SecondhandEditHouseSourceActivity.this, "买房已付定金", textTwo, "暂时不卖了",
						new ConfirmDialogHelper.OnConfirmListener() {
							@Override
							public void onOptionSelected(int index) {
								if (index == 1) {
									changeStatus("2", null);
								} else if (index == 0) {
									changeStatus("1", "买房已付定金");
								} else if (index == 2) {
									changeStatus("1", "暂时不卖了");
								}
							}
						});
			} else {
				if ("3".equals(status)) {
					changeStatus("1", null);
				}
			}
			break;
		case R.id.manage_save_button:
			UpdateSale updateSale = new UpdateSale();
			updateSale.propertyId = propertyId;
			// Commission is checked and sent only for user role 5; other roles put no commission
			// into the update.
			if (AppConfig.userRole == 5) {
				updateSale.commissionType = commissionType;
				String meterSquare = commissionInput.getText().toString().trim();
				if (TextUtils.isEmpty(meterSquare)) {
					ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入佣金");
					break;
				} else {
					// A percent entry goes back to a fraction, the inverse of the load step: "50"
					// is sent as "0.5".
					if ("2".equals(commissionType)) {
						float commission = Float.parseFloat(meterSquare);
						commission = commission / 100;
						meterSquare = String.valueOf(commission);
					}
					updateSale.commission = meterSquare;
				}

			}
			// regionId comes from the loaded detail or from the community picker.
			if (TextUtils.isEmpty(regionId)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请选择小区");
				break;
			} else {
				updateSale.regionId = regionId;
			}

			String ownername = ownerNameInput.getText().toString().trim();
			if (TextUtils.isEmpty(ownername)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入业主姓名");
				break;
			} else {
				updateSale.ownerName = ownername;
			}
			String tel = ownerTelInput.getText().toString().trim();
			if (TextUtils.isEmpty(tel)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入业主电话");
				break;
			} else {
				// A non-empty number must also pass HouseDictionary.isPhoneNumber before it is
				// stored.
				if (!HouseDictionary.isPhoneNumber(tel)) {
					ToastUtil.show(SecondhandEditHouseSourceActivity.this, "电话号码格式错误");
					break;
				}
				updateSale.ownerTel = tel;
			}

			// On load the counts are whatever the server returned; after a picker choice they are
			// decimal numbers.
			if (TextUtils.isEmpty(roomCount) || TextUtils.isEmpty(hallCount) || TextUtils.isEmpty(bathroomCount)
					|| "".equals(roomCount) || "".equals(hallCount) || "".equals(bathroomCount)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请选择户型");
				break;
			} else {
				updateSale.apartmentOne = roomCount;
				updateSale.apartmentTwo = hallCount;
				updateSale.apartmentThree = bathroomCount;

			}
			if (TextUtils.isEmpty(faceCode)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请选择朝向");
				break;
			} else {
				updateSale.faceCode = faceCode;
			}

			String price = priceInput.getText().toString().trim();
			if (TextUtils.isEmpty(price)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入价格");
				break;
			} else {
				// Turns the ten-thousand unit back into yuan, so "125" becomes "1250000" and
				// "125.5" becomes "1255000".
				updateSale.price = new BigDecimal(price).movePointRight(4).toPlainString();
			}
			String area = areaInput.getText().toString().trim();
			if (TextUtils.isEmpty(area)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入面积");
				break;
			} else {
				updateSale.meterSquare = area;
			}

			String unitNum = unitNoInput.getText().toString().trim();
			if (TextUtils.isEmpty(unitNum)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入单元号");
				break;
			} else {
				updateSale.unitNo = unitNum;
			}

			String floor = floorInput.getText().toString().trim();
			if (TextUtils.isEmpty(floor)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入所在楼层");
				break;
			} else {
				updateSale.floor = floor;
			}

			String allfloor = totalFloorInput.getText().toString().trim();
			if (TextUtils.isEmpty(allfloor)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入楼层数");
				break;
			} else {
				updateSale.totalFloor = allfloor;
			}
			String code1 = buildingNoInput.getText().toString().trim();
			if (TextUtils.isEmpty(code1)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入楼号");
				break;
			} else {
				updateSale.buildingNo = code1;
			}
			String code = roomNoInput.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入房间号");
				break;
			} else if (photoPaths.size() == 1) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请选择图片");
				break;
			} else {
				updateSale.room = code;
			}

			if (TextUtils.isEmpty(houseType)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请选择房源类型");
				break;
			} else {
				updateSale.houseType = houseType;
			}

			if (TextUtils.isEmpty(decoration)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请选择装修类型");
				break;
			} else {
				updateSale.decoration = decoration;
			}

			// Tags are collected in checkbox order, so ticking boxes 2 and 5 sends ["2", "5"]; at
			// least one tag is required.
			ArrayList<String> array = new ArrayList<String>();
			if (checkTag1.isChecked()) {
				array.add("1");
			}
			if (checkTag2.isChecked()) {
				array.add("2");
			}
			if (checkTag3.isChecked()) {
				array.add("3");
			}
			if (checkTag4.isChecked()) {
				array.add("4");
			}
			if (checkTag5.isChecked()) {
				array.add("5");
			}
			if (checkTag6.isChecked()) {
				array.add("6");
			}
			if (checkTag7.isChecked()) {
				array.add("7");
			}
			if (checkTag8.isChecked()) {
				array.add("8");
			}
			if (array.size() == 0) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请选择房屋标签");
				break;
			}
			updateSale.tags = array;
			// 默认封面图，上传完成后换成第一张图片
			updateSale.headPicId = "6,065f5f29ebe2";

			// The three descriptions are checked last, after the tags and the cover id are set.
			String houseDescription = houseDescriptionInput.getText().toString().trim();
			if (TextUtils.isEmpty(houseDescription)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入房屋情况");
				break;
			} else {
				updateSale.houseDescription = houseDescription;
			}
			String edudescription = eduDescriptionInput.getText().toString().trim();
			if (TextUtils.isEmpty(edudescription)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入学区情况");
				break;
			} else {
				updateSale.eduDescription = edudescription;
			}
			String decorationdescription = decorationDescriptionInput.getText().toString().trim();
			if (TextUtils.isEmpty(decorationdescription)) {
				ToastUtil.show(SecondhandEditHouseSourceActivity.this, "请输入装修情况");
				break;
			} else {
				updateSale.decorationDescription = decorationdescription;
			}
			// All checks have passed; the loading dialog stays up until submitEdit's callback or a
			// failed upload cancels it.
			loadingDialog = LoadingDialog.showLoading(this);
			loadingDialog.setCanceledOnTouchOutside(true);
			// The handler captures this save's updateSale; on any message it attaches the picture
			// ids, makes the first one the cover, and submits.
			uploadHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					updateSale.pics = uploadedPics;
					if (uploadedPics != null && uploadedPics.size() > 0) {
						updateSale.headPicId = uploadedPics.get(0).picId;
					}
					submitEdit(updateSale);
				}
			};
			// Starts the upload chain; photos already on the server are skipped, so a save with no
			// new photos submits at once.
			uploadNextPhoto();
			break;
		}
	}

	/**
	 * Sends the assembled update. The loading dialog is cancelled before the abort check, so it is
	 * closed on every response. Code "1" closes the screen with RESULT_OK; any other code shows
	 * the server's message.
	 */
	private void submitEdit(UpdateSale updateSale2) {
		ApiRequest<BaseResponse> request = ApartmentApi.updateSecondhand(updateSale2);
		request.setCallback(new ResponseCallback<BaseResponse>() {

			@Override
			public void callback(String url, BaseResponse response, ResponseStatus status) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
				if (getAbort()) {
					return;
				} else {
					if (response == null) {
						return;
					} else {
						if (status.getCode() == 200) {
							if ("1".equals(response.code)) {
								ToastUtil.show(SecondhandEditHouseSourceActivity.this, "编辑成功");
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtil.show(SecondhandEditHouseSourceActivity.this, response.message);
							}
						}
					}
				}
			}
		});
		request.execute(viewFinder, new long[] { -1 });
	}

	private void changeStatus(final String operateType, String secondStatus) {
		// Operation "1" flips status between "1" and "3" (pause or resume) with no audit value,
		// "5" sends no status and audit "5" (delete), and "2" sends status "2" (sold). Pausing a
		// status-"1" listing, for example, sends status "3" and the chosen reason.
		String statusParam = "", reason = secondStatus;
		if ("1".equals(operateType)) {
			// The auditStatus field itself is overwritten here, before the request is sent.
			auditStatus = null;
			if ("1".equals(status)) {
				statusParam = "3";
			} else if ("3".equals(status)) {
				statusParam = "1";
			}
		} else if ("5".equals(operateType)) {
			statusParam = null;
			auditStatus = "5";
		} else if ("2".equals(operateType)) {
			statusParam = "2";
			auditStatus = null;
		}
		// Each call shows its own dialog, held in a local so the callback cancels this one on
		// every path, including an abort.
		final LoadingDialog loadingDialogs = LoadingDialog.showLoading(this);
		ApiRequest<BaseResponse> request = ApartmentApi.updateHouseStatus("1", propertyId, statusParam, reason, auditStatus);
		request.setCallback(new ResponseCallback<BaseResponse>() {

			@Override
			public void callback(String url, BaseResponse response, ResponseStatus status) {
				if (getAbort()) {
					loadingDialogs.cancel();
					return;
				}
				if ((response != null) && (status.getCode() == 200)) {
					if ("1".equals(response.code)) {
						ToastUtil.show(SecondhandEditHouseSourceActivity.this, "操作成功");
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.show(SecondhandEditHouseSourceActivity.this, response.message);
					}
				}
				loadingDialogs.cancel();
			}
		});
		request.execute(viewFinder, new long[] { -1 });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only for request code 1 with RESULT_OK, so a cancelled community picker
		// leaves the region unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			CommunityList.Community community = (CommunityList.Community) data.getSerializableExtra("community");
			communityView.setText(community.name);
			regionId = community.id;
		}
	}

	/* 相册选择 Adapter */
	public class PhotoGridAdapter extends BaseAdapter {

		/**
		 * The adapter renders photoPaths directly, so every change to that list must be followed
		 * by notifyDataSetChanged.
		 */
		private LayoutInflater inflater;
		@SuppressWarnings("unused")
		private int lastSelected = -1;
		/**
		 * Shows image_pick when a path is empty and caches decoded images in memory.
		 */
		private ImageOptions displayOptions;

		public PhotoGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			ImageOptions.Builder localBuilder = new ImageOptions.Builder();
			localBuilder.showImageForEmptyUri(R.drawable.image_pick);
			localBuilder.cacheInMemory(true);
			displayOptions = localBuilder.build();
		}

		@Override
		public int getCount() {
			return photoPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return photoPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.grid_item_photo, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.photo_imageview);
			View deleteIcon = view.findViewById(R.id.photo_delete);
			String path = photoPaths.get(position);
			// Only the last cell can be the add cell; it shows the add image and hides its delete
			// icon.
			if (position == photoPaths.size() - 1) {
				if ("1".equals(path)) {
					imageView.setImageResource(R.drawable.tjzp);
					deleteIcon.setVisibility(View.GONE);
				} else {
					ImageLoader.getInstance().displayImage(path, imageView, displayOptions);
				}
			} else {
				ImageLoader.getInstance().displayImage(path, imageView, displayOptions);
			}
			deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A delete removes the same position from the display and pending lists, and
					// from uploadedPics when that list has an entry there. Nine pending entries
					// mean the grid was full with no add cell, so one is appended after the
					// removal.
					if ("1".equals(path)) {
						return;
					} else {
						if (pendingUploads.size() == 9) {
							photoPaths.remove(position);
							photoPaths.add("1");
						} else {
							photoPaths.remove(position);
						}
						notifyDataSetChanged();
						pendingUploads.remove(position);
						if (position < uploadedPics.size()) {
							uploadedPics.remove(position);
						}
					}
				}
			});
			return view;
		}

	}

	/* 上传相片 */
	private void uploadNextPhoto() {
		// Uploads pendingUploads one at a time in order, recursing after each success. "load"
		// entries are skipped without a request, and each uploaded path is replaced by "load" so
		// the list stays aligned with photoPaths. When no entry is left to upload, the handler
		// receives message 100, which submits the edit. On a failed upload the chain stops and the
		// failed path stays in place, so the next save resumes with it while earlier uploads remain
		// in uploadedPics.
		if (pendingUploads != null && pendingUploads.size() > 0) {
			// Finds the first entry not yet uploaded: for ["load", "/a.jpg", "load"] next ends at
			// 1.
			int next = 0;
			while (next < pendingUploads.size() && "load".equals(pendingUploads.get(next))) {
				next++;
			}
			if (next == pendingUploads.size()) {
				if (uploadHandler != null) {
					uploadHandler.sendEmptyMessage(100);
				}
			} else {
				final int index = next;
				String path = pendingUploads.get(index);
				ApiRequest<PostImageResponse> request = ImageUrls.uploadImages(path);
				request.setCallback(new ResponseCallback<PostImageResponse>() {

					@Override
					public void callback(String url, PostImageResponse response, ResponseStatus status) {
						// A null response or a missing fid ends the chain with a toast; the
						// handler gets no message, so no update is sent.
						if (response == null || response.fid == null) {
							loadingDialog.cancel();
							ToastUtil.show(Toast.LENGTH_SHORT, "上传图片失败，网络连接异常！");
						} else {
							PublishLease publish = new PublishLease();
							PublishLease.Pics pics = publish.new Pics();
							pics.picId = response.fid;
							uploadedPics.add(pics);
							// Marking the entry "load" before recursing is what moves the scan
							// forward; without it the same file would be uploaded again.
							pendingUploads.set(index, "load");
							uploadNextPhoto();
						}
					}
				});
				request.execute(viewFinder, new long[] {});
			}
		} else {
			// An empty list means there are no photos at all, so the update is submitted at once.
			uploadHandler.sendEmptyMessage(100);
		}
	}
}
