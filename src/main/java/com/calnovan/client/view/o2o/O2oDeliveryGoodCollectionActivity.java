/*
 * Records a parcel collection, either as a new entry (intent extra "type" 0 or absent) or as
 * confirmation of an existing CollectionItem (type 1, passed as the "collection" extra). The user
 * adds a photo from the camera or gallery, picks an origin in O2oDeliveryListActivity, picks a
 * category from a popup list, and types or scans a waybill number. Confirming runs two requests in
 * order: uploadPhoto sends the image, and only when it returns a file id does submitCollection
 * build and post a CollectionCreate. The loading dialog opened by uploadPhoto stays up across both
 * requests and is cancelled on each exit path of submitCollection or its callback.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.delivery.CollectionCreate;
import com.calnovan.client.bean.o2o.delivery.CollectionItem;
import com.calnovan.client.bean.o2o.delivery.ItemOrigin;
import com.calnovan.client.bean.o2o.delivery.OriginCategory;
import com.calnovan.client.bean.o2o.delivery.OriginCategoryListResponse;
import com.calnovan.client.zxing.MipcaActivityCapture;

import java.io.File;

import unnamed.AppConfig;
import unnamed.ApiService;
import unnamed.ImagePicker;
import unnamed.ImageLoader;
import unnamed.ImageUrls;
import unnamed.ItemRenderer;
import unnamed.ApiRequest;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PagedListAdapter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class O2oDeliveryGoodCollectionActivity extends FragmentActivity {

	private ViewFinder query;
	private PagedListAdapter<OriginCategory> categoryAdapter;
	private ImagePicker imagePicker;
	
	/**
	 * Set only when actionType is 1; its origin, phone and uuid are sent unchanged, while the
	 * waybill comes from the edit field.
	 */
	private CollectionItem editingItem;

	/**
	 * Absolute path of the chosen image; null or empty stops uploadPhoto, and the photo close
	 * button resets it to null.
	 */
	private String photoPath;
	
	/**
	 * 0 creates a new collection and 1 confirms editingItem; it is read from the "type" extra with
	 * default 0 and checked again in submitCollection and its callback.
	 */
	private int actionType;
	private ImageView photoView;
	private View photoContainer;
	private View photoPlaceholder;

	private TextView originText;
	private TextView categoryText;
	private EditText waybillEdit;
	private EditText phoneEdit;
	/**
	 * Set from the origin list result; it is required when actionType is 0 and is passed back to
	 * the list so that screen can mark the current choice.
	 */
	private ItemOrigin origin;
	/**
	 * Optional; chosen in the category popup and sent only for new collections.
	 */
	private OriginCategory category;
	private LoadingDialog loadingDialog;
	
	private View rootView;
	/**
	 * File id returned by the photo upload, stored just before submitCollection runs.
	 */
	private String uploadedImageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both layouts must contain the same view ids, because initViews and setupListeners look
		// them up whichever layout is used.
		if (AppConfig.isTablet)
			setContentView(R.layout.activity_o2o_delivery_good_collection_tab);
		else
			setContentView(R.layout.activity_o2o_delivery_good_collection);
		
		rootView = findViewById(R.id.root_view);

		query = new ViewFinder(this);

		Intent intent = getIntent();
		actionType = intent.getIntExtra("type", 0);

		initTitleBar();
		initViews();

		// type 1: confirming an existing collection
		if (actionType == 1) {
			editingItem = (CollectionItem) intent.getSerializableExtra("collection");
			originText.setText(editingItem.item_origin.name);
			categoryText.setText(editingItem.item_category.name);
			waybillEdit.setText(editingItem.waybill_num);
			phoneEdit.setText(editingItem.phone_number);
		}

		setupListeners();
	}

	private void initTitleBar() {
		new TitleBar(query, "物品收取")
				.setLeftButton(R.drawable.img_back, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}

	private void initViews() {
		waybillEdit = query.id(R.id.waybill_edit).getEditText();
		phoneEdit = query.id(R.id.phone).getEditText();
		originText = query.id(R.id.origin_deadline).getTextView();
		categoryText = query.id(R.id.category_deadline).getTextView();
		
		photoContainer = query.id(R.id.photo_container).getView();
		photoPlaceholder = query.id(R.id.photo_placeholder).getView();
		photoView = query.id(R.id.photo).getImageView();
		
		loadingDialog = new LoadingDialog(this);
	}

	public void setupListeners() {
		// The picker is rebuilt on each tap, and a picked file that exists replaces any earlier
		// photo and swaps the placeholder for the preview. Multi-file results are ignored.
		query.id(R.id.action_camera).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagePicker = new ImagePicker(O2oDeliveryGoodCollectionActivity.this, rootView,
						new ImagePicker.Callback() {
					@Override
					public void onFilesSelected(File[] files) {
					}

					@Override
					public void onFileSelected(File file) {
						if (file.exists()) {
							photoPath = file.getAbsolutePath();
							ImageLoader.getInstance().display(Uri.fromFile(new File(photoPath)).toString(), photoView);
							photoContainer.setVisibility(View.VISIBLE);
							photoPlaceholder.setVisibility(View.GONE);
						}
					}

					@Override
					public void onCancel() {
						Logger.info("infe", "onCancel()");
					}
				});

				// Size limits passed to the picker: 1024 wide, 720 high.
				imagePicker.setMaxWidth(1024);
				imagePicker.setMaxHeight(720);
				imagePicker.cameraOption().show(Gravity.BOTTOM, 0, 0, 0);
			}
		});

		// Same handling as the camera button, but it opens the gallery option.
		query.id(R.id.action_gallery).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagePicker = new ImagePicker(O2oDeliveryGoodCollectionActivity.this, rootView,
						new ImagePicker.Callback() {
					@Override
					public void onFilesSelected(File[] files) {
					}

					@Override
					public void onFileSelected(File file) {
						if (file.exists()) {
							photoPath = file.getAbsolutePath();
							ImageLoader.getInstance().display(Uri.fromFile(new File(photoPath)).toString(), photoView);
							photoContainer.setVisibility(View.VISIBLE);
							photoPlaceholder.setVisibility(View.GONE);
						}
					}
					@Override
					public void onCancel() {
						Logger.info("infe", "onCancel()");
					}
				});

				imagePicker.setMaxWidth(1024);
				imagePicker.setMaxHeight(720);
				imagePicker.galleryOption().show(Gravity.BOTTOM, 0, 0, 0);
			}
		});

		query.id(R.id.action_qrcode).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(O2oDeliveryGoodCollectionActivity.this, MipcaActivityCapture.class);
				// Request code 3 is matched in onActivityResult, which writes the scanned text
				// into the waybill field.
				startActivityForResult(intent, 3);
			}
		});
		
		query.id(R.id.origin_layout).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(O2oDeliveryGoodCollectionActivity.this, O2oDeliveryListActivity.class);
				// Request code 100; the current origin is passed along so the list can show it as
				// selected.
				intent.putExtra("origin", origin);
				startActivityForResult(intent, 100);
			}
		});

		query.id(R.id.category_layout).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCategoryPopup(v);
			}
		});

		query.id(R.id.photo_close).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoContainer.setVisibility(View.GONE);
				photoPlaceholder.setVisibility(View.VISIBLE);
				photoPath = null;
			}
		});

		// Confirmation starts with the upload, so no other field is checked before the photo is
		// sent.
		query.id(R.id.comfirmation).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadPhoto();
			}
		});

	}

	/**
	 * Shows a full-screen focusable popup that reuses the origin list layout, fetches categories
	 * each time it opens and builds a fresh adapter. Tapping a row stores it in category, shows
	 * its name and dismisses the popup; the close button dismisses without changing the choice.
	 */
	public void showCategoryPopup(View view) {
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_o2o_delivery_list, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		
		// The request is issued before categoryAdapter is reassigned below; the callback reads the
		// field only when it runs.
		loadCategories();
		
		final ViewFinder categoryQuery = new ViewFinder(this, contentView);
		new TitleBar(categoryQuery, "选择物品种类")
				.setLeftButton(R.drawable.img_close, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
					}
				});
		final ListView categoryListView = categoryQuery.id(R.id.list).getListView();
		categoryAdapter = new PagedListAdapter<OriginCategory>(this, categoryListView,
				R.layout.o2o_delivery_origin_item, new ItemRenderer<OriginCategory>() {
					@Override
					public String getLabel(OriginCategory item) {
						return null;
					}

					@Override
					public void render(final ViewFinder aq,
							final OriginCategory itemInfo,
							int position, View convertView, ViewGroup parent) {
						aq.id(R.id.origin_name).setText(itemInfo.name);

						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								aq.id(R.id.selection).hide();
								category = itemInfo;
								categoryText.setText(itemInfo.name);
								popupWindow.dismiss();
							}
						});
					}
				});
		categoryListView.setAdapter(categoryAdapter);
	}
	
	/**
	 * Fills categoryAdapter only when the HTTP status is 200, the body code is 1 and the list is
	 * non-null. Any other outcome just closes the dialog and leaves the list as it was.
	 */
	private void loadCategories() {
		loadingDialog.show();
		ApiRequest<OriginCategoryListResponse> request = ApiService.fetchCategories();
		
		request.setCallback(new ResponseCallback<OriginCategoryListResponse>() {
			@Override
			public void callback(String url, OriginCategoryListResponse result,
					ResponseStatus status) {
				loadingDialog.cancel();
				if (status.getCode() == 200) {
					if (result.code == 1) {
						if (result.data.item_category_list != null) {
							categoryAdapter.setItems(result.data.item_category_list);
							categoryAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		
		request.execute(query, new long[] { -1 });
	}
	
	// the photo is uploaded first; the collection is submitted with the returned file id
	private void uploadPhoto() {
		// A null or empty path stops here with a toast, before the dialog is shown.
		if (TextUtils.isEmpty(photoPath)) {
			ToastUtil.show(Toast.LENGTH_SHORT, "请选择图片！");
		} else {
			loadingDialog.show();

			ImageUrls.uploadImages(photoPath)
					.setCallback(new ResponseCallback<PostImageResponse>() {

						@Override
						public void callback(String url, PostImageResponse response,
								ResponseStatus status) {
							// Success is judged only by a non-null response with a non-null fid,
							// and the HTTP status is not checked. The dialog stays open into
							// submitCollection.
							if (response != null && response.fid != null) {
								uploadedImageId = response.fid;
								submitCollection();
							} else {
								loadingDialog.cancel();
								ToastUtil.show(Toast.LENGTH_SHORT, "上传图片失败！");
							}
						}
					}).execute(query);
		}
	}

	/**
	 * Builds the request body for the current mode, validates it and posts it with status
	 * WUYE_SIGNED in both modes. Each validation failure cancels the dialog that uploadPhoto
	 * opened and returns without posting.
	 */
	private void submitCollection() {
		CollectionCreate collection = new CollectionCreate();

		if (actionType == 0) {
			// The origin is checked only here, after the photo has already been uploaded.
			if (origin == null) {
				loadingDialog.cancel();
	            ToastUtil.show(this, "请选择货物来源！");
	            return;
			}
			collection.item_origin = origin;
			collection.collection_status = CollectionCreate.CollectiongStatus.WUYE_SIGNED;
			collection.phone_number = phoneEdit.getText().toString();
			// Image and category are set only when present, while the phone is taken as typed and
			// may be empty.
			if (!TextUtils.isEmpty(uploadedImageId)) {
				collection.image = uploadedImageId;
			}
			if (category != null) {
				collection.item_category = category;
			}
			collection.waybill_num = waybillEdit.getText().toString();

			if (TextUtils.isEmpty(collection.waybill_num)) {
				loadingDialog.cancel();
				ToastUtil.show(this, "单号不能为空！");
				return;
			}
		} else if (actionType == 1) {
			// Origin, phone and uuid come from the item being confirmed, so edits to the phone
			// field are not sent in this mode, and no category is sent.
			collection.item_origin = editingItem.item_origin;
			collection.collection_status = CollectionCreate.CollectiongStatus.WUYE_SIGNED;
			collection.phone_number = editingItem.phone_number;
			collection.uuid = editingItem.uuid;
			collection.waybill_num = waybillEdit.getText().toString();
			if (TextUtils.isEmpty(collection.waybill_num)) {
				loadingDialog.cancel();
				ToastUtil.show(this, "单号不能为空！");
				return;
			}
			if (!TextUtils.isEmpty(uploadedImageId)) {
				collection.image = uploadedImageId;
			}
		}

		ApiRequest<O2oResponse> request = ApiService.createCollection(collection);

		request.setCallback(new ResponseCallback<O2oResponse>() {
			@Override
			public void callback(String url, O2oResponse result,
					ResponseStatus status) {
				loadingDialog.cancel();
				// The screen finishes only when the status is 200 and the body code is 1. A 200
				// with another code closes the dialog and keeps the screen without a message, and
				// any other status shows a retry toast.
				if (status.getCode() == 200) {
					if (result.code == 1) {
						finish();
						if (actionType == 0) {
							ToastUtil.show(O2oDeliveryGoodCollectionActivity.this, "添加代收成功！");
						}
						else if (actionType == 1) {
							ToastUtil.show(O2oDeliveryGoodCollectionActivity.this, "确认收货成功！");
						}
					}
				} else {
					ToastUtil.show(O2oDeliveryGoodCollectionActivity.this, "提交失败，请再来一次！");
				}
			}
		});

		request.execute(query, new long[]{-1L});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, including a back press in either child screen, are ignored
		// and not passed to super.
		if (resultCode == Activity.RESULT_OK) {
			// 100: origin chosen from the origin list
			if (requestCode == 100) {
				origin = (ItemOrigin) data.getSerializableExtra("origin");
				if (origin != null) {
					originText.setText(origin.name);
				}
			}
			// 3: waybill number scanned
			if (requestCode == 3) {
				String code = data.getStringExtra("code");
				// The scanner reports failure with the literal "failed" in the "code" extra; any
				// other value, including null, is written to the waybill field.
				if ("failed".equals(code)) {
					ToastUtil.show(this, "扫码失败！");
				} else {
					waybillEdit.setText(code);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
