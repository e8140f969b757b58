/*
 * Renders one order as a list row. setData stores the order and calls updateUI, which picks the
 * visible buttons and the status text from the order's status code through the State enum. It then
 * fills the middle area with a placeholder, one goods image and name, or a horizontal goods list.
 * The constructor inflates the layout, looks up the views, then attaches click listeners. Each
 * listener reads the order field only when clicked, so a reused row acts on whichever order was
 * set last. Clicks go to the MainPersenter singleton, and some also pass arguments to fragments it
 * holds or give it the confirmation dialog to keep.
 */
package com.calnovan.client.business.main.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.adapter.OrderItemAdapter;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.framework.util.DebugLog;

/**
 * 订单界面的ListView的自定义Item
 */
public class MyOrderItem extends LinearLayout {
	
	private Context context;//上下文
	/**
	 * Tag for this view's DebugLog messages, made from "ehome" followed by the fully qualified
	 * class name.
	 */
	private static final String TAG = "ehome" + MyOrderItem.class.getName();
	
	/**
	 * Put in front of the order price in updateUI, so a price of 25.5 shows as "订单付款 ¥25.5".
	 */
	public static final String ORDERPAY = "订单付款 ¥";
	public static final String SIGN_MONEY = "¥";
	
	//数据
	private OrderInfo.Info.Order order;//每个订单
	
	/**
	 * Written by setaPosition.
	 */
	private int position;//该item的位置
	
	//UI元素
	//按钮
	private LinearLayout view_buttonLine;//按钮行
	private Button btn_cancelOrder;//取消订单
	private Button btn_pay;//付款
	private Button btn_confrimGoods;//确认收货
	private Button btn_assess;//评价
	private Button btn_lookAssess;
	private Button btn_deleteOrder;//删除订单
	
	//最上层的titleline
	private TextView text_shopName;//商家名字
	private TextView text_orderState;//订单状态
	private TextView text_totalCost;//总价
	
	//中间图片和文字的内容
	private RelativeLayout view_listConetxt;//商品列表
	private RelativeLayout view_shopinfo;//商家信息（点击了跳转到商家信息界面）
	private RelativeLayout view_item_imageAndText;//商品只有一个的内容类型
	private TextView item_text;
	private ImageView item_image;
	private RecyclerView recyclerView;//商品多个的内容类型

	/**
	 * Both shorter constructors pass through to the three-argument one, so every path inflates the
	 * layout and wires the listeners.
	 */
	public MyOrderItem(Context context) {
		this(context, null);
	}
	
	public MyOrderItem(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public MyOrderItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// attachToRoot is true, so the inflated views become children of this layout and
		// findViewById can reach them.
		LayoutInflater.from(context).inflate(R.layout.ehomeorderitem, this,true);
		// findView must run before initData, because initData attaches listeners to the views that
		// findView looks up.
		findView();
		initData();
	}
	
	/**
	 * 找到所有控件
	 */
	private void findView() {
		//按钮
		view_buttonLine = (LinearLayout) findViewById(R.id.ehome_orderitem_buttonline);
		btn_cancelOrder = (Button) findViewById(R.id.ehome_orderitem_btn_cancelorder);
		btn_pay = (Button) findViewById(R.id.ehome_orderitem_btn_pay);
		btn_confrimGoods = (Button) findViewById(R.id.ehome_orderitem_btn_confrimgoods);
		btn_assess = (Button) findViewById(R.id.ehome_orderitem_btn_assess);
		btn_lookAssess = (Button) findViewById(R.id.ehome_orderitem_btn_lookassess);
		btn_deleteOrder = (Button) findViewById(R.id.ehome_orderitem_btn_deleteorder);
		
		//最上层的titleline
		text_shopName = (TextView) findViewById(R.id.ehome_orderitem_titleline_shopname);
		text_orderState = (TextView) findViewById(R.id.ehome_orderitem_titleline_orderstate);
		text_totalCost = (TextView) findViewById(R.id.ehome_orderitem_totalcost);
		
		//中间图片和文字的内容
		view_listConetxt = (RelativeLayout) findViewById(R.id.ehome_orderitem_context);
		view_shopinfo = (RelativeLayout) findViewById(R.id.ehome_orderitem_titleline);
		//商品只有一个的内容类型
		view_item_imageAndText = (RelativeLayout) findViewById(R.id.ehome_orderitem_context_imageandtext);
		item_image = (ImageView) findViewById(R.id.ehome_orderitem_context_imageandtext_image);
		item_text = (TextView) findViewById(R.id.ehome_orderitem_context_imageandtext_text);
		//商品多个的内容类型
		recyclerView = (RecyclerView) findViewById(R.id.ehome_orderitem_context_imageandtext_list);
	}

	

	/**
	 * 方法集合
	 */
	private void initData() {
		
		//点击了付款，发fragement跳转的请求
		btn_pay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The presenter is asked to switch screens first, then the pay fragment it holds
				// gets this order's id; the cast requires payFragment to be a PayFragment.
				MainPersenter.getInstance().orderitemPayClick();//发消息让home中的当前fragement为PayFragment
				//切换后的fragement的参数设置
				((PayFragment)MainPersenter.getInstance().payFragment).setRequest(order.getOrderId(),1);
			}
		});
		
		//商品详情下方的计价器或者中间的商品列表点击，发成始化orderInfo界面的请求
		view_listConetxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DebugLog.d(TAG, "订单列表项的最外层控件点击了");
				// With no order set, the click only writes the log line and sends nothing.
				if (order != null) {
					MainPersenter.getInstance().orderitemListContextClick(order);//发送消息Persenter切换其他的homeview
				}
			}
		});
		
		//点击了RecyclerView内容，相当于点击了最上层的整个rootview
		recyclerView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DebugLog.d(TAG, "内容区域点击了");
				if (order != null) {
					MainPersenter.getInstance().orderitemListContextClick(order);//发送请求，初始化orderinfo界面
				}
			}
		});
		
		//商品名字和订单状态那一栏点击触发，跳转商品的售卖商家详情的界面
		view_shopinfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//发消息给presenter，跳转到商家信息界面
				MainPersenter.getInstance().orderitemListShopInfoClick(order);
			}
		});
		
		//点击了取消订单
		btn_cancelOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//发送请求给presenter
				if (order != null) {
					//弹出提示框
					SweetAlertDialog dialog = Dialogutils.getOkAndNoDialog(context, SweetAlertDialog.WARNING_TYPE, "您确定取消订单吗?", "  确定  ", new Dialogutils.OnClick() {
						
						@Override
						public void okClick() { //点击了确定
							// The order field is read when OK is pressed, not when the dialog
							// opened.
							MainPersenter.getInstance().orderitemListCancleOrderClick(order.getOrderId(),11);
						}

						@Override
						public void noClick() { //点击了取消
						}
					});
					((OrderListFragment)MainPersenter.getInstance().orderListFragment).cancelOrderDialog = dialog;
					dialog.show();
				}
			}
		});
		
		//点击了确认收货按钮
		btn_confrimGoods.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出提示框
				SweetAlertDialog dialog = Dialogutils.getOkAndNoDialog(context, SweetAlertDialog.WARNING_TYPE, "您确认已经收到货啦？", "  确定  ", new Dialogutils.OnClick() {
					@Override
					public void okClick() {//点击的确定
						MainPersenter.getInstance().orderitemListConfrimOrderClick(order.getOrderId(),11);
					}
					@Override
					public void noClick() { //点击了取消
					}
				});
				((OrderListFragment)MainPersenter.getInstance().orderListFragment).confrimGoodsDialog = dialog;
				dialog.show();
			}
		});
		
		//点击了删除订单按钮
		btn_deleteOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出提示框
				SweetAlertDialog dialog = Dialogutils.getOkAndNoDialog(context, SweetAlertDialog.WARNING_TYPE, "您确定删除订单吗?\n删除不可以恢复哦~~", "  确定  ", new Dialogutils.OnClick() {
					
					@Override
					public void okClick() { //点击了确定
						//发送消息给Home通知删除了订单，单独处理该item
						MainPersenter.getInstance().orderitemListDelectOrderClick(order.getOrderId(),11);
					}

					@Override
					public void noClick() { //点击了取消
					}
				});
				((OrderListFragment)MainPersenter.getInstance().orderListFragment).deleteOrderDialog = dialog;
				dialog.show();
			}
			
		});
		
		//点击了评价按钮，发添加评论fragment跳转的请求，发消息给presenter
		btn_assess.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提示框
				 SweetAlertDialog dialog2 = Dialogutils.getOrderListDialog2(context, SweetAlertDialog.WARNING_TYPE, "您的订单已完成!\n亲,满意吗?\n快来发表您的评价吧", "  确定  ", new Dialogutils.OnClick() {
					
					@Override
					public void okClick() {
						// The presenter switches screens first, then the assess fragment receives
						// the whole order together with the value 1.
						MainPersenter.getInstance().orderitemListAssessClick();///发消息presenter跳转fragement
						((AssessFragment)MainPersenter.getInstance().assessFragment).setClickData(1, order);//设置参数到fragment
					}
					
					@Override
					public void noClick() {
						
					}
				});
				dialog2.show();
			}
		});
		
		//点击了查看评价按钮，发送查看评论列表fragement跳转的请求,发消息给presenter
		btn_lookAssess.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//发消息给Persenter切换homeview
				MainPersenter.getInstance().orderitemListLookAssessClick();
				//设置了参数
				((AssesslistFragment)MainPersenter.getInstance().assessListFragment).setOrderID(order.getOrderId());//传递参数到所要跳转的Fragment
			}
		});
	}

	/**
	 * 当ListView的每个Item中的数据变化时，通过调用该方法获取数据
	 * @param order
	 */
	public void setData(OrderInfo.Info.Order order) {
		// Stores the order before updateUI runs, because updateUI and every click listener read
		// this field.
		this.order = order;//从适配器中获取订单数据
		updateUI();//更新视图
	}
	
	/**
	 * 显示按钮面板
	 * @param isShow
	 */
	private void showBtnLine(boolean isShow) {
		if (view_buttonLine != null) {
			if (isShow) {
				view_buttonLine.setVisibility(View.VISIBLE);
			} else {
				view_buttonLine.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 隐藏所有的按钮
	 */
	private void hindAllButton() {
		btn_cancelOrder.setVisibility(View.GONE);
		btn_pay.setVisibility(View.GONE);
		btn_confrimGoods.setVisibility(View.GONE);
		btn_assess.setVisibility(View.GONE);
		btn_lookAssess.setVisibility(View.GONE);
		btn_deleteOrder.setVisibility(View.GONE);
	}
	
	/**
	 * 显示取消订单按钮
	 */
	private void showBtn_cancelOrder() {
		btn_cancelOrder.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示付钱按钮
	 */
	private void showBtn_pay() {
		btn_pay.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示确认收货按钮
	 */
	private void showBtn_confrimGoods() {
		btn_confrimGoods.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示评价按钮
	 * @param isShow
	 */
	private void showBtn_assess(boolean isShow) {
		if (isShow) {
			btn_assess.setVisibility(View.VISIBLE);
		} else {
			btn_assess.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示查看更多评论按钮
	 * @param isShow
	 */
	private void showBtn_lookAssess(boolean isShow) {
		if (isShow) {
			btn_lookAssess.setVisibility(View.VISIBLE);
		} else {
			btn_lookAssess.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示删除按钮
	 */
	private void showBtn_deleteOrder() {
		btn_deleteOrder.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示 订单只有一个商品时的内容项
	 */
	private void showIOtemImageAndtext() {
		view_item_imageAndText.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示RecycleView 订单商品项大于1个的时候
	 */
	private void showRecycleView() {
		recyclerView.setVisibility(View.VISIBLE);
		view_item_imageAndText.setVisibility(View.GONE);
	}
	

	/**
	 * 更新Item的UI界面
	 */
	private void updateUI() {
		// With a null order, every view keeps whatever it showed before.
		if (order == null) {
			DebugLog.d(TAG, "订单列表的每个item无法更新数据，数据源为null");
		} else {
			//按订单状态显示不同的按钮
			if (order.getOrderStatus() == State.wating_pay.code) {//在订单待付款
				hindAllButton();//先将所有按钮隐藏
				showBtn_cancelOrder();
				showBtn_pay();
				text_orderState.setText(State.wating_pay.stateName);										
			} else if (order.getOrderStatus() == State.watring_send_goods.code) {//待发货
				hindAllButton();//先将所有按钮隐藏
				text_orderState.setText(State.watring_send_goods.stateName);
			} else if (order.getOrderStatus() == State.watring_accept_goods.code) {//待确认收货
				hindAllButton();//先将所有按钮隐藏
				showBtn_confrimGoods();
				text_orderState.setText(State.watring_accept_goods.stateName);
			} else if (order.getOrderStatus() == State.finish.code) {//已完成
				hindAllButton();//先将所有按钮隐藏
				showBtn_deleteOrder();
				text_orderState.setText(State.finish.stateName);
				// If commented is 1, the assess button shows; if it is 2, the look-assess button
				// shows. Any other value leaves both hidden by hindAllButton, so only delete is
				// visible. Example: status 50 with commented 2 shows delete and look-assess.
				if (order.getCommented() == 1) {//未评价
					showBtn_assess(true);
					showBtn_lookAssess(false);
				} else if (order.getCommented() == 2) {//已评价
					showBtn_lookAssess(true);
					showBtn_assess(false);
				}
			} else if (order.getOrderStatus() == State.cancle.code) {//已取消
				hindAllButton();
				showBtn_deleteOrder();					//显示删除按钮
				text_orderState.setText(State.cancle.stateName);
			} else if (order.getOrderStatus() == State.returning.code) {//退款中
				hindAllButton();
				text_orderState.setText(State.returning.stateName);
			} else if (order.getOrderStatus() == State.return55.code) {//已退款
				hindAllButton();//先将所有按钮隐藏
				showBtn_deleteOrder();
				text_orderState.setText(State.return55.stateName);
				if (order.getCommented() == 1) {//未评价
					showBtn_assess(true);
					showBtn_lookAssess(false);
				} else if (order.getCommented() == 2) {//已评价
					showBtn_lookAssess(true);
					showBtn_assess(false);
				}
			}
			//更改中间的内容
			if (order.getGoodsList() == null) {
				DebugLog.d(TAG, "订单中货物列表数据为null");
			} else {
				if (order.getGoodsList().size() == 0) {//如果订单中没有任何商品，中间内容显示“该订单中没有商品”
					showIOtemImageAndtext();
					item_text.setText("该订单中没有商品");
				} else if (order.getGoodsList().size() == 1) {//订单中只有一个商品，显示图片和文字
					OrderInfo.Info.Order.Goods goods = order.getGoodsList().get(0);
					showIOtemImageAndtext();
					item_text.setText(goods.getGoodsName());
					//读取图片
					Glide.with(MainApplication.getInstance().getApplicationContext())
							.load(goods.getGoodsPicUrl())
							.crossFade()
							.into(item_image);
				} else if (order.getGoodsList().size() > 1){ //订单中有多个商品，显示商品列表
					// Each update builds a new horizontal layout manager and a new adapter, and
					// the adapter gets both the goods list and the whole order.
					showRecycleView();
					//给RecycleView设置适配器
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainApplication.getInstance().getApplicationContext());
					linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
					recyclerView.setLayoutManager(linearLayoutManager);
					recyclerView.setAdapter(new OrderItemAdapter(order.getGoodsList(),order));
				}
				//最上层titleline 设置商家名字
				text_shopName.setText(order.getMerchantName());
				//中间商品栏文字设置合计价钱
				text_totalCost.setText(ORDERPAY + order.getOrderPrice());		
			}
		}
	}
	
	public void setaPosition(int position) {
		this.position = position;
	}
	
	/**
	 * 订单状态
	 */
	public enum State {
		wating_pay(1,"待付款"),
		watring_send_goods(20,"待发货"),
		watring_accept_goods(30,"待收货"),
		finish(50,"已完成"),
		cancle(-1,"已取消"),//取消状态码定为-1
		returning(40,"退款中"),
		return55(41,"已退款");
		
		public int code;
		public String stateName;
		
		State(int code, String stateName) {
			this.code = code;
			this.stateName = stateName;
		}
	}
}
