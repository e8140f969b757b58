/*
 * Shows one merchant's details, taking the merchant from the intent or fetching it by uuid behind
 * a loading dialog that offers a retry. showMerchant fills in the texts, a cover image and an
 * image grid; tapping a grid image opens a zoom view. In wuye mode a status picker stores the
 * chosen index in the saleStatus field. The OK button sends an audit request only when that choice
 * differs from the merchant's current status.
 */
package com.calnovan.client.view.around;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.Merchant;
import com.calnovan.client.bean.o2o.MerchantResponse;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.view.CommonImgZoomActivity;
import com.calnovan.client.widget.LoadingDialog;

import java.util.Arrays;

import unnamed.ApiRequest;
import unnamed.AppUtils;
import unnamed.CallDialog;
import unnamed.DensityUtil;
import unnamed.EventBusHelper;
import unnamed.GridAdapter;
import unnamed.HomeApi;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ItemRenderer;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.SelectItem;
import unnamed.SelectMenu;
import unnamed.ToastUtil;
import unnamed.TitleBar;
import unnamed.ViewFinder;
import unnamed.ImageUrls;

public class AroundShopDetailActivity extends Activity {

	private final static String TAG = AroundShopDetailActivity.class
			.getSimpleName();
	private ViewFinder contentHolder;
	private ApiRequest<MerchantResponse> merchantRequest;
	private GridAdapter<String> imageAdapter;
	private GridView imageGrid;
	private ImageOptions defaultImage;
	private ImageOptions coverImage;

	long merchantUuid;
	Merchant merchant;
	boolean isWuye;
	int saleStatus;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, which is why this
		// call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.around_shop_detail);

		this.contentHolder = new ViewFinder(this);

		initViews(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		EventBusHelper.getInstance().unregister(this);
		super.onDestroy();
	}

	private void initViews(Bundle savedInstanceState) {

		// The uuid falls back to -1 when the extra is missing. It is used only when the fetch path
		// in loadMerchant runs.
		merchantUuid = getIntent().getLongExtra("uuid", -1);
		merchant = (Merchant) getIntent().getSerializableExtra("merchant");
		isWuye = getIntent().getBooleanExtra("bWuye", false);

		new TitleBar(contentHolder, R.string.title_activity_around_shop_detail)
				.setLeftButton(R.drawable.ic_nav_back,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
		contentHolder.findView(R.id.around_deatil_xq_but).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		contentHolder.findView(R.id.around_deatil_jl_but).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		contentHolder.findView(R.id.around_deatil_call_but).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The merchant is read when the button is clicked, so a merchant that was
						// loaded later is picked up.
						if (!TextUtils.isEmpty(merchant.phone)) {
							new CallDialog(AroundShopDetailActivity.this,
									merchant.phone).show();
						}
					}
				});

		// Without a merchant extra, the content is filled in by the load callback. With the extra,
		// it is filled in by the showMerchant call further down.
		if (merchant == null) {
			loadingDialog = (LoadingDialog) contentHolder.findView(
					R.id.loading_dialog).getView();
			loadingDialog.show();
			loadMerchant();
		}

		coverImage = ImageLoader.createOptions(
				R.drawable.ic_pic_shop_detail_instroduce, true);

		defaultImage = ImageLoader.createOptions(R.drawable.bg_pic_around_nav,
				true);

		imageGrid = contentHolder.findView(R.id.around_deatil_yyz_gv)
				.asGridView();
		imageAdapter = new GridAdapter<String>(this, imageGrid,
				R.layout.around_shop_detail_picture,
				new ItemRenderer<String>() {

					@Override
					public String getKey(String itemInfo) {
						// Grid images have no key.
						return null;
					}

					@Override
					public void render(ViewFinder holder, String itemInfo,
							int position, View convertView, ViewGroup parent) {
						String url = ImageUrls.getUrl(
								10, false, itemInfo);
						ImageLoader.display(
								holder.findView(R.id.around_deatil_picture),
								url, defaultImage);

					}

				});

		imageGrid.setAdapter(imageAdapter);

		if (merchant != null) {
			showMerchant();
		}
		((ScrollView) contentHolder.findView(R.id.around_shop_detail_sv).getView())
				.smoothScrollTo(0, 0);

		if (isWuye) {
			// The indices in this local array match the saleStatus field's values: 0 means
			// off-shelf, 1 means on-shelf. For example, a DISABLE merchant starts at 0, and any
			// other status starts at 1.
			final String[] saleStatus = { "未上架", "已上架" };
			AroundShopDetailActivity.this.saleStatus = merchant.status == Merchant.MerchantStatus.DISABLE ? 0 : 1;
			contentHolder.findView(R.id.around_shop_detail_status).setText(
					(merchant.status==Merchant.MerchantStatus.DISABLE ? saleStatus[0]
							: saleStatus[1]));
			contentHolder.findView(R.id.around_shop_detail_action).show();
			contentHolder.findView(R.id.around_shop_detail_choice)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SelectMenu menu = new SelectMenu(
									AroundShopDetailActivity.this);
							menu.setOnSelectListener(new SelectMenu.OnSelectListener() {

								@Override
								public void onSelect(SelectItem item) {
									// The saleStatus field holds the merchant's current status until the user picks an item.
									AroundShopDetailActivity.this.saleStatus = item.getIndex();
									contentHolder.findView(
											R.id.around_shop_detail_status)
											.setText(saleStatus[AroundShopDetailActivity.this.saleStatus]);
								}
							});
							menu.setItems(saleStatus);
							// Gives the menu a width of 30dp, converted to pixels for the current
							// screen density.
							menu.setWidth(DensityUtil.dpToPx(30));
							menu.show(v);
						}
					});
			contentHolder.findView(R.id.around_shop_detail_ok)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A request goes out only when the choice differs from the current
							// status. For example, choosing 1 for a DISABLE merchant calls
							// auditMerchant(true); choosing the current status sends nothing.
							if (AroundShopDetailActivity.this.saleStatus == 0
									&& merchant.status != Merchant.MerchantStatus.DISABLE) {
								auditMerchant(false);
							} else if (AroundShopDetailActivity.this.saleStatus == 1
									&& merchant.status != Merchant.MerchantStatus.ENABLE) {
								auditMerchant(true);
							}
						}
					});
		} else {
			contentHolder.findView(R.id.around_shop_detail_action).hide();
		}
	}

	private void loadMerchant() {
		// A new request is built on each call, including calls made from the retry button.
		merchantRequest = HomeApi.getMerchantDetail(merchantUuid);
		merchantRequest.setCallback(new ResponseCallback() {

			@Override
			public void callback(String url, Object object,
					ResponseStatus status) {
				onMerchantResult(url, (MerchantResponse) object, status);
			}

			protected void onMerchantResult(String url,
					final MerchantResponse result, ResponseStatus status) {
				if (AppUtils.isDebug()) {
					Log.i(TAG, "getMerchantDetail return from "
							+ status.getCode() + ".\n" + new Gson().toJson(result));
				}
				// A null result or a status code other than 200 offers a retry that calls
				// loadMerchant again.
				if (result == null || status.getCode() != 200) {
					loadingDialog.showRetry(new LoadingDialog.OnDismissClickListener() {

						@Override
						public void onDismissClick() {
							loadMerchant();
						}
					});
				} else {
					// Hides the loading view, then stores the fetched merchant before rendering
					// it, because showMerchant reads the merchant field.
					contentHolder.findView(R.id.loading_dialog).hide();
					merchant = result.data;
					showMerchant();
				}
			}

		}).execute(contentHolder);
	}

	private void showMerchant() {
		contentHolder.findView(R.id.around_shop_detail_info).setText(
				merchant.merchant_description);
		contentHolder.findView(R.id.around_shop_detail_date).setText(
				merchant.service_time);
		contentHolder.findView(R.id.around_shop_detail_adress).setText(
				merchant.address);
		contentHolder.findView(R.id.around_shop_detail_phone).setText(
				merchant.phone);
		// Only the first '|'-separated image is used for the cover, while the grid below shows all
		// of them. For example, "a|b|c" gives cover "a" and three grid cells.
		if (!TextUtils.isEmpty(merchant.images)) {
			String imgge = ImageUrls.getUrl(6, false,
					merchant.images.split("\\|")[0]);
			ImageLoader.display(
					contentHolder.findView(R.id.around_shop_detail_iamge),
					imgge, coverImage);
		}

		if (!TextUtils.isEmpty(merchant.images)) {
			String[] img = merchant.images.split("\\|");
			imageAdapter.setItems(Arrays.asList(img));
			imageAdapter.notifyDataSetChanged();

			imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(AroundShopDetailActivity.this,
							CommonImgZoomActivity.class);
					// The zoom screen receives the full image list together with the tapped index,
					// so it can open at that image.
					intent.putExtra("imgs", imageAdapter.getItems());
					intent.putExtra("position", position);
					startActivity(intent);

				}
			});
		}

	}

	private void auditMerchant(boolean bSale) {
		// The uuid is sent as a string, and bSale true asks for the merchant to be put on sale.
		ApiRequest<O2oResponse> request = HomeApi.auditMerchant(""
				+ merchantUuid, bSale);
		request.setCallback(new ResponseCallback() {

			@Override
			public void callback(String url, Object object, ResponseStatus status) {
				onAuditResult(url, (O2oResponse) object, status);

			}

			private void onAuditResult(String url, O2oResponse result,
					ResponseStatus status) {
				if (AppUtils.isDebug()) {
					Log.i(TAG, "auditMerchant return from " + status.getCode() + ".\n" + new Gson().toJson(result));
				}
				// A null result shows a generic failure toast, a code other than 1 shows the
				// server's message, and code 1 shows success.
				if (result == null) {
					ToastUtil.show(Toast.LENGTH_SHORT, "提交失败！");
				} else if (result.code != 1) {
					ToastUtil.show(Toast.LENGTH_SHORT, result.msg);
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "提交成功！");
				}
			}
		}).execute(contentHolder);

	}

}
