/*
 * Lets a reviewer view a group-buy product and change its audit status. The Shopping in the
 * "shopping" extra supplies only its uuid. loadLatestProduct fetches the current detail into
 * product, and bindProductInfo displays it and sets auditStatus and statusText from the product's
 * audit status. The layout_item menu then changes auditStatus, and the submit button sends it
 * together with product.uuid. On success the screen posts RefleshOrderExamEvent and closes.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.ShopingResponse;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.bean.o2o.Shopping.DeliveryMethod;
import com.calnovan.client.bean.o2o.Shopping.PaymentType;
import com.calnovan.client.event.RefleshOrderExamEvent;

import unnamed.ActionMenu;
import unnamed.ApiRequest;
import unnamed.DisplayUtil;
import unnamed.EventBusHelper;
import unnamed.ImageListHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.DateFormatter;
import unnamed.HomeApi;
import unnamed.LoadingDialog;
import unnamed.MenuItem;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class O2oShopProductExamDetailActivity extends Activity {

	ViewFinder viewFinder;
	/**
	 * Taken from the intent and used only for its uuid.
	 */
	Shopping shopping;
	/**
	 * Fresh detail from the server. It stays null until the load succeeds, which keeps
	 * submitAuditStatus from sending anything.
	 */
	Shopping product;
	Shopping.AuditStatus auditStatus;  //选中商品的审核状态
	TextView statusText;   //选中商品的审核状态的textview对象
	LoadingDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
		setContentView(R.layout.activity_order_exam_detail);
		shopping=(Shopping) getIntent().getSerializableExtra("shopping");
		viewFinder = new ViewFinder(this);
		
		initTitleBar();
		createProgressDialog();
		initListeners();
		loadLatestProduct();
	}
	
	private void initTitleBar() {
		new TitleBar(viewFinder, "团购详情").setLeftButton(R.drawable.btn_back,
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						O2oShopProductExamDetailActivity.this.finish();
					}
				});
	}

	private void createProgressDialog() {
		progressDialog = new LoadingDialog(this);
	}
	
	private void initListeners(){
		viewFinder.find(R.id.layout_item).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ActionMenu menu = new ActionMenu(
						O2oShopProductExamDetailActivity.this);
				// A menu item's id is its index in this array, and the switch maps 0, 1 and 2 to
				// WAITING, PASS and REJECT. Any other id leaves the state unchanged.
				final String[] items = new String[] { "待审核","审核通过","拒绝"};
				menu.setOnItemClickListener(new ActionMenu.OnItemClickListener() {
					@Override
					public void onItemClick(MenuItem item) {
						int id = item.getId();
						// Before bindProductInfo has run there is no status view to update, so the
						// choice is dropped.
						if (statusText == null) {
							return;
						}
						switch (id) {
						case 0:   //待审核
							statusText.setText(items[id]);
							auditStatus=Shopping.AuditStatus.WAITING;
							break;
						case 1:   //审核通过
							statusText.setText(items[id]);
							auditStatus=Shopping.AuditStatus.PASS;
							break;
						case 2:   //审核拒绝
							statusText.setText(items[id]);
							auditStatus=Shopping.AuditStatus.REJECT;
							break;
						}
					}
				});

				menu.setItems(items);
				menu.setWidth(DisplayUtil.dpToPx(30));
				menu.show(v);
			}
		});
		
		viewFinder.find(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAuditStatus();
			}
		});
	}
	
	/**
	 * Does nothing until the product is loaded and a status is either picked or set from the
	 * product. The status is sent as auditStatus.toString().
	 */
	public void submitAuditStatus(){
		if (product == null || auditStatus == null) {
			return;
		}
		ApiRequest<O2oResponse> request=HomeApi.updateAuditStatus(product.uuid, auditStatus.toString());
		request.setCallback(new ResponseCallback<O2oResponse>(){
			@Override
			public void callback(String url, O2oResponse o2oResponse, ResponseStatus status) {
				// Only HTTP 200 with body code 1 counts as saved. A 200 with another code keeps
				// the screen open and shows a failure toast.
				if (status.getCode() == 200) {
					if (o2oResponse.code == 1) {
						
						//保存成功发出刷新订单已审核列表刷新事件
						EventBusHelper.getInstance().post(
								new RefleshOrderExamEvent());
						
						ToastUtil.show(O2oShopProductExamDetailActivity.this,
								"状态修改成功");
						finish();
					} else {
						ToastUtil.show(O2oShopProductExamDetailActivity.this,
								"状态修改失败");
					}
				} else {
					ToastUtil.show(O2oShopProductExamDetailActivity.this,
							"请检查网络！");
				}
			}
		});
		request.execute(viewFinder, new long[] { -1L });
	}
	
	/**
	 * The dialog is cancelled on every callback. A null response leaves product null and the page
	 * empty, with no retry.
	 */
	private void loadLatestProduct(){
		progressDialog.show();
		ApiRequest<ShopingResponse> request = HomeApi.getShoppingDetail(shopping.uuid
				.toString());
		request.setCallback(new ResponseCallback<ShopingResponse>(){
			@Override
			public void callback(String url, ShopingResponse shoppingDetail, ResponseStatus status) {
				progressDialog.cancel();
				if (shoppingDetail != null) {
					product = shoppingDetail.data.shopping;
					bindProductInfo();
				}
			}
		}
		);
		request.execute(viewFinder, new long[] { -1L });
	}
	
	public void bindProductInfo(){
		//发布者
		viewFinder.find(R.id.publisher_name).setText(
				product.publisher.nickname);
		//商品名称
		viewFinder.find(R.id.buy_name).setText(product.goods_name);
		//商品首张预览图
		ImageOptions options=ImageLoader.buildOptions(
				R.drawable.topic_default_placeholder, true);
		// Only the first image path is shown, as a preview.
		String image_first=ImageListHelper.firstPath(product.goods_images);
		String img_url=ImageUrls.getUrl(8, false, image_first);
		ImageLoader.display(viewFinder.find(R.id.iv_image), img_url, options);
		//类别
		viewFinder.find(R.id.shopping_category)
		.setText((product.shopping_category==null ? "":product.shopping_category.category_name));
		//团购价
		viewFinder.find(R.id.prince).setText(("￥"+String.valueOf(product.my_price)));
		//市场价
		viewFinder.find(R.id.market_price).setText(("￥"+String.valueOf(product.market_price)));
		//截止日期
		viewFinder.find(R.id.end_time).setText(DateFormatter.format(product.end_time, "yyyy-MM-dd HH:mm:ss"));
		// Delivery and payment values other than the two known ones leave the layout text
		// unchanged.
		if (product.delivery_method==DeliveryMethod.DELIVERY_HOME) {
			viewFinder.find(R.id.delivery_method).setText("送货上门");
		}else if (product.delivery_method==DeliveryMethod.PROPERTY_RECEIVE) {
			viewFinder.find(R.id.delivery_method).setText("物业自取");
		}
		//送货时间
		viewFinder.find(R.id.delivery_time).setText(DateFormatter.format(product.end_time,"yyyy-MM-dd"));
		//库存
		viewFinder.find(R.id.inventory).setText(String.valueOf(product.inventory));
		//限制数量
		viewFinder.find(R.id.limit_count).setText(String.valueOf(product.limit_count));
		//支付方式
		if(product.payment_type==PaymentType.ONLINE){
			viewFinder.find(R.id.payment_type).setText("在线支付");
		}else if (product.payment_type==PaymentType.OFFLINE) {
			viewFinder.find(R.id.payment_type).setText("货到付款");
		}
		//发布范围
		viewFinder.find(R.id.publish_scope).setText(product.publish_scope);
		//status状态
		statusText=viewFinder.find(R.id.status).getTextView();
		// statusText is captured here so the menu handler can update it. auditStatus starts as the
		// product's current status, so submitting without picking resends that status. An
		// unrecognised status leaves auditStatus as it was.
		if (product.audit_status==Shopping.AuditStatus.WAITING) {
			statusText.setText("待审核");
			auditStatus=Shopping.AuditStatus.WAITING;
		} else if(product.audit_status==Shopping.AuditStatus.PASS){
			statusText.setText("审核通过");
			auditStatus=Shopping.AuditStatus.PASS;
		} else if (product.audit_status==Shopping.AuditStatus.REJECT) {
			statusText.setText("拒绝");
			auditStatus=Shopping.AuditStatus.REJECT;
		}
	}
}
