/*
 * Lets the user finish a rental listing that arrives in the intent as a PublishLease, attach up to
 * nine photos, and either publish it (user type 5) or entrust it (any other type). The photo grid
 * and localPaths share order: each picked file is appended to both, and a delete removes the same
 * index from each. Pressing submit validates the form and copies localPaths into pendingPaths.
 * uploadImages then uploads the files one at a time, and the last success posts a message to
 * uploadHandler. That handler attaches the collected picture ids and calls submitLease, whose
 * success callback sets result 1 and closes the screen.
 */
package com.calnovan.client.view.apartment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.PublishLease;
import com.calnovan.client.view.AdActivity;
import com.calnovan.client.view.o2o.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApartmentApi;
import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.ConfirmDialogHelper;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.PhotoPickerDialog;
import unnamed.ToastUtil;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.ImageLoader;

public class RentHouseAddSourceActivity extends ApartmentBaseActivity implements View.OnClickListener {

	/**
	 * Comes from the "publishLease" intent extra in onCreate; submit writes the chosen fields into
	 * this same object before sending it.
	 */
	private PublishLease publishLease;
	/**
	 * Holds the 1-based index of the chosen dialog item as a string; it stays null until the user
	 * picks one, and submit refuses to proceed while it is empty.
	 */
	private String houseType;
	private String decoration;
	private PhotoAdapter photoAdapter;
	/**
	 * Is "2" while the toggle is checked and "3" otherwise; the default "2" is what gets sent if
	 * the toggle is never changed.
	 */
	private String sourceType = "2";

	ViewFinder viewFinder;
	private Intent intent;
	/**
	 * Used as the anchor view that the photo picker popup is shown against.
	 */
	private View anchorView;
	private View inflatedView;
	private TextView houseTypeView, decorateView, submitView;
	private MyGridView photoGrid;

	private ToggleButton sourceTypeToggle;

	private CheckBox tagCheckBox1, tagCheckBox2, tagCheckBox3;
	private CheckBox facilityCheckBox1, facilityCheckBox2, facilityCheckBox3, facilityCheckBox4, facilityCheckBox5, facilityCheckBox6,
			facilityCheckBox7, facilityCheckBox8, facilityCheckBox9, facilityCheckBox10;
	private CheckBox agreementCheckBox;
	private View housingSection;
	private EditText descriptionEdit;

	// Shown items; "1" marks the add-photo placeholder at the end
	private List<String> photoPaths;
	/**
	 * Holds the picture ids returned by the server, in upload order; it is emptied before each
	 * submit and again when an upload fails.
	 */
	private ArrayList<PublishLease.Pics> uploadedPics;
	/**
	 * Holds the absolute file paths of the picked images, in the same order as the photo entries
	 * in photoPaths that come before the placeholder.
	 */
	private List<String> localPaths;
	private List<String> pendingPaths;
	private LoadingDialog progressDialog;
	/**
	 * Created anew on each submit; it receives the message sent when the upload chain finishes.
	 */
	private Handler uploadHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apartment_rent_add_source);
		viewFinder = new ViewFinder(this);
		intent = getIntent();
		anchorView = findViewById(R.id.rl_apartment_rent_add_source_all);
		inflatedView = LayoutInflater.from(this).inflate(R.layout.apartment_rent_add_source, null);
		publishLease = (PublishLease) intent.getSerializableExtra("publishLease");
		initViews();
	}

	private void submitLease(PublishLease p) {
		ApiRequest<BaseResponse> request = ApartmentApi.publishLease(p);
		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url, Object json, ResponseStatus status) {
				handleSubmitResponse(url, (BaseResponse) json, status);
			}

			public void handleSubmitResponse(String url, BaseResponse baseResponse, ResponseStatus responseStatus) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				submitView.setClickable(true);
				// The submit button is re-enabled above before this check, so an aborted request,
				// a null body or a non-200 status still lets the user press submit again.
				if (getAbort() || baseResponse == null || responseStatus.getCode() != 200) {
					return;
				}
				// Only the code "1" counts as success. Any other code shows the server's message
				// and keeps the form open so the user can edit it and resend.
				if ("1".equals(baseResponse.code)) {
					if (AppConfig.userType == 5) {
						ToastUtil.show(RentHouseAddSourceActivity.this, "发布成功");
					} else {
						ToastUtil.show(RentHouseAddSourceActivity.this, "委托成功");
					}
					// Result code 1 tells the calling screen that the listing was accepted.
					RentHouseAddSourceActivity.this.setResult(1);
					RentHouseAddSourceActivity.this.finish();
				} else {
					ToastUtil.show(RentHouseAddSourceActivity.this, baseResponse.message);
				}
			}
		});
		request.execute(viewFinder, new long[]{-1L});
	}

	private void initViews() {
		setBackButtonVisible(true);

		houseTypeView = (TextView) viewFinder.id(R.id.tv_apartment_rent_add_source_house_type_select).getView();
		houseTypeView.setOnClickListener(this);
		decorateView = (TextView) viewFinder.id(R.id.tv_apartment_rent_add_source_decorate).getView();
		decorateView.setOnClickListener(this);
		submitView = (TextView) viewFinder.id(R.id.tv_apartment_rent_add_source_submit).getView();
		housingSection = viewFinder.id(R.id.ll_apartment_rent_add_source_housing).getView();
		// User type 5 publishes directly, so the housing section is hidden. The same check decides
		// later whether the description or the agreement is required.
		if (AppConfig.userType == 5) {
			submitView.setText("发布房源");
			housingSection.setVisibility(View.GONE);
			setTitleBarText(true, "发布房源-租房");
		} else {
			submitView.setText("委托房源");
			setTitleBarText(true, "委托房源-租房");
		}
		submitView.setOnClickListener(this);
		descriptionEdit = (EditText) viewFinder.id(R.id.et_apartment_rent_add_source_description).getView();
		viewFinder.id(R.id.ll_apartment_rent_add_source_photo).clicked(this);
		photoGrid = (MyGridView) viewFinder.id(R.id.gv_photo).getView();

		uploadedPics = new ArrayList<PublishLease.Pics>();
		localPaths = new ArrayList<String>();
		photoPaths = new ArrayList<String>();
		// Seeds the grid with only the add-photo tile, so the first tap on the grid opens the
		// picker.
		photoPaths.add("1");
		photoAdapter = new PhotoAdapter(this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a tap on the trailing placeholder opens the picker. Taps on photos do
				// nothing, and when nine photos fill the grid there is no placeholder, so no tap
				// matches.
				if ("1".equals(photoPaths.get(photoPaths.size() - 1)) && position == photoPaths.size() - 1) {
					PhotoPickerDialog dialog = new PhotoPickerDialog(RentHouseAddSourceActivity.this, anchorView, false, new PhotoPickerDialog.Listener() {

						@Override
						public void onFileSelected(File file) {
							List<String> paths = new ArrayList<String>();
							if (file != null) {
								String filePath = Uri.fromFile(file).toString();
								paths.add(filePath);
								paths.add("1");
								// The old placeholder is removed and a new one is appended after
								// the new photo. For example, with 8 photos plus the tile (size
								// 9), adding one gives size 10, and the tile is then dropped,
								// leaving 9 photos.
								photoPaths.remove(photoPaths.size() - 1);
								photoPaths.addAll(paths);
								if (photoPaths.size() > 9) {
									photoPaths.remove(photoPaths.size() - 1);
								}
								localPaths.add(file.getAbsolutePath());
								photoAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFilesSelected(File[] files) {
							if (files == null || files.length <= 0) {
								return;
							}
							List<String> paths = new ArrayList<String>();
							// Each file is added to both lists in the same order, keeping
							// localPaths aligned with the photo entries in the grid.
							for (int i = 0; i < files.length; i++) {
								String filePath = Uri.fromFile(files[i]).toString();
								paths.add(filePath);
								localPaths.add(files[i].getAbsolutePath());
							}
							paths.add("1");
							photoPaths.remove(photoPaths.size() - 1);
							photoPaths.addAll(paths);
							// Only the trailing placeholder is trimmed here. The picker's max
							// count keeps the number of photos at nine or fewer.
							if (photoPaths.size() > 9) {
								photoPaths.remove(photoPaths.size() - 1);
							}
							photoAdapter.notifyDataSetChanged();
						}

						@Override
						public void onCancel() {
						}
					});
					// Here the last entry is the placeholder, so size-1 is the photo count. With 3
					// photos (size 4) the user may pick up to 6 more.
					dialog.setMaxCount(9 - (photoPaths.size() - 1)).showAtLocation(Gravity.BOTTOM, 0, 0);
				}
			}
		});

		sourceTypeToggle = (ToggleButton) viewFinder.id(R.id.tb_apartment_rent_add_source_type).getView();
		sourceTypeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sourceType = "2";
				} else {
					sourceType = "3";
				}
			}
		});

		// Submit maps the three tag boxes to the fixed ids "19" to "21", and the ten facility
		// boxes to "9" to "18" in box order.
		tagCheckBox1 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_tag1).getView();
		tagCheckBox2 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_tag2).getView();
		tagCheckBox3 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_tag3).getView();
		facilityCheckBox1 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_facility1).getView();
		facilityCheckBox2 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_facility2).getView();
		facilityCheckBox3 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_facility3).getView();
		facilityCheckBox4 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_facility4).getView();
		facilityCheckBox5 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_facility5).getView();
		facilityCheckBox6 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_facility6).getView();
		facilityCheckBox7 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_facility7).getView();
		facilityCheckBox8 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_facility8).getView();
		facilityCheckBox9 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_facility9).getView();
		facilityCheckBox10 = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_facility10).getView();
		// Both links open their page in AdActivity. They do not change any form state.
		viewFinder.id(R.id.link_apartment_rent_add_source_facility).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdActivity.start(RentHouseAddSourceActivity.this, "http://www.portal.example/new/html/2015/Relatedprotocol_0722/154.html");
			}
		});
		agreementCheckBox = (CheckBox) viewFinder.id(R.id.cb_apartment_rent_add_source_agreement).getView();
		viewFinder.id(R.id.ll_apartment_rent_add_source_agreement).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdActivity.start(RentHouseAddSourceActivity.this, "http://www.portal.example/new/html/2015/Relatedprotocol_0716/136.html");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_apartment_rent_add_source_house_type_select:
				ArrayList<String> list = new ArrayList<String>();
				list.add("普通住宅");
				list.add("公寓");
				list.add("别墅");
				list.add("四合院");
				list.add("平房");
				list.add("其他");
				ConfirmDialogHelper.show(this, list, 0, new ConfirmDialogHelper.Listener() {
					@Override
					public void onItemSelected(String item, int position) {
						houseTypeView.setText(item);
						// The list position is stored 1-based, so picking the third entry stores
						// "3".
						houseType = position + 1 + "";
					}
				});
				break;
			case R.id.tv_apartment_rent_add_source_decorate:
				ArrayList<String> decorateList = new ArrayList<String>();
				decorateList.add("精装修");
				decorateList.add("毛坯");
				decorateList.add("普通装修");
				decorateList.add("豪华装修");
				ConfirmDialogHelper.show(this, decorateList, 0, new ConfirmDialogHelper.Listener() {
					@Override
					public void onItemSelected(String item, int position) {
						decorateView.setText(item);
						// Decoration uses the same 1-based mapping; the second entry becomes "2".
						decoration = position + 1 + "";
					}
				});
				break;
			case R.id.tv_apartment_rent_add_source_submit:
				// Checks run in a fixed order: photos, house type, decoration, tags, facilities,
				// description, then agreement. The first failure shows a toast and returns, but
				// fields already copied into publishLease stay set.
				if (localPaths.size() == 0) {
					ToastUtil.show(this, "请选择图片");
					return;
				}
				if (TextUtils.isEmpty(houseType)) {
					ToastUtil.show(this, "请选择房源类型");
					return;
				} else {
					publishLease.houseType = houseType;
				}
				if (TextUtils.isEmpty(decoration)) {
					ToastUtil.show(this, "请选择装修类型");
					return;
				} else {
					publishLease.decoration = decoration;
				}
				ArrayList<String> tags = new ArrayList<String>();
				if (tagCheckBox1.isChecked()) {
					tags.add("19");
				}
				if (tagCheckBox2.isChecked()) {
					tags.add("20");
				}
				if (tagCheckBox3.isChecked()) {
					tags.add("21");
				}
				// At least one tag must be checked; the tag list replaces any previous value on
				// publishLease.
				if (tags.size() == 0) {
					ToastUtil.show(this, "请选择房屋标签");
					return;
				} else {
					publishLease.tags = tags;
				}
				publishLease.sourceType = sourceType;

				ArrayList<String> facilities = new ArrayList<String>();
				if (facilityCheckBox1.isChecked()) {
					facilities.add("9");
				}
				if (facilityCheckBox2.isChecked()) {
					facilities.add("10");
				}
				if (facilityCheckBox3.isChecked()) {
					facilities.add("11");
				}
				if (facilityCheckBox4.isChecked()) {
					facilities.add("12");
				}
				if (facilityCheckBox5.isChecked()) {
					facilities.add("13");
				}
				if (facilityCheckBox6.isChecked()) {
					facilities.add("14");
				}
				if (facilityCheckBox7.isChecked()) {
					facilities.add("15");
				}
				if (facilityCheckBox8.isChecked()) {
					facilities.add("16");
				}
				if (facilityCheckBox9.isChecked()) {
					facilities.add("17");
				}
				if (facilityCheckBox10.isChecked()) {
					facilities.add("18");
				}
				// At least one facility must be checked, just as with tags.
				if (facilities.size() == 0) {
					ToastUtil.show(this, "请选择房屋设施");
					return;
				} else {
					publishLease.facilities = facilities;
				}

				// The description is trimmed. Only user type 5 must enter one; for other users an
				// empty string is sent.
				String description = descriptionEdit.getText().toString().trim();
				if (AppConfig.userType == 5 && TextUtils.isEmpty(description)) {
					ToastUtil.show(this, "请输入房屋情况");
					return;
				} else {
					publishLease.houseDescription = description;
				}

				// Only non-type-5 users must accept the agreement; type 5 skips this check.
				if (AppConfig.userType != 5) {
					if (!agreementCheckBox.isChecked()) {
						ToastUtil.show(this, "请同意协议内容");
						return;
					}
				}

				progressDialog = LoadingDialog.create(this);
				progressDialog.setCanceledOnTouchOutside(true);
				// Runs once every pending file has uploaded. The first uploaded picture becomes
				// headPicId, and then the lease is sent.
				uploadHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						submitView.setClickable(true);
						publishLease.pics = uploadedPics;
						if (uploadedPics != null && uploadedPics.size() > 0) {
							publishLease.headPicId = uploadedPics.get(0).picId;
						}

						submitLease(publishLease);
					}
				};
				// Uploading removes entries from this copy, so working on a copy leaves
				// localPaths, which still mirrors the grid, untouched.
				pendingPaths = new ArrayList<String>(localPaths);
				uploadedPics.clear();
				uploadImages();
				// Submit stays disabled while uploading so a second press cannot start a parallel
				// chain; a failure or the final response re-enables it.
				submitView.setClickable(false);
				break;
			default:
				break;
		}
	}

	// Uploads the local images one after another, then signals the handler
	private void uploadImages() {
		// upList is a copy of localPaths taken at submit. Each successful upload removes its entry
		// from the copy.
		final List<String> upList = pendingPaths;
		if (upList != null && upList.size() > 0) {
			// Each call uploads only the head of the list. The chain moves on from the callback,
			// so uploads run one at a time in order.
			String[] str = new String[]{upList.get(0)};
			ImageUrls.upload(str).setCallback(new ResponseCallback() {
				@Override
				public void callback(String url, Object json, ResponseStatus status) {
					handleUploadResponse(url, (PostImageResponse) json, status);
				}

				public void handleUploadResponse(String url, PostImageResponse response, ResponseStatus status) {
					// A response counts as success only if it is non-null and carries a fid.
					// Anything else takes the failure branch.
					if (response != null && response.fid != null) {
						PublishLease.Pics pics = new PublishLease().new Pics();
						pics.picId = response.fid;
						uploadedPics.add(pics);
						// The head is removed only after a success. After two of three uploads,
						// for example, one path remains and the next call uploads it.
						upList.remove(0);
						if (upList.size() == 0) {
							if (uploadHandler != null) {
								uploadHandler.sendEmptyMessage(100);
							}
						} else {
							uploadImages();
						}
					} else {
						// A failure stops the chain and discards the ids collected so far. The
						// next submit copies localPaths again and uploads every photo from the
						// start.
						progressDialog.cancel();
						uploadedPics.clear();
						submitView.setClickable(true);
						ToastUtil.show(Toast.LENGTH_SHORT, "上传图片失败，网络连接异常！");
					}
				}
			}).execute(viewFinder, new long[0]);
		} else {
			// An empty list signals completion at once. Submit rejects an empty localPaths, so a
			// chain started there reaches this branch only if pendingPaths is emptied some other
			// way.
			uploadHandler.sendEmptyMessage(100);
		}
	}

	public class PhotoAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private LayoutInflater inflater;
		private ImageOptions imageOptions;

		public PhotoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			imageOptions = new ImageOptions.Builder().showImageForEmptyUri(R.drawable.img_default).cacheInMemory(true).build();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.photo_image_item, null);
			ImageView photo = (ImageView) view.findViewById(R.id.iv_photo);
			View del = view.findViewById(R.id.tv_del);
			final String path = photoPaths.get(position);
			// The placeholder can only be the last item. It shows the add icon and hides the
			// delete control; every other entry loads its URI through the image loader.
			if (position == photoPaths.size() - 1) {
				if ("1".equals(path)) {
					photo.setImageResource(R.drawable.ico_add_important_info);
					del.setVisibility(View.GONE);
				} else {
					ImageLoader.getInstance().displayImage(path, photo, imageOptions);
				}
			} else {
				ImageLoader.getInstance().displayImage(path, photo, imageOptions);
			}
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"1".equals(path)) {
						// With nine photos there is no placeholder, so one is added back
						if (localPaths.size() == 9) {
							photoPaths.remove(position);
							photoPaths.add("1");
						} else {
							photoPaths.remove(position);
						}
						notifyDataSetChanged();
						// The same index is removed from localPaths because its entries share
						// order with the grid's photo entries.
						localPaths.remove(position);
					}
				}
			});
			return view;
		}
	}
}
