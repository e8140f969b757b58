/*
 * Shows an order-confirmation screen built from a ConfirmOrder parcelable in the launching intent.
 * The user picks WeChat or Alipay and either a saved address or a typed-in one, then submits
 * through the presenter. Submitting goes onClick, then addOrderAddress (only when no address id is
 * held), then confirmPay and presenter.confirmOrder, then confirmOrderSuccess, which starts the
 * chosen payment through PayUtils. Payment outcomes arrive at the two onEventMainThread overloads,
 * which report success through handlePaySuccess and return to MainActivity. The steps share state
 * through the payType, addressId, orderId and orderPayNum fields.
 */
package com.calnovan.client.business.goods.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.goods.adapter.ConfirmOrderGoodsAdapter;
import com.calnovan.client.business.goods.bean.AddOrderAddress;
import com.calnovan.client.business.goods.bean.ConfirmGoods;
import com.calnovan.client.business.goods.bean.GoodsPurchasePost;
import com.calnovan.client.business.goods.presenter.IConfirmOrderPresenter;
import com.calnovan.client.business.goods.presenter.IConfirmOrderPresenterImpl;
import com.calnovan.client.business.main.bean.AdressResponse;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.pay.CreateOrderPayResponse;
import com.calnovan.client.common.pay.PayUtils;
import com.calnovan.client.common.pay.alipay.PayResult;
import com.calnovan.client.common.pay.wxpay.WxPayResult;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.SharedUtils;

import java.util.List;

/**
 * @desc 确认订单
 * 
 */
public class ConfirmOrderActivity extends BaseActivity implements IConfirmOrderView, View.OnClickListener {
	/**
	 * Tag for the DebugLog calls in both payment-result callbacks.
	 */
	private static final String TAG = ConfirmOrderActivity.class.getSimpleName();

	// 微信支付或支付宝支付
	private View wxPayLayout;
	private View aliPayLayout;
	// 微信或支付宝支付对勾
	private View wxPayImageView;
	private View aliPayImageView;
	// 确认订单按钮
	private Button confirmOrderButton;
	// 支付订单ID，回到支付结果时有用
	private String orderId;
	// 商户订单号
	private String orderPayNum;

	// 有保存的地址展示
	private View haveAddressView;
	// 取地址的view
	private TextView haveAddressTextView;
	// 有保存的用户名展示
	private TextView haveAddressNameTextView;
	// 有保存的电话展示
	private TextView haveAddressPhoneTextView;
	// 店家名称
	private TextView sendTextView;
	// 支付的金额展示
	private TextView payPriceTextView;
	// 订单信息里的实付款展示
	private TextView infoPayPriceTextView;
	// 订单信息里的优惠展示
	private TextView infoPrivilegeTextView;
	// 订单信息里的运费展示
	private TextView infofreightTextView;
	// 订单信息里的商品总价展示
	private TextView infoGoodsPriceTextView;

	// 无保存的地址展示
	private View noAddressView;
	// 无保存的楼栋号输入
	private EditText buildingNoEditText;
	// 无保存的单元号输入
	private EditText unitNoEditText;
	// 无保存的房间号输入
	private EditText roomNoEditText;
	// 无保存的客户姓名输入
	private EditText customerNameEditText;
	// 无保存的客户号码
	private EditText customerPhoneEditText;
	// 无保存的客户地址（上对应小区信息）
	private TextView addressTextView;

	// 确认订单商品数据给适配器的列表
	private RecyclerView recyclerView;
	// 备注编辑框
	private EditText remarkEditText;
	// 支付方式 1微信， 2支付宝
	private String payType = "1";
	// 从外部传入的确认订单实体
	private ConfirmGoods.DataEntity.ConfirmOrder confirmOrder;
	// 选中的地址Id
	private String addressId;
	// 从外部传入的界面的跳转
	private Intent intent;
	// 确认订单采用接口层
	private IConfirmOrderPresenter iConfirmOrderPresenter;

	/**
	 * initView must run before initData, because initData writes into the views that initView
	 * looks up; reversing them would dereference null fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.fragment_confrimorder);
		getContentView().showHeadView();
		// The header's right button keeps its space but is hidden on this screen.
		getContentView().getRightBtn().setVisibility(View.INVISIBLE);
		getContentView().setTitle("确认订单");
		initView();
		initData();
	}
	
	/**
	 * Creates the presenter and fills the screen from the "confirmOrder" extra; when that extra is
	 * absent nothing here is filled, and the views keep their layout defaults.
	 */
	private void initData() {
		iConfirmOrderPresenter = new IConfirmOrderPresenterImpl(this);
		intent = getIntent();
		confirmOrder = (ConfirmGoods.DataEntity.ConfirmOrder) intent
				.getParcelableExtra("confirmOrder");
		if (confirmOrder != null) {
			final List<ConfirmGoods.DataEntity.ConfirmOrder.Address> addressList = confirmOrder
					.getAddressList();
			// 判断地址数据是否为空
			if (addressList != null && !addressList.isEmpty()) {
				// The first saved address is preselected; when the list is null or empty the panel
				// visibility is left as the layout sets it.
				ConfirmGoods.DataEntity.ConfirmOrder.Address address = addressList.get(0);
				// 保存下选中的地址ID
				addressId = address.getId();
				// Showing the saved-address panel and hiding the manual-entry panel keeps onClick
				// on the path that submits addressId directly.
				haveAddressView.setVisibility(View.VISIBLE);
				noAddressView.setVisibility(View.GONE);
				// For example, community "A", building 3, unit 2 and room 101 display as
				// "A3号楼2单元101室".
				haveAddressTextView.setText(address.getCommunityName()
						+ address.getBuildingNo() + "号楼" + address.getUnitNo()
						+ "单元" + address.getRoomNo() + "室");
				haveAddressNameTextView.setText(address.getuName());
				haveAddressPhoneTextView.setText(address.getuPhone());
			}
			// 设置下店名
			sendTextView.setText("本单由 " + confirmOrder.getMerchantName()
					+ " 配送");
			// 设置下支付的金额
			payPriceTextView.setText("¥ " + confirmOrder.getPayPrice());
			// 设置订单信息里的实付款展示
			infoPayPriceTextView.setText("¥ " + confirmOrder.getPayPrice());
			// 设置订单信息里的运费展示
			infofreightTextView.setText("¥ " + confirmOrder.getFreightFee());
			// 设置订单信息里的商品总价展示
			infoGoodsPriceTextView.setText("¥ " + confirmOrder.getTotalPrice());
			// 设置订单信息里的优惠展示
			infoPrivilegeTextView.setText("-¥ " + confirmOrder.getDiscount());
			// 设置recyclerView用
			ConfirmOrderGoodsAdapter adapter = new ConfirmOrderGoodsAdapter();
			// Captured as final for the click listener below, which indexes it by adapter
			// position; it is read from the same getter whose result is handed to the adapter.
			final List<ConfirmGoods.DataEntity.ConfirmOrder.Goods> list = confirmOrder.getGoodsList();
			adapter.replace(confirmOrder.getGoodsList());
			recyclerView.setAdapter(adapter);
			// Tapping a goods row opens GoodsDetailActivity with that item's id under the
			// "goodsid" key.
			adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					if (list != null && !list.isEmpty()) {
						ConfirmGoods.DataEntity.ConfirmOrder.Goods goods = list.get(position);
						if (goods != null) {
							// This local intent shadows the intent field, which keeps the
							// launching intent.
							Intent intent = new Intent(
									ConfirmOrderActivity.this,
									GoodsDetailActivity.class);
							intent.putExtra("goodsid", goods.getGoodsId());
							startActivity(intent);
						}
					}
				}
			});
		}

	}

	/**
	 * 页面控件绑定
	 */
	private void initView() {
		// Click listeners go on the two payment rows, the confirm button and the saved-address
		// panel; all of them are routed through onClick.
		wxPayLayout = findViewById(R.id.confrimorder_goodlist_pay_weixin);
		wxPayLayout.setOnClickListener(this);
		aliPayLayout = findViewById(R.id.confrimorder_goodlist_pay_ali);
		aliPayLayout.setOnClickListener(this);
		wxPayImageView = findViewById(R.id.iv_wxpay);
		aliPayImageView = findViewById(R.id.iv_alipay);
		confirmOrderButton = (Button) findViewById(R.id.confrimorder_goodlist_btnline_quren);
		confirmOrderButton.setOnClickListener(this);
		haveAddressView = findViewById(R.id.rl_confirm_order_haveaddress);
		haveAddressView.setOnClickListener(this);
		noAddressView = findViewById(R.id.rl_confirm_order_noaddress);
		haveAddressTextView = (TextView) findViewById(R.id.confrimorder_haveaddress_address);
		haveAddressNameTextView = (TextView) findViewById(R.id.confrimorder_haveadress_name);
		haveAddressPhoneTextView = (TextView) findViewById(R.id.confrimorder_haveadress_phone);
		payPriceTextView = (TextView) findViewById(R.id.tv_confirm_order_pay_price);
		infoGoodsPriceTextView = (TextView) findViewById(R.id.tv_confirm_order_goods_price);
		infofreightTextView = (TextView) findViewById(R.id.tv_confirm_order_freight);
		infoPayPriceTextView = (TextView) findViewById(R.id.tv_confirm_order_info_pay_price);
		infoPrivilegeTextView = (TextView) findViewById(R.id.tv_confirm_order_privilege);
		remarkEditText = (EditText) findViewById(R.id.et_confrim_order_remark);
		recyclerView = (RecyclerView) findViewById(R.id.confrimorder_goodlist);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		sendTextView = (TextView) findViewById(R.id.confrimorder_goodlist_peisong);

		// 无保存地址界面的控件实例化
		buildingNoEditText = (EditText) findViewById(R.id.et_confirm_order_buildingNo);
		unitNoEditText = (EditText) findViewById(R.id.et_confirm_order_unitno);
		roomNoEditText = (EditText) findViewById(R.id.et_confirm_order_roomno);
		customerNameEditText = (EditText) findViewById(R.id.et_confirm_order_customer_name);
		customerPhoneEditText = (EditText) findViewById(R.id.et_confirm_order_customer_phone);
		// Prefills the manual phone field from the "my_phone" preference, or leaves it empty when
		// nothing is stored.
		String phone = (String) SharedUtils.get(this, "my_phone", "");
		customerPhoneEditText.setText(phone);
		addressTextView = (TextView) findViewById(R.id.confrimorder_noadress_adress);
		// 当前小区信息回显
		if (Constants.home != null) {
			addressTextView.setText(Constants.home.getName());
		}
	}

	@Override
	public void onClick(View v) {

		// Dispatch by view id; ids not listed fall to default and do nothing.
		switch (v.getId()) {
		// 微信支付点击处理，显示对勾
		case R.id.confrimorder_goodlist_pay_weixin:
			// Besides setting payType, toggling the two check marks keeps exactly one shown, so
			// the visible choice matches the type later sent and used to pick the payment SDK.
			payType = "1";
			aliPayImageView.setVisibility(View.INVISIBLE);
			wxPayImageView.setVisibility(View.VISIBLE);
			break;
		// 支付宝支付点击处理，显示对勾
		case R.id.confrimorder_goodlist_pay_ali:
			payType = "2";
			aliPayImageView.setVisibility(View.VISIBLE);
			wxPayImageView.setVisibility(View.INVISIBLE);
			break;
		// 选择地址点击事件处理，回到地址列表界面
		case R.id.rl_confirm_order_haveaddress:
			// Request code 1 is the one onActivityResult checks for when the address list returns.
			startActivityForResult(new Intent(this, AddressListActivity.class),
					1);
			break;
		// 确认订单点击事件，这里有个参数，判定用户有无选择地址
		case R.id.confrimorder_goodlist_btnline_quren:
			// An empty addressId means no saved or chosen address, so the typed fields are checked
			// in order building, unit, room, name, phone; the first empty one after trimming shows
			// a toast and stops, so input made only of spaces counts as missing.
			if (TextUtils.isEmpty(addressId)) {
				String buildingNo = buildingNoEditText.getText().toString()
						.trim();
				String unitNo = unitNoEditText.getText().toString().trim();
				String roomNo = roomNoEditText.getText().toString().trim();
				String customerName = customerNameEditText.getText().toString()
						.trim();
				String customerPhone = customerPhoneEditText.getText()
						.toString().trim();
				if (TextUtils.isEmpty(buildingNo)) {
					CustomToast.makeText(ConfirmOrderActivity.this, "请输入楼号",
							1L).show();
					return;
				}
				if (TextUtils.isEmpty(unitNo)) {
					CustomToast.makeText(ConfirmOrderActivity.this, "请输入单元号",
							1L).show();
					return;
				}
				if (TextUtils.isEmpty(roomNo)) {
					CustomToast.makeText(ConfirmOrderActivity.this, "请输入房间号",
							1L).show();
					return;
				}
				if (TextUtils.isEmpty(customerName)) {
					CustomToast.makeText(ConfirmOrderActivity.this, "请输入姓名",
							1L).show();
					return;
				}
				if (TextUtils.isEmpty(customerPhone)) {
					CustomToast.makeText(ConfirmOrderActivity.this, "请输入手机号",
							1L).show();
					return;
				}
				// The address is submitted first; the order itself is placed only in the
				// addOrderAddress callback once the server returns an address id.
				iConfirmOrderPresenter.addOrderAddress(ConfirmOrderActivity.this, buildingNo, unitNo, roomNo, customerName, customerPhone);
				// Disabled to stop a second submission; confirmOrderSuccess and confirmOrderFail
				// make it clickable again.
				confirmOrderButton.setClickable(false);
			} else {
				// With an address id already held, the order is placed at once.
				confirmPay();
				confirmOrderButton.setClickable(false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 下单成功，发起支付
	 */
	public void confirmOrderSuccess(CreateOrderPayResponse createOrderPayResponse) {

		// The attach string is the payload handed to the payment SDK, while mer_priv and
		// out_trade_no are kept for handlePaySuccess; payType "1" goes to WeChat and "2" to
		// Alipay.
		if (createOrderPayResponse != null) {
			CreateOrderPayResponse.DataEntity dataEntity = createOrderPayResponse
					.getData();
			if (dataEntity != null) {
				String info = dataEntity.getAttach();
				orderId = dataEntity.getMer_priv();
				orderPayNum = dataEntity.getOut_trade_no();
				if ("1".equals(payType)) {
					PayUtils.wxPay(info, ConfirmOrderActivity.this);
				} else if ("2".equals(payType)) {
					PayUtils.aliPay(info, ConfirmOrderActivity.this);
				}
			}
		}

		// Re-enabled even when the response or its data is null, so the user can try again.
		confirmOrderButton.setClickable(true);
	}
	
	/**
	 * 下单失败
	 */
	public void confirmOrderFail(String code, String msg) {
		// On order failure the button is unlocked and the server message is toasted.
		confirmOrderButton.setClickable(true);
		CustomToast.makeText(ConfirmOrderActivity.this, msg,
				0L).show();
	}
	
	/**
	 * 提交收货地址成功
	 */
	public void addOrderAddress(AddOrderAddress.DataEntity dataEntity) {
		// The returned id stays in addressId, so a later confirm tap skips address validation and
		// goes straight to confirmPay.
		if (dataEntity != null) {
			// 请求成功拿到地址ID
			addressId = dataEntity.getAddressId();
			confirmPay();
		}
	}
	
	/**
	 * 显示失败原因
	 */
	public void showFailMsg(String code, String msg) {
		// Only shows the message; the button's clickable state is not changed here.
		CustomToast.makeText(ConfirmOrderActivity.this, msg,
				0L).show();
	}

	@Override
	public void payConfirmSuccess() {
	}

	/**
	 * 确认订单操作
	 */
	public void confirmPay() {
		
		// Builds the purchase request; the trimmed remark and addressId are always set, but the
		// merchant, cart, prices, pay type and goods are set only when confirmOrder was supplied.
		String remark = remarkEditText.getText().toString().trim();
		GoodsPurchasePost goodsPurchasePost = new GoodsPurchasePost();
		goodsPurchasePost.setAddressId(addressId);
		goodsPurchasePost.setRemark(remark);
		if (confirmOrder != null) {
			goodsPurchasePost.setMerchantId(confirmOrder.getMerchantId());
			goodsPurchasePost.setShoppingCartId(confirmOrder.getShoppingCartId());
			goodsPurchasePost.setTotalPrice(confirmOrder.getTotalPrice());
			goodsPurchasePost.setFreightPrice(confirmOrder.getFreightFee());
			goodsPurchasePost.setPayType(payType);
			goodsPurchasePost.setPayPrice(confirmOrder.getPayPrice());
			goodsPurchasePost.setPurchaseGoodsList(confirmOrder.getGoodsList());
		}
		iConfirmOrderPresenter.confirmOrder(goodsPurchasePost);

	}
	
	/**
	 * 支付宝异步回调结果
	 * @param payResult
	 */
	public void onEventMainThread(PayResult payResult) {
		// Only status "9000" reports success to the server and toasts; every other status still
		// leaves this screen for MainActivity.
		DebugLog.d(TAG, "onEventMainThread() payResult = " + payResult);
		String statusCode = payResult.getResultStatus();
		if (TextUtils.equals(statusCode, "9000")) {
			handlePaySuccess();
			CustomToast.makeText(ConfirmOrderActivity.this, "支付成功！",
					3500L).show();
		} else if (TextUtils.equals(statusCode, "8000")) {

		}
		
		Intent intent = new Intent(ConfirmOrderActivity.this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the activities
		// above it, and finish() then closes this screen in any case; the extra "rbid" 3 travels
		// with the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("rbid", 3);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 微信支付回调结果
	 * @param wxPayResult
	 */
	public void onEventMainThread(WxPayResult wxPayResult) {
		DebugLog.d(TAG, "onEventMainThread() wxPayResult = " + wxPayResult);
		// A status code of 0 is the only case that reports success; any other code still navigates
		// to MainActivity and finishes.
		if (wxPayResult.getStatusCode() == 0) {
			CustomToast.makeText(ConfirmOrderActivity.this, "支付成功！",
					3500L).show();
			handlePaySuccess();
		}
		Intent intent = new Intent(ConfirmOrderActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("rbid", 3);
		startActivity(intent);
		finish();
	}

	/**
	 * 支付异步通知（获取的统一下单返回的数据通知服务器），orderId,payType,orderPayNum
	 */
	private void handlePaySuccess() {
		// Relies on orderId and orderPayNum stored by confirmOrderSuccess and on the current
		// payType, so it gives meaningful values only after an order has been created.
		iConfirmOrderPresenter.payConfirm(orderId, orderPayNum, payType);

	}

	/**
	 * 从地址列表界面返回，并拿到返回数据。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK reply with an address shows it and takes its id. A reply with data but no
		// address clears addressId and switches to the manual-entry panel, so the next confirm
		// goes through field validation. A cancelled reply or null data changes nothing.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					AdressResponse.AdressInfo.Adress address = (AdressResponse.AdressInfo.Adress) data.getParcelableExtra("address");
					if (address != null) {
						haveAddressTextView.setText(address.getCommunityName()
								+ address.getBuildingNo() + "号楼"
								+ address.getUnitNo() + "单元"
								+ address.getRoomNo() + "室");
						haveAddressNameTextView.setText(address.getUname());
						haveAddressPhoneTextView.setText(address.getUphone());
						addressId = address.getId();
					} else {
						addressId = "";
						haveAddressView.setVisibility(View.GONE);
						noAddressView.setVisibility(View.VISIBLE);
					}
				}

			}
		}
		// The superclass is called for every result, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
