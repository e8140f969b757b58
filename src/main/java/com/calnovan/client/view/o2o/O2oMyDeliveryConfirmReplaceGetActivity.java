/*
 * Lets the user build and send a collection request. The item origin is picked through
 * O2oDeliveryListActivity, using request code 100, and the category is picked from a popup list
 * loaded with ApiService.getCategories. The picks are held in selectedOrigin and selectedCategory.
 * submit first calls validateInput, which builds collectionRequest only when both picks are set,
 * then sends the request through ApiService.submitCollection with a loading dialog shown until the
 * callback runs. A 200 status with code 1 opens a success popup whose buttons both close the
 * screen; any other result shows a retry toast. The remark row opens the user notice page.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.delivery.CollectionRequest;
import com.calnovan.client.bean.o2o.delivery.ItemOrigin;
import com.calnovan.client.bean.o2o.delivery.OriginCategory;
import com.calnovan.client.bean.o2o.delivery.OriginCategoryListResponse;

import unnamed.ApiRequest;
import unnamed.ApiService;
import unnamed.AppConfig;
import unnamed.ItemRenderer;
import unnamed.LoadingDialog;
import unnamed.PagedListAdapter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * o2o提交代取物品请求
 * 
 */
public class O2oMyDeliveryConfirmReplaceGetActivity extends Activity {
	ViewFinder viewQuery;
	TextView originText;
	TextView categoryText;
	/**
	 * Set from the origin list's result and also sent to that list as the "origin" extra when it
	 * is opened.
	 */
	ItemOrigin selectedOrigin;
	/**
	 * Set when a row in the category popup is tapped, or from a result with request code 200.
	 */
	OriginCategory selectedCategory;
	View originRow;
	View categoryRow;
	Button submitButton;
	PagedListAdapter<OriginCategory> categoryAdapter;
	UserInfo userInfo;
	/**
	 * Stays null until validateInput succeeds; submit treats null as incomplete input.
	 */
	CollectionRequest collectionRequest;
	private LoadingDialog loadingDialog;
	boolean submitted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_my_delivery_confirm_replace_get);
		viewQuery = new ViewFinder(this);
		initTitleBar();
		initViews();
		// bindClicks uses originRow and categoryRow, which initViews looks up, so it must run
		// after it.
		bindClicks();
	}

	private void initTitleBar() {
		new TitleBar(viewQuery, R.string.confirm_replace_get_title).setLeftButton(R.drawable.ico_back,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		// Kept in a field because validateInput copies the phone number from it into the request.
		userInfo = AppConfig.getUserInfo();
		if (userInfo != null) {
			viewQuery.find(R.id.delivery_name).text(userInfo.nickname);
			viewQuery.find(R.id.delivery_phone).text(userInfo.phone_number);
			viewQuery.find(R.id.replace_get_address).text(
					AppConfig.getAccountName());
		}
		originText = viewQuery.find(R.id.item_source).textView();
		categoryText = viewQuery.find(R.id.classification_name).textView();
		originRow = findViewById(R.id.o2o_row_item_origin);
		categoryRow = findViewById(R.id.o2o_row_categories);
		submitButton = viewQuery.find(R.id.btn_submit_confirm_work).button();
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		viewQuery.find(R.id.row_remark).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						O2oMyDeliveryConfirmReplaceGetActivity.this,
						O2oMyDeliveryConfirmUserKnowActivity.class);
				startActivity(intent);
			}
		});

	}

	public void bindClicks() {
		originRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						O2oMyDeliveryConfirmReplaceGetActivity.this,
						O2oDeliveryListActivity.class);
				intent.putExtra("origin", selectedOrigin);
				// Request code 100 is matched in onActivityResult, which reads the chosen origin
				// back from the "origin" extra.
				startActivityForResult(intent, 100);
			}
		});

		categoryRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped row serves only as the anchor for the popup window.
				showCategoryPicker(v);
			}
		});
	}

	/**
	 * Returns at the first missing pick with a toast, without touching collectionRequest. When
	 * both are set, it builds a fresh request with both picks, the phone number (only if user info
	 * was loaded) and status REQUIRING.
	 */
	public void validateInput() {
		if (selectedOrigin == null) {
			ToastUtil.show(this, "请选择物品来源！");
			return;
		}

		if (selectedCategory == null) {
			ToastUtil.show(this, "请选择物品种类！");
			return;
		}

		collectionRequest = new CollectionRequest();
		collectionRequest.item_category = selectedCategory;
		collectionRequest.item_origin = selectedOrigin;
		if (userInfo != null) {
			collectionRequest.phone_number = userInfo.phone_number;
		}
		collectionRequest.collection_status = CollectionRequest.CollectiongStatus.REQUIRING;
	}

	public void submit() {
		// Whether to send is decided by collectionRequest being non-null after validation, not by
		// a return value.
		validateInput();
		if (collectionRequest != null) {
			loadingDialog.show();
			ApiRequest<O2oResponse> request = ApiService
					.submitCollection(collectionRequest);
			request.setCallback(new ResponseCallback<O2oResponse>() {
				@Override
				public void callback(String url, O2oResponse data,
						ResponseStatus status) {
					loadingDialog.cancel();
					// The dialog is cancelled first in every case; data is read only on status
					// 200, and any status or code other than 200 and 1 gives the same retry toast.
					if (status.getStatusCode() == 200) {
						if (data.code == 1) {
							showSuccessPopup();
						} else {
							ToastUtil.show(
									O2oMyDeliveryConfirmReplaceGetActivity.this,
									"请求失败，请重新提交请求！");
						}
					} else {
						ToastUtil.show(
								O2oMyDeliveryConfirmReplaceGetActivity.this,
								"请求失败，请重新提交请求！");
					}
				}
			});
			request.execute(viewQuery, -1L);
		} else {
			ToastUtil.show(this, "请先完善信息！");
		}

	}

	private void showSuccessPopup() {
		// The popup layout is inflated without a parent and shown full screen; originText only
		// supplies the window to attach to.
		RelativeLayout choose_sex = (RelativeLayout) LayoutInflater.from(O2oMyDeliveryConfirmReplaceGetActivity.this).inflate(R.layout.pop_delivery_prompt, null);
		Button dialog_btn_ok = (Button)choose_sex.findViewById(R.id.btn_ok);
		Button dialog_btn_close = (Button)choose_sex.findViewById(R.id.btn_close);
		// Unlike the category picker, this popup is built without the focusable flag.
		final PopupWindow popupWindow_sex = new PopupWindow(choose_sex, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow_sex.showAtLocation(originText, Gravity.BOTTOM, 0, 0);
		// Both buttons dismiss the popup and finish the activity, so the screen closes whichever
		// one is tapped.
		dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow_sex.dismiss();
				finish();
			}
		});
		dialog_btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow_sex.dismiss();
				finish();
			}
		});
		
	}

	/**
	 * Opens a full-screen focusable popup, starts the category request, then builds the list
	 * adapter. The request's callback fills categoryAdapter, so the adapter must exist by the time
	 * the response arrives.
	 */
	public void showCategoryPicker(View view) {
		LinearLayout choose_house = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.pop_select_item, null);
		final PopupWindow popupWindow_sex = new PopupWindow(choose_house,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow_sex.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		loadCategories();
		final ViewFinder categoryFinder = new ViewFinder(this, choose_house);
		new TitleBar(categoryFinder, "选择物品分类").setLeftButton(R.drawable.ico_close,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow_sex.dismiss();
					}
				});
		ListView houseCodeListView = categoryFinder.find(R.id.items_list)
				.listView();
		categoryAdapter = new PagedListAdapter<OriginCategory>(this,
				houseCodeListView, R.layout.o2o_layout_delivery_items_item,
				new ItemRenderer<OriginCategory>() {
					@Override
					public void bindView(final ViewFinder itemFinder,
							final OriginCategory itemInfo, int position,
							View convertView, ViewGroup parent) {
						// Each row shows the category name. Tapping it hides that row's check
						// view, stores the category, writes its name into categoryText and closes
						// the popup.
						itemFinder.find(R.id.item_name).text(itemInfo.name);
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								itemFinder.find(R.id.item_check).hide();
								selectedCategory = itemInfo;
								categoryText.setText(itemInfo.name);
								popupWindow_sex.dismiss();
							}
						});
					}

					@Override
					public String getTitle(OriginCategory unitInfo) {
						return null;
					}
				});
		houseCodeListView.setAdapter(categoryAdapter);
	}

	/**
	 * The adapter is updated only for status 200, code 1 and a non-null list. Any other outcome
	 * just closes the loading dialog and leaves the list as it was.
	 */
	private void loadCategories() {
		loadingDialog.show();
		ApiRequest<OriginCategoryListResponse> request = ApiService
				.getCategories();
		request.setCallback(new ResponseCallback<OriginCategoryListResponse>() {
			@Override
			public void callback(String url, OriginCategoryListResponse data,
					ResponseStatus status) {
				loadingDialog.cancel();
				if (status.getStatusCode() == 200) {
					if (data.code == 1) {
						if (data.data.item_category_list != null) {
							categoryAdapter
									.setData(data.data.item_category_list);
							categoryAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		request.execute(viewQuery, -1L);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK are ignored, keeping the previous pick. The label is
		// updated only when the returned extra is non-null.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				selectedOrigin = (ItemOrigin) data
						.getSerializableExtra("origin");
				if (selectedOrigin != null) {
					originText.setText(selectedOrigin.name);
				}
				break;
			case 200:
				selectedCategory = (OriginCategory) data
						.getSerializableExtra("category");
				if (selectedCategory != null) {
					categoryText.setText(selectedCategory.name);
				}
				break;
			default:
				break;
			}
		}
	}
}
