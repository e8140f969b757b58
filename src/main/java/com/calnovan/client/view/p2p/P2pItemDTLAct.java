/*
 * Shows one investment product passed in the launching Intent under "data": its fields fill header
 * text views and a progress bar, and four fragment pages sit in a ViewPager that is kept in step
 * with a RadioGroup and a sliding cursor image. setupData runs the cursor setup, then the pager
 * setup, then reads the product and sends a product-investors request whose records go to the
 * history fragment through onSuccess. The invest button checks login, queries the user's account
 * state and routes to the open-account, agreement, bank-card or order screen. The contact button
 * offers a phone call or an IM chat whose contact name comes from a group user-list request.
 */
package com.calnovan.client.view.p2p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.UrlResponse;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.p2p.P2pInvestorsBean;
import com.calnovan.client.bean.p2p.P2pUserBean;
import com.calnovan.client.bean.p2p.UserInforState;
import com.calnovan.client.bean.p2p.header;
import com.calnovan.client.bean.p2p.investments;
import com.calnovan.client.business.login.LoginActivity;
import com.calnovan.client.view.WebAct;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.p2p.CashValue.activity.P2pBindBankcardActivity;
import com.calnovan.client.view.p2p.CashValue.activity.P2pNotOpenFundActivity;
import com.calnovan.client.view.p2p.CashValue.activity.P2pOpenHtmlActivity;
import com.calnovan.client.view.p2p.fragment.P2pItemAccountHistFgmt;
import com.calnovan.client.view.p2p.fragment.P2pItemDangerFgmt;
import com.calnovan.client.view.p2p.fragment.P2pItemInfoFgmt;
import com.calnovan.client.view.p2p.fragment.P2pItemKeepFgmt;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogUtil;
import unnamed.P2pApi;
import unnamed.ApiRequestType;
import unnamed.AppConfig;
import unnamed.CallUtil;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.Logger;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class P2pItemDTLAct extends NetWorkActivity {

	/**
	 * Request code passed with the investors POST in testData and matched again in onSuccess to
	 * tell that response apart.
	 */
	private static final int List = 0;

	@ViewInject(R.id.group)
	private RadioGroup group;

	/**
	 * Static copies of the product's description, guarantee and risk texts, set in setupData, so
	 * they hold the values of the most recently opened product.
	 */
	public static String tv_info;
	public static String tv_keep;
	public static String tv_danger;
	@ViewInject(R.id.vPager)
	public static ViewPager mPager;// 页卡内容

	@ViewInject(R.id.p2p_main_lv_item_tv_name)
	private TextView p2p_main_lv_item_tv_name;
	@ViewInject(R.id.p2p_main_lv_item_tv_btn)
	private TextView p2p_main_lv_item_tv_btn;
	@ViewInject(R.id.p2p_main_lv_item_tv_code)
	private TextView p2p_main_lv_item_tv_code;
	@ViewInject(R.id.p2p_main_lv_item_tv_point)
	private TextView p2p_main_lv_item_tv_point;
	@ViewInject(R.id.p2p_main_lv_item_tv_time)
	private TextView p2p_main_lv_item_tv_time;
	@ViewInject(R.id.p2p_main_lv_item_tv_t2)
	private TextView p2p_main_lv_item_tv_t2;
	@ViewInject(R.id.p2p_main_lv_item_tv_t3)
	private TextView p2p_main_lv_item_tv_t3;

	@ViewInject(R.id.pb_tv_count)
	private TextView pb_tv_count;

	@ViewInject(R.id.pb)
	private ProgressBar pb;

	ArrayList<Fragment> fragmentList;
	@ViewInject(R.id.cursor)
	ImageView cursor;
	/**
	 * bmpW and offset come from InitImageView and size the cursor steps; currIndex is the last
	 * selected page, where the next cursor animation starts; index records the radio id last
	 * chosen.
	 */
	int bmpW;
	int currIndex;
	int index;
	float offset;

	public static int type = 2;

	private investments investments;

	@Override
	protected int setView() {
		return R.layout.activity_p2p_item_dtl;
	}

	@Override
	protected <T> void onSuccess(String result, int where, T ret) {
		switch (where) {
		case List:

			P2pInvestorsBean his = (P2pInvestorsBean) ret;
			fgmt.setList(his.getRecords());
			break;

		default:
			break;

		}
	}

	@Override
	protected void onFailure(String result, int where) {

	}

	@Override
	protected void setupData() {
		setGLeft(true, R.drawable.p2p_left);
		setGCenter(true, "产品详情");
		setGRigth(true, R.drawable.p2p_detail_hk);

		group = (RadioGroup) findViewById(R.id.group);
		// Checked radio matches page 0, which InitViewPager selects.
		group.check(R.id.Rb_p2p_item_info);
		index = R.id.Rb_p2p_item_info;

		// Maps each radio id to its page index 0 to 3. onPageSelected checks the matching radio in
		// return, so both sides settle on the same tab.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.Rb_p2p_item_info:
					mPager.setCurrentItem(0);
					index = R.id.Rb_p2p_item_info;

					break;
				case R.id.Rb_p2p_item_keep:
					index = R.id.Rb_p2p_item_keep;
					mPager.setCurrentItem(1);

					break;
				case R.id.Rb_p2p_item_danger:
					mPager.setCurrentItem(2);
					index = R.id.Rb_p2p_item_danger;

					break;
				case R.id.Rb_p2p_item_hist:
					index = R.id.Rb_p2p_item_hist;
					mPager.setCurrentItem(3);

					break;
				}
			}

		});

		// Cursor metrics must be set first, because MyOnPageChangeListener computes its step width
		// from offset and bmpW when InitViewPager constructs it; with the calls swapped, both
		// values would still be 0.
		InitImageView();
		InitViewPager();
		// Throws on the next line if the Intent has no "data" extra.
		investments = (investments) getIntent().getSerializableExtra("data");
		tv_info = investments.getDescription();
		tv_keep = investments.getGuaranteeInfo();
		tv_danger = investments.getRiskMeasures();
		p2p_main_lv_item_tv_name.setText(investments.getName());
		// E.g. an amount of 100 shows as "100元起投".
		p2p_main_lv_item_tv_btn.setText(investments.getUpsetInvestAmount()
				+ "元起投");
		p2p_main_lv_item_tv_code.setText(investments.getProductId());
		p2p_main_lv_item_tv_point.setText(investments.getRate() + "%");
		p2p_main_lv_item_tv_time.setText(investments.getPeriod());
		p2p_main_lv_item_tv_t2.setText(investments.getT2());
		p2p_main_lv_item_tv_t3.setText(investments.getT3());

		LogUtil.debug(TAG, "progress"+investments.getProgress());
		pb.setProgress(investments.getProgress());
		// Shows raised over total amount, e.g. "3000/10000".
		pb_tv_count.setText(investments.getRaisedAmount()+"/"+investments.getAmount());
		// Sent only after investments is read, since the request body needs its product id.
		testData();
	}

	private void testData() {

		// Request header names the "product.investors" action and the body carries only the
		// product id. The reply is parsed as P2pInvestorsBean and arrives in onSuccess with code
		// List.
		com.calnovan.client.bean.p2p.header header = new header("product.investors");
		P2pUserBean body = new P2pUserBean();

		body.setProductId(investments.getProductId());

		sendConnectionPOST(ApiRequestType.productInvestorsUrl, body, header, List, false,
				P2pInvestorsBean.class);

	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		// Order of adds fixes the page indices 0 to 3 that the radio listener and onPageSelected
		// both rely on.
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentList = new ArrayList<Fragment>();
		Fragment fg1 = new P2pItemInfoFgmt();
		Fragment fg2 = new P2pItemKeepFgmt();
		Fragment fg3 = new P2pItemDangerFgmt();
		// Kept in the fgmt field so onSuccess can pass it the investor records.
		fgmt = new P2pItemAccountHistFgmt(this);
		fragmentList.add(fg1);
		fragmentList.add(fg2);
		fragmentList.add(fg3);
		fragmentList.add(fgmt);

		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * getItem returns the prebuilt fragment at that position. Only the two-argument
		 * constructor sets this list, which getItem and getCount read.
		 */
		ArrayList<Fragment> mfragmentList;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
			super(fm);
			mfragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int location) {
			Fragment fragment = mfragmentList.get(location);
			return fragment;
		}

		@Override
		public int getCount() {
			return mfragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Default FragmentPagerAdapter behaviour returns POSITION_UNCHANGED, so existing pages
			// are kept when the data set changes.
			return super.getItemPosition(object);
		}

	}

	/**
	 * 页卡切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between adjacent cursor positions, fixed when the listener is built. E.g.
		 * screen 1080 and bmpW 60 give offset 103 and one 266.
		 */
		float one = offset * 2 + bmpW;

		@Override
		public void onPageSelected(int position) {
			// Slides from the old tab's x to the new one. E.g. page 1 to 3 with one 266 moves from
			// 266 to 798; setFillAfter keeps the cursor at the end point.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);

			switch (position) {
			case 0:
				group.check(R.id.Rb_p2p_item_info);

				break;
			case 1:
				group.check(R.id.Rb_p2p_item_keep);
				break;
			case 2:
				group.check(R.id.Rb_p2p_item_danger);
				break;
			case 3:
				group.check(R.id.Rb_p2p_item_hist);
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * 初始化游标
	 * 
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Computed in int before widening to float. E.g. (1080/4 - 60 - 4)/2 = 206/2 = 103.
		offset = (screenW / 4 - bmpW - 4) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// Places the cursor at its page-0 position, e.g. 101 px from the left.
		matrix.postTranslate(offset - 2, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	@OnClick(R.id.p2p_button_right)
	public void right(View v) {
		// Opens the risk notice page, built from baseUrl, in WebAct with its title.
		Intent intent = new Intent(mContext, WebAct.class);
		intent.putExtra("name", "风险提示");
		intent.putExtra("data", ApiRequestType.baseUrl + "/contract/risk-cue");
		startActivity(intent);
	}

	/** 立即投资 */
	@OnClick(R.id.button1)
	public void Post(View v) {
		// Without a token or stored user info, sends the user to login and skips the state query.
		UserInfo userInfo = AppConfig.getUserInfo();
		if (TextUtils.isEmpty(AppConfig.token) || userInfo == null) {
			startActivity(new Intent(mContext, LoginActivity.class));
			return;
		}
		// Shown before the state request. In the authorization case it is dismissed here and again
		// by bindAgreement's callback if still set.
		dialog = LoadingDialog.show(P2pItemDTLAct.this);
		P2pApi.queryUserState().setCallback(new ResponseCallback<UserInforState>() {

			@Override
			public void callback(String url, UserInforState object,
					ResponseStatus status) {
				Intent intent = null;
				// A 200 reply picks a screen by status: fund account not opened, agreement needed,
				// bank card needed, or ready to invest. The ready case carries the product along.
				if (status.getCode() == 200) {
					if (object != null && object.body != null) {
						if ("NEED_REGISTER".equals(object.body.status)) {
							intent = new Intent(mContext,
									P2pNotOpenFundActivity.class);
						} else if ("NEED_AUTHORIZATION"
								.equals(object.body.status)) {
							// Starts its own request and leaves intent null, so no screen opens
							// from this callback.
							bindAgreement();
						} else if ("NEED_BAND_CARD".equals(object.body.status)) {
							intent = new Intent(mContext,
									P2pBindBankcardActivity.class);
						} else if ("SUCCESS".equals(object.body.status)) {
							intent = new Intent(mContext, P2pPostInfoAct.class);
							intent.putExtra("data", investments);
						}
						if (intent != null) {
							startActivity(intent);
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					}
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "无法连接服务器，请重试！");
					dialog.dismiss();
				}
				super.callback(url, object, status);
			};
		}).execute(new ViewFinder(this), new long[] { -1L });
		
		
	}
	
	private void bindAgreement(){
		// When a URL comes back, opens it in P2pOpenHtmlActivity and closes this activity. Any
		// missing part shows a failure toast instead.
		P2pApi.queryAgreementUrl().setCallback(new ResponseCallback<UrlResponse>() {
			@Override
			public void callback(String url, UrlResponse object,
					ResponseStatus status) {
				if (object != null&&object.body!=null&&object.body.url!=null) {
					Intent intent = new Intent(mContext, P2pOpenHtmlActivity.class);
					intent.putExtra("url", object.body.url);
					startActivity(intent);
					finish();
				}else {
					ToastUtil.show(Toast.LENGTH_SHORT, "注册失败！");
				}
				if (dialog != null ) {
					dialog.dismiss();
				}
				super.callback(url, object, status);
			}
		}).execute(new ViewFinder(this), new long[] { });
	}

	/** 联系客服 */
	@OnClick(R.id.button2)
	public void Call(View v) {
		// Same login gate as Post.
		UserInfo userInfo = AppConfig.getUserInfo();
		if (TextUtils.isEmpty(AppConfig.token) || userInfo == null) {
			startActivity(new Intent(mContext, LoginActivity.class));
			return;
		}
		// Item 0 dials the product's telephone; item 1 opens an IM chat.
		AlertDialog dialog = AlertDialogUtil.createItemsDialog(mContext, new String[] { "电话", "客服" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				case 0:
					CallUtil.call(mContext, investments.getTelephone());
					break;
				case 1:

					HttpUtils http = new HttpUtils();
					RequestParams params = new RequestParams();
					// 设置请求头
					params.setHeader("Authorization", AppConfig.token);

					// Asks for the users of the product's IM group. The first entry's id_name
					// becomes the chat title, and the group number is the chat target.
					http.send(HttpRequest.HttpMethod.GET, AppConfig.imServerUrl + "/v1/user_list?group_id=" + investments.getImnumber(), params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error, String msg) {

								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										// An empty user_list also throws JSONException at index 0,
										// so it is only logged and no chat starts.
										String name = new JSONObject(responseInfo.result).getJSONArray("user_list")
												.getJSONObject(0).getString("id_name");
										ChatActivity.start(P2pItemDTLAct.this,
												investments.getImnumber(), name);
									} catch (JSONException e) {
										Logger.error(TAG, "", e);
									}
								}
							});
					break;
				}
			}
		});
		dialog.show();
	}

	/**
	 * Created in InitViewPager and filled by onSuccess.
	 */
	private P2pItemAccountHistFgmt fgmt;

	/**
	 * Shared by Post and bindAgreement, whose callbacks both dismiss it.
	 */
	private LoadingDialog dialog;
}
