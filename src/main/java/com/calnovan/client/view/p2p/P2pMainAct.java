/*
 * Shows a paged list of investment products with rate, period and type filters, the user's
 * accumulated income and a first-run agreement dialog. Filter choices and onResume call testData,
 * which clears the adapter, saves the conditions in lastQuery and posts a query for page 1.
 * Dragging the scroll view to its bottom calls testData2 with the same lastQuery to append the
 * next page. Every reply arrives in onSuccess, where the request code decides whether to replace
 * rows, append rows, show income or open a product screen. HASMORE comes from each list reply and
 * gates the next-page request, while index and index2 remember which filter tab to re-check when
 * the floating bar appears.
 */
package com.calnovan.client.view.p2p;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.p2p.P2pListBean;
import com.calnovan.client.bean.p2p.P2pMainInfoBean;
import com.calnovan.client.bean.p2p.P2pMainListBean;
import com.calnovan.client.bean.p2p.P2pUserBean;
import com.calnovan.client.bean.p2p.header;
import com.calnovan.client.bean.p2p.investments;
import com.calnovan.client.bean.p2p.queryConditions;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.event.ScrollViewListener;
import com.calnovan.client.view.WebAct;
import com.calnovan.client.widget.ObservableScrollView;

import unnamed.AgreementPrefs;
import unnamed.ToastUtil;
import unnamed.ViewDialog;
import unnamed.LogUtil;
import unnamed.AppConfig;
import unnamed.P2pListAdapter;
import unnamed.Logger;
import unnamed.ApiRequestType;
import unnamed.PopupHelper;

/**
 * setupData registers this activity with osv as its scroll listener, so onScrollChanged drives the
 * floating filter bar.
 */
public class P2pMainAct extends NetWorkActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, ScrollViewListener {
	@ViewInject(R.id.sv)
	private ObservableScrollView osv;

	@ViewInject(R.id.ll_bar)
	private LinearLayout ll_bar;

	@ViewInject(R.id.ll_bar2)
	private LinearLayout ll_bar2;

	// listview
	@ViewInject(R.id.lv)
	private ListView lv;

	// sellf
	@ViewInject(R.id.ll_info)
	private LinearLayout ll_info;
	// 累计收益
	@ViewInject(R.id.p2p_main_tv_mycount)
	private TextView p2p_main_tv_mycount;

	/**
	 * Each LIST and ADDLIST reply sets this, and it becomes false only when pageMore is "0". A
	 * null reply leaves it true. It starts false, so no page is appended before the first list
	 * reply arrives.
	 */
	private boolean HASMORE;

	// 查询设置
	private static final int LIST = 10;
	/**
	 * These request codes go to sendConnectionPOST and come back as where in onSuccess, so they
	 * must stay distinct. LIST replaces rows, ADDLIST appends rows, INFO carries income and PINFO
	 * carries one product's details.
	 */
	private static final int INFO = 11;
	private static final int PINFO = 12;
	private static final int ADDLIST = 13;
	/**
	 * Holds the body of the latest list query and is rebuilt on every call to testData or
	 * testData2.
	 */
	private P2pListBean listBean;
	private P2pListAdapter adapter;
	// Conditions of the last list query, reused for later pages and on resume.
	private String[] lastQuery = { "0", "100", "0", "100", "0" };

	// 合同协议
	private ViewDialog dialog;

	/******************
	 * 查询Filter
	 ****************/
	@ViewInject(R.id.p2p_main_rg)
	private RadioGroup rg;

	@ViewInject(R.id.p2p_main_rg2)
	private RadioGroup rg2;

	@ViewInject(R.id.p2p_main_tv1)
	private TextView tv1;

	@ViewInject(R.id.p2p_main_tv2)
	private TextView tv2;

	@ViewInject(R.id.p2p_main_tv3)
	private TextView tv3;

	@ViewInject(R.id.p2p_main_tv11)
	private TextView tv11;

	@ViewInject(R.id.p2p_main_tv12)
	private TextView tv12;

	@ViewInject(R.id.p2p_main_tv13)
	private TextView tv13;

	// 记录筛选Index
	private int index = R.id.p2p_main_tv1;
	/**
	 * Mirrors index for the second radio group. Both are set when a filter popup opens, before any
	 * option is chosen, and onScrollChanged applies them again.
	 */
	private int index2 = R.id.p2p_main_tv11;

	// 为年利率tv赋值
	private static final String TV1 = "年利率";
	private static final String TV2 = "期限";
	private static final String TV3 = "类型";

	// 设置标记
	private static final String TY1 = "RATE";
	private static final String TY2 = "PERIOD";
	private static final String TY3 = "TYPE";

	// 记录当前筛选类型
	private static String CURTY = TY1;

	@Override
	protected void setupData() {
		// The dialog shows only while the stored preference asks for it. Everything below runs
		// either way, so the list, tabs and income request are set up behind it.
		if (AgreementPrefs.shouldShow(mContext)) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_p2p,
					null);

			dialog = new ViewDialog(mContext, view);
			RelativeLayout r = (RelativeLayout) view
					.findViewById(R.id.dl_rl_1);
			final TextView ti = (TextView) view.findViewById(R.id.dl_tv_title);
			final CheckBox cb = (CheckBox) view.findViewById(R.id.dl_cb);
			ImageView ijs = (ImageView) view.findViewById(R.id.dl_iv_js);
			ImageView itp = (ImageView) view.findViewById(R.id.dl_iv_tp);
			// This icon closes the whole screen, so the list can't be used while the agreement is
			// refused.
			itp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			ijs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Acceptance needs the checkbox ticked. Only then is the preference cleared,
					// so later launches skip the dialog.
					if (cb.isChecked()) {
						dialog.dismiss();
						AgreementPrefs.setShouldShow(mContext, false);
					} else {
						ToastUtil.show(mContext, "请认真阅读协议,并同意");
					}
				}
			});

			ti.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping the title opens the agreement in WebAct, with "name" as the screen
					// title and "data" as a URL built from BASE_URL.
					Intent i = new Intent(mContext, WebAct.class);
					i.putExtra("name", "平台协议");
					i.putExtra("data", ApiRequestType.BASE_URL + "/contract/term");
					startActivity(i);
				}
			});
			dialog.show();
		}
		this.setGLeft(true, R.drawable.nav_back);

		this.setGCenter(true, "鑫理财");

		this.setGRigth(true, R.drawable.kf);

		adapter = new P2pListAdapter(mContext);
		lv.setAdapter(adapter);

		osv.setScrollViewListener(this);
		osv.setOnTouchListener(new TouchListenerImpl());

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the tapped row's position in the adapter. A product whose status is not
				// "OPENED" opens the placeholder screen with the over image and the row's button
				// text.
				investments b1 = adapter.getItem(arg2);
				LogUtil.debug(TAG, (!b1.getStatus().equals("OPENED")) + "");
				if (!b1.getStatus().equals("OPENED")) {
					Intent intent = new Intent(mContext, P2pEmptyAct.class);
					intent.putExtra("i1", R.drawable.over);
					intent.putExtra("t1", b1.getBtn());
					startActivity(intent);
				} else {
					// Each link of the login chain is null-checked before the comparison, so a
					// logged-out user goes straight to the product request. A product whose userId
					// equals the session uuid is refused with a toast.
					if (AppConfig.loginInfo != null
							&& AppConfig.loginInfo.user_info != null
							&& AppConfig.loginInfo.user_info.uuid != null
							&& b1.getUserId().equals(AppConfig.loginInfo.user_info.uuid)) {
						// 不能投自己发的标
						ToastUtil.show(mContext, "不能投自己发得标的");

					} else {
						// 该标未流标
						header header = new header("product.allInfo");
						P2pUserBean bean = new P2pUserBean();
						bean.setProductId(b1.getProductId());
						// The details are fetched again under PINFO, and onSuccess picks the next
						// screen from the reply's status, not the row's.
						sendConnectionPOST(ApiRequestType.PRODUCT_INFO,
								bean, header, PINFO, true,
								investments.class);

					}
				}
			}
		});
		// 默认选中第一个
		rg.check(R.id.p2p_main_tv1);
		// Pre-selecting the first tab in both groups matches the starting values of index and
		// index2.
		rg2.check(R.id.p2p_main_tv11);
		/************** 初始化 *************/

		header header = new header("user.incomeInfo");
		P2pUserBean bean = new P2pUserBean();
		// The income request needs a non-empty login token. Without one the income row is hidden
		// and no INFO reply ever comes.
		if (AppConfig.loginToken != null && !"".equals(AppConfig.loginToken)) {
			sendConnectionPOST(ApiRequestType.INCOME_INFO, bean, header,
					INFO, false, P2pMainInfoBean.class);
		} else {
			ll_info.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		// No list query is sent from setupData, so the list loads here. Each return to the screen
		// reloads page 1 with lastQuery, which keeps an earlier filter choice after coming back
		// from a product screen.
		super.onResume();
		adapter.clear();
		testData(lastQuery[0], lastQuery[1], lastQuery[2], lastQuery[3], lastQuery[4]);
	}

	private void testData(String MinR, String MaxR, String MinM, String MaxM,
			String type) {
		header header = new header("product.list");
		listBean = new P2pListBean();
		// Pages are 30 rows and 1-based. The adapter is cleared first, so a new query always asks
		// for page 1 to 2.
		adapter.clear();
		// The conditions are saved before sending, so the next-page drag and onResume repeat
		// exactly this query.
		lastQuery = new String[] { MinR, MaxR, MinM, MaxM, type };
		listBean.setPageEnd(adapter.getCount() / 30 + 2 + "");
		listBean.setPageStart(adapter.getCount() / 30 + 1 + "");
		listBean.setPageSize(30 + "");
		// The query type is the static CURTY, which holds the dimension of the filter chosen last.
		// Being static, it keeps its value across instances of this activity.
		listBean.setQueryType(CURTY);
		queryConditions queryConditions = new queryConditions();
		queryConditions.setMinRate(MinR);
		queryConditions.setMaxRate(MaxR);
		queryConditions.setMinMonth(MinM);
		queryConditions.setMaxMonth(MaxM);
		queryConditions.setType(type);
		listBean.setQueryConditions(queryConditions);
		sendConnectionPOST(ApiRequestType.PRODUCT_LIST, listBean, header,
				LIST, true, P2pMainListBean.class);
	}

	private void testData2(String MinR, String MaxR, String MinM, String MaxM,
			String type) {
		header header = new header("product.list");
		listBean = new P2pListBean();
		// This uses the same integer page math as testData but doesn't clear first, so the start
		// follows the rows already shown. With 30 rows, 30/30 = 1 gives start 2 and end 3. With 60
		// rows it gives start 3 and end 4.
		listBean.setPageEnd(adapter.getCount() / 30 + 2 + "");
		listBean.setPageStart(adapter.getCount() / 30 + 1 + "");
		listBean.setPageSize(30 + "");
		listBean.setQueryType(CURTY);
		queryConditions queryConditions = new queryConditions();
		queryConditions.setMinRate(MinR);
		queryConditions.setMaxRate(MaxR);
		queryConditions.setMinMonth(MinM);
		queryConditions.setMaxMonth(MaxM);
		queryConditions.setType(type);
		listBean.setQueryConditions(queryConditions);
		// The request is sent under ADDLIST, so onSuccess appends its rows instead of replacing
		// them.
		sendConnectionPOST(ApiRequestType.PRODUCT_LIST, listBean, header,
				ADDLIST, true, P2pMainListBean.class);
	}

	@Override
	protected int setView() {
		return R.layout.layout_p2p_list_main;
	}

	@OnClick(R.id.ll_info)
	public void user(View v) {
		// 个人中心
		if (AppConfig.loginToken != null && !"".equals(AppConfig.loginToken)) {
			Intent intent = new Intent(mContext, P2pUserInfoAct.class);
			startActivity(intent);
		} else {
			ToastUtil.show(mContext, "未登录");
		}
	}

	@OnClick(R.id.p2p_main_tv4)
	public void talk(View v) {
		MainActivity.openImHome(P2pMainAct.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An open dialog is dismissed here so it doesn't outlive the activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected <T> void onSuccess(String result, int where, final T ret) {
		Logger.debug(TAG, "result---->" + result);
		switch (where) {
		case LIST:
			// 成功 数据在ret
			P2pMainListBean listBean = (P2pMainListBean) ret;
			// A LIST reply replaces all rows. HASMORE turns false only for a non-null reply whose
			// pageMore is exactly "0".
			if (listBean != null && "0".equals(listBean.getPageMore())) {
				HASMORE = false;
			} else {
				HASMORE = true;
			}
			if (listBean != null) {
				adapter.setList(listBean.getInvestments());
			}
			break;
		case ADDLIST:
			// 成功 数据在ret
			P2pMainListBean listBean2 = (P2pMainListBean) ret;
			if (listBean2 != null && listBean2.getPageMore().equals("0")) {
				HASMORE = false;
			} else {
				HASMORE = true;
			}
			// The investments are added after the rows already shown, which keeps the adapter
			// count growing for the next page calculation.
			if (listBean2 != null) {
				adapter.addLists(listBean2.getInvestments());
			}
			break;

		case INFO:
			// This reply only exists when a login token was present in setupData. The accumulated
			// income is shown as returned.
			P2pMainInfoBean mainInfoBean = (P2pMainInfoBean) ret;
			// 设置数据
			p2p_main_tv_mycount.setText(mainInfoBean.getAccumulatedIncome());

			Logger.debug(TAG, mainInfoBean.toString());

			break;

		case PINFO:
			investments itmBean = (investments) ret;
			LogUtil.debug(TAG, "getStatus" + itmBean.getStatus());
			Intent intent;
			// Status "OPENED" opens the detail screen, "1" opens the second detail screen, and any
			// other value opens the placeholder with a fixed text. Every branch passes the whole
			// product as "data".
			if (itmBean.getStatus().equals("OPENED")) {
				intent = new Intent(mContext, P2pItemDTLAct.class);
			} else {
				if (itmBean.getStatus().equals("1")) {
					intent = new Intent(mContext, P2pItemDTLAct2.class);

				} else {
					intent = new Intent(mContext, P2pEmptyAct.class);
					intent.putExtra("i1", R.drawable.over2);
					intent.putExtra("t1", "该标已流标");
				}
			}
			intent.putExtra("data", itmBean);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		switch (where) {
		case LIST:
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		Logger.info(TAG, "scrollView.getHeight() == y--" + scrollView.getHeight());
		// While the scroll offset is below 300, the floating bar stays hidden. From 300 up it
		// shows, re-checks the tabs saved in index and index2, and closes any open popup.
		if (y < 300) {
			ll_bar.setVisibility(View.GONE);
		} else {
			ll_bar.setVisibility(View.VISIBLE);
			rg.check(index);
			rg2.check(index2);

			// 关闭pop
			PopupHelper.dismiss();
		}
	}

	@Override
	public void onClick(View arg0) {
		// The tapped view needs a non-null tag, or this line throws.
		Logger.info(TAG, "onclick--->" + arg0.getTag().toString());
		PopupHelper.dismiss();
		if (isLive) {
		}
	}

	/*************************** 查询Filter ***************************/

	// 年利率
	@OnClick(R.id.p2p_main_tv1)
	public void tab1(View v) {
		showRateFilter(v);
	}

	@OnClick(R.id.p2p_main_tv11)
	public void tab11(View v) {
		showRateFilter(v);
	}

	private void showRateFilter(View v) {
		// The listener identifies the chosen option by the tapped view's tag text, which is
		// compared against these same strings.
		PopupHelper.init(mContext, new String[] { "不限", "0-9%", "9-15%", "15%以上" },
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CURTY = TY1;
						// "不限" resets both labels and queries the full range. Any other option
						// copies its tag into both labels and picks a range below. Only one filter
						// applies at a time: "9-15%" sends rate 9 to 15 with months 0 to 100 and
						// type "0", and the other filters' labels are reset.
						if (arg0.getTag().toString().equals("不限")) {
							tv1.setText(TV1);
							testData("0", "100", "0", "100", "0");
							tv11.setText(TV1);
						} else {
							tv1.setText(arg0.getTag().toString());
							tv11.setText(arg0.getTag().toString());
						}

						if ("0-9%".equals(arg0.getTag().toString())) {
							testData("0", "9", "0", "100", "0");
						} else if ("9-15%".equals(arg0.getTag().toString())) {
							testData("9", "15", "0", "100", "0");
						} else if ("15%以上".equals(arg0.getTag().toString())) {
							testData("15", "100", "0", "100", "0");
						}
						// 初始化其他
						tv2.setText(TV2);
						tv12.setText(TV2);

						tv3.setText(TV3);
						tv13.setText(TV3);

						// 关闭pop
						PopupHelper.dismiss();
					}
				});
		// 设置索引
		index = R.id.p2p_main_tv1;
		// The tab is recorded when the popup opens, even if no option is chosen afterwards.
		index2 = R.id.p2p_main_tv11;

		PopupHelper.show(v);
	}

	// 期限
	@OnClick(R.id.p2p_main_tv2)
	public void tab2(View v) {
		showPeriodFilter(v);
	}

	@OnClick(R.id.p2p_main_tv12)
	public void tab12(View v) {
		showPeriodFilter(v);
	}

	private void showPeriodFilter(View v) {
		PopupHelper.init(mContext, new String[] { "不限", "0-3个月", "3-6个月", "6-9个月",
				"9-12个月", "12以上" }, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Period options map to month bounds with the rate left at 0 to 100. For example,
				// "3-6个月" sends min 3 and max 6, and "12以上" sends 12 to 100.
				CURTY = TY2;
				if (arg0.getTag().toString().equals("不限")) {
					tv2.setText(TV2);
					tv12.setText(TV2);
					// 执行查询
					testData("0", "100", "0", "100", "0");
				} else {
					tv2.setText(arg0.getTag().toString());
					tv12.setText(arg0.getTag().toString());
				}

				if ("0-3个月".equals(arg0.getTag().toString())) {
					testData("0", "100", "0", "3", "0");
				} else if ("3-6个月".equals(arg0.getTag().toString())) {
					testData("0", "100", "3", "6", "0");
				} else if ("6-9个月".equals(arg0.getTag().toString())) {
					testData("0", "100", "6", "9", "0");
				} else if ("9-12个月".equals(arg0.getTag().toString())) {
					testData("0", "100", "9", "12", "0");
				} else if ("12以上".equals(arg0.getTag().toString())) {
					testData("0", "100", "12", "100", "0");
				}
				tv1.setText(TV1);
				tv11.setText(TV1);

				tv3.setText(TV3);
				tv13.setText(TV3);
				// 关闭pop
				PopupHelper.dismiss();
			}
		});
		// 设置索引
		index = R.id.p2p_main_tv2;
		index2 = R.id.p2p_main_tv12;
		PopupHelper.show(v);
	}

	// 类型
	@OnClick(R.id.p2p_main_tv3)
	public void tab3(View v) {
		showTypeFilter(v);
	}

	@OnClick(R.id.p2p_main_tv13)
	public void tab13(View v) {
		showTypeFilter(v);
	}

	private void showTypeFilter(View v) {
		PopupHelper.init(mContext, new String[] { "不限", "首付贷", "抵押贷" },
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Type options send a type code with rate and months unrestricted: "首付贷"
						// sends "INITIAL" and "抵押贷" sends "MORTGAGE".
						CURTY = TY3;
						if (arg0.getTag().toString().equals("不限")) {
							tv3.setText(TV3);
							tv13.setText(TV3);
							testData("0", "100", "0", "100", "0");
						} else {
							tv3.setText(arg0.getTag().toString());
							tv13.setText(arg0.getTag().toString());
						}

						if ("首付贷".equals(arg0.getTag().toString())) {
							testData("0", "100", "0", "100", "INITIAL");
						} else if ("抵押贷".equals(arg0.getTag().toString())) {
							testData("0", "100", "0", "100", "MORTGAGE");
						}

						tv2.setText(TV2);
						tv12.setText(TV2);

						tv1.setText(TV1);
						tv11.setText(TV1);
						// 关闭pop
						PopupHelper.dismiss();
					}
				});
		// 设置索引
		index = R.id.p2p_main_tv3;
		index2 = R.id.p2p_main_tv13;
		PopupHelper.show(v);
	}

	@OnClick(R.id.p2p_main_tv5)
	public void Tab4(View v) {
		Intent intent = new Intent(mContext, P2pSearchAct.class);
		startActivity(intent);
	}

	// 滑到底部时加载下一页
	class TouchListenerImpl implements View.OnTouchListener {
		/** Whether this drag has already asked for the next page. */
		private boolean pageRequested;

		/**
		 * Only this activity creates the listener, and it reads HASMORE, lastQuery and osv from
		 * it.
		 */
		private TouchListenerImpl() {
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:

				// The view counts as at its bottom only when the scroll offset plus the visible
				// height equals the child's measured height exactly. For example, a child of 2000
				// and a view of 800 reach the bottom at a scrollY of 1200.
				int scrollY = view.getScrollY();

				int height = view.getHeight();
				int scrollViewMeasuredHeight = osv.getChildAt(0)
						.getMeasuredHeight();
				if (scrollY + height == scrollViewMeasuredHeight) {

					// pageRequested allows one request per drag, and ACTION_UP clears it for the
					// next drag. When HASMORE is false, no request is made.
					if (HASMORE && !pageRequested) {
						pageRequested = true;
						testData2(lastQuery[0], lastQuery[1], lastQuery[2], lastQuery[3], lastQuery[4]);
					}
				}

				break;

			case MotionEvent.ACTION_UP:
				pageRequested = false;
				break;

			}
			// Returning false leaves the touch to the scroll view, so it still scrolls normally.
			return false;
		}
	}
}
