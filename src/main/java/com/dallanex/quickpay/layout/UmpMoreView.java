/*
 * Builds a white, scrollable screen with three tappable header rows (common questions,
 * cooperation, about), each followed by a hidden panel of fixed text, plus a hidden credit-card
 * panel at the top. buildContent creates every row and panel and stores them in fields. Only after
 * that does it bind one click listener per row. Each listener calls togglePanel, which hides all
 * three panels and resets every arrow to the down bitmap through applyArrows. It then shows the
 * tapped panel with an up arrow, unless that panel was already open. A row's arrow is found again
 * either by its view id, which equals the row's icon resource id, or as the row's last child, so
 * createRow must keep both true.
 */
package com.dallanex.quickpay.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallanex.quickpay.DallanexActivity;

import unnamed.CardRegistry;
import unnamed.DensityUtil;
import unnamed.LayoutConstants;
import unnamed.ResourceUtil;
import unnamed.ThemeColors;

/**
 * 更多样式
 * 
 * */
public class UmpMoreView extends UmpBaseView {
	// 常见问题 合作伙伴 关于 父布局
	private RelativeLayout questionRow, cooperationRow, aboutRow;
	// 信用卡 常见问题 合作伙伴 关于 子布局
	private LinearLayout creditPanel, faqPanel, cooperationPanel, aboutPanel;
	/**
	 * Both arrow bitmaps are decoded once in the constructor and shared by all three rows;
	 * togglePanel and applyArrows only swap which one an arrow shows.
	 */
	private Bitmap arrowDownBitmap;
	private Bitmap arrowUpBitmap;

	/**
	 * 加载向下和向上箭头
	 * 
	 * @param activity
	 */
	public UmpMoreView(DallanexActivity activity) {
		// Resource ids are looked up by name through ResourceUtil, so the drawables
		// ump_more_arrow_down and ump_more_arrow_up must exist in the app's resources.
		super(activity);
		arrowDownBitmap = BitmapFactory.decodeResource(activity.getResources(),
				ResourceUtil.getResourceId(activity, "ump_more_arrow_down"));
		arrowUpBitmap = BitmapFactory.decodeResource(activity.getResources(), ResourceUtil.getResourceId(activity, "ump_more_arrow_up"));
	}

	/**
	 * 创建行布局
	 * 
	 * @param iconResId
	 *            行图标ID
	 * @param title
	 *            标题信息（常见问题 我想合作 关于）
	 * @return RelativeLayout行布局
	 */
	private RelativeLayout createRow(int iconResId, String title) {
		// One header row: the icon sits 10 dp from the left, the title 50 dp from the left so it
		// clears the icon, and the arrow is pinned right with a 15 dp margin, all vertically
		// centred.
		RelativeLayout row = new RelativeLayout(activity);
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
				LayoutConstants.matchParent);
		row.setLayoutParams(rowParams);
		// createStateDrawable builds a new StateListDrawable on every call, so each row gets its
		// own background instance that changes when pressed.
		row.setBackgroundDrawable(createStateDrawable());
		row.setGravity(Gravity.FILL_HORIZONTAL);
		// 行图标
		ImageView icon = new ImageView(activity);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				LayoutConstants.wrapContent);
		// 垂直居中
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconParams.setMargins(DensityUtil.dpToPx(activity, 10), 0, 0, 0);
		icon.setLayoutParams(iconParams);
		icon.setImageBitmap(BitmapFactory.decodeResource(
				activity.getResources(), iconResId));
		row.addView(icon);
		// 行标题
		TextView titleView = new TextView(activity);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutConstants.wrapContent);
		// 垂直居中
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.setMargins(DensityUtil.dpToPx(activity, 50), 0, 0, 0);
		titleView.setLayoutParams(titleParams);
		titleView.setTextSize(16f);
		titleView.setTextColor(ThemeColors.titleColor);
		titleView.setText(title);
		row.addView(titleView);
		// 行箭头
		ImageView arrow = new ImageView(activity);
		RelativeLayout.LayoutParams imageDown = new RelativeLayout.LayoutParams(
				LayoutConstants.wrapContent);
		// 右对齐
		imageDown.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// 垂直居中
		imageDown.addRule(RelativeLayout.CENTER_VERTICAL);
		imageDown.setMargins(0, 0, DensityUtil.dpToPx(activity, 15), 0);
		arrow.setLayoutParams(imageDown);
		arrow.setImageBitmap(arrowDownBitmap);
		// The arrow's view id is the icon resource id, which is how applyArrows finds it with
		// findViewById. The arrow is also added last, and togglePanel relies on that when it takes
		// the row's last child.
		arrow.setId(iconResId);
		row.addView(arrow);
		return row;
	}

	/**
	 * The first index characters get the accent colour and the rest keep the normal text colour.
	 * index is the length of the question line, e.g. "3.银行预留手机号码错误？" is 2 + 10 + 1 = 13
	 * characters, so only the question is accented and the answer after the newline is not. index
	 * must not exceed the string length, or setSpan throws.
	 */
	private TextView createFaqItem(String faqTitle, int index) {
		TextView item = new TextView(activity);
		item.setPadding(DensityUtil.dpToPx(activity, 10),
				DensityUtil.dpToPx(activity, 5),
				DensityUtil.dpToPx(activity, 5),
				DensityUtil.dpToPx(activity, 5));
		SpannableString span = new SpannableString(faqTitle);
		span.setSpan(new ForegroundColorSpan(ThemeColors.accentColor), 0,
				index, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		item.setTextColor(ThemeColors.textColor);
		item.setText(span);
		return item;
	}

	/**
	 * 更新箭头方向（恢复向下的箭头）
	 * 
	 * @param moreView
	 */
	public static void refreshArrows(UmpMoreView moreView) {
		// Static entry point for togglePanel; it needs buildContent to have run, because
		// applyArrows dereferences all three row fields.
		moreView.applyArrows();
	}

	/**
	 * 获取常见问题布局
	 * 
	 * @return RelativeLayout
	 */
	public static RelativeLayout getQuestionRow(UmpMoreView moreView) {
		// These static getters read the given instance's fields for togglePanel and the listener
		// classes; every row and panel getter returns null until buildContent has assigned the
		// field.
		return moreView.questionRow;
	}

	/**
	 * 获取信用布局
	 * 
	 * @return LinearLayout
	 */
	public static LinearLayout getCreditPanel(UmpMoreView moreView) {
		return moreView.creditPanel;
	}

	/**
	 * 获取合作伙伴布局
	 * 
	 * @return LinearLayout
	 */
	public static LinearLayout getCooperationPanel(
			UmpMoreView moreView) {
		return moreView.cooperationPanel;
	}

	/**
	 * 获取关于布局
	 * 
	 * @return LinearLayout
	 */
	public static LinearLayout getAboutPanel(UmpMoreView moreView) {
		return moreView.aboutPanel;
	}

	/**
	 * 获取FAQ布局
	 * 
	 * @return LinearLayout
	 */
	public static LinearLayout getFaqPanel(UmpMoreView moreView) {
		return moreView.faqPanel;
	}

	/**
	 * 获取向下箭头
	 * 
	 * @return Bitmap
	 */
	public static Bitmap getArrowDown(UmpMoreView moreView) {
		// The arrow bitmaps are set in the constructor, so these two getters work even before
		// buildContent runs.
		return moreView.arrowDownBitmap;
	}

	/**
	 * 获取向上箭头
	 * 
	 * @return Bitmap
	 */
	public static Bitmap getArrowUp(UmpMoreView moreView) {
		return moreView.arrowUpBitmap;
	}

	/**
	 * 获得合作伙伴标题布局
	 * 
	 * @return RelativeLayout
	 */
	public static RelativeLayout getCooperationRow(
			UmpMoreView moreView) {
		return moreView.cooperationRow;
	}

	/**
	 * 获得关于标题布局
	 * 
	 * @param moreView
	 * @return RelativeLayout
	 */
	public static RelativeLayout getAboutRow(UmpMoreView moreView) {
		return moreView.aboutRow;
	}

	@Override
	protected void buildContent(LinearLayout contentLayout) {
		// Hierarchy: this horizontal content layout holds a ScrollView, which holds one vertical
		// column. In the column come the credit panel, then each row directly followed by its
		// panel, so opening a panel pushes the rows below it down.
		contentLayout.setBackgroundColor(getResources().getColor(
				android.R.color.white));
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutConstants.matchParent);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 局部布局
		LinearLayout layoutParent = new LinearLayout(activity);
		layoutParent.setOrientation(LinearLayout.VERTICAL);

		// 5.创建可滚动布局
		ScrollView scrollView = new ScrollView(activity);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// fillViewport stretches the column to at least the scroll view's height even when every
		// panel is collapsed and the content is short.
		scrollView.setFillViewport(true);

		// 6.信用卡

		creditPanel = new LinearLayout(activity);
		// 6.1信用卡Panel
		creditPanel.setId(LinearLayout.VISIBLE);
		// The credit panel is a padded vertical column that is then set GONE; none of the three
		// click listeners here changes its visibility.
		LinearLayout.LayoutParams creditPanelParams = new LinearLayout.LayoutParams(
				LayoutConstants.matchParent);
		creditPanel.setLayoutParams(creditPanelParams);
		creditPanel.setPadding(DensityUtil.dpToPx(activity, 10), DensityUtil
				.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 10),
				DensityUtil.dpToPx(activity, 10));
		creditPanel.setOrientation(LinearLayout.VERTICAL);
		// 6.2信用卡隐藏
		creditPanel.setVisibility(View.GONE);
		// 6.3信用卡标题
		TextView creditTitle = new TextView(activity);
		// The 0..3 span accents exactly "信用卡". The name comes from the first entry of
		// CardRegistry.cards, so that list must hold at least one card when buildContent runs.
		SpannableString span = new SpannableString("信用卡\n"
				+ CardRegistry.cards.get(0).getName());
		span.setSpan(new ForegroundColorSpan(ThemeColors.accentColor), 0, 3,
				SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		creditTitle.setPadding(DensityUtil.dpToPx(activity, 10),
				DensityUtil.dpToPx(activity, 5),
				DensityUtil.dpToPx(activity, 5), 0);
		creditTitle.setTextColor(ThemeColors.textColor);
		creditTitle.setText(span);
		creditPanel.addView(creditTitle);
		layoutParent.addView(creditPanel);

		// 7.常见问题

		questionRow = createRow(ResourceUtil.getResourceId(activity, "ump_more_questions"),
				"常见问题");

		// Like the other toggle panels, the FAQ panel starts GONE, which matches the down arrow
		// createRow gives every row.
		faqPanel = new LinearLayout(activity);
		LinearLayout.LayoutParams faqPanelParams = new LinearLayout.LayoutParams(
				LayoutConstants.matchParent);
		// 7.1 FAQPanel
		faqPanel.setLayoutParams(faqPanelParams);
		faqPanel.setPadding(DensityUtil.dpToPx(activity, 10), DensityUtil
				.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 10),
				DensityUtil.dpToPx(activity, 10));
		faqPanel.setOrientation(LinearLayout.VERTICAL);
		// 7.2 FAQPanel 隐藏
		faqPanel.setVisibility(View.GONE);
		// 7.3常见问题信息
		TextView textOne = this
				.createFaqItem(
						"1.如何查看信用卡的有效期与CVN2信息？\n信用卡卡号为信用卡正面的最长数字，有效期为信用卡中间的带/的两个数字信息("
								+ "如08/13,"
								+ "前面是月份，后面是年份)，安全码为信用卡背面签名栏数字后三位。",
						21);
		// Each second argument is the length of that item's numbered question line: 21 for the
		// first item, 13 for the third, 11 for the eighth.
		faqPanel.addView(textOne);
		TextView textTwo = this
				.createFaqItem(
						"2.收不到短信验证码怎么办？\n网络通讯异常时会造成短信丢失或延时，如果出现丢失或者延时未收到短信，需要您耐心等待一下，并请确认您的短信没有被安全软件拦截。您也可以尝试再次点击页面上的“获取”按钮，重新获取验证码。如有疑问请致电：4000000000。",
						14);
		faqPanel.addView(textTwo);
		TextView textThree = this.createFaqItem("3.银行预留手机号码错误？\n"
				+ "银行预留手机号码错误，应致电相关发卡银行进行修改。", 13);
		faqPanel.addView(textThree);
		TextView textFour = this.createFaqItem("4.我在银行预留的手机号码已停用怎么办？\n"
				+ "银行预留手机号码错误，应致电相关发卡银行进行修改。", 20);
		faqPanel.addView(textFour);
		TextView textFive = this.createFaqItem("5.手机支付单笔支付限额是多少？\n"
				+ "单笔支付限额以发卡行规定限额为准。", 16);
		faqPanel.addView(textFive);
		TextView textSix = this.createFaqItem("6.如何使用快捷支付？\n"
				+ "当用户成功在U付收银台成功支付过一笔订单的用户，在下次支付时，可以不必输入银行卡号，快速选择历史卡进行支付。", 11);
		faqPanel.addView(textSix);
		TextView textSeven = this.createFaqItem("7.银行卡扣款成功了却显示支付失败？\n"
				+ "如果您确认已扣款已成功了，由于网络延迟原因返回信息有误，请您不必着急，以商户客户端支付结果为准。", 18);
		faqPanel.addView(textSeven);
		TextView textEight = this.createFaqItem("8.信息泄露如何处理？\n"
				+ "若发生银行卡遗失、密码泄露，请第一时间致电发卡行冻结相关银行卡。", 11);
		faqPanel.addView(textEight);
		// The row is added before its panel, so the panel opens directly beneath the row that
		// toggles it.
		layoutParent.addView(questionRow);
		layoutParent.addView(faqPanel);

		// 8.合作伙伴
		// 标题
		cooperationRow = createRow(ResourceUtil.getResourceId(activity, "ump_more_cooporation"),
				"我想合作");

		// Holds three label and link groups stacked vertically; the labels use the accent colour
		// and the link lines the normal text colour.
		cooperationPanel = new LinearLayout(activity);
		// Panel
		LinearLayout.LayoutParams cooperationPanelParams = new LinearLayout.LayoutParams(
				LayoutConstants.matchParent);
		cooperationPanel.setLayoutParams(cooperationPanelParams);
		cooperationPanel.setPadding(DensityUtil.dpToPx(activity, 10), DensityUtil
				.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 10),
				DensityUtil.dpToPx(activity, 10));
		cooperationPanel.setOrientation(LinearLayout.VERTICAL);

		// 隐藏Panel
		cooperationPanel.setVisibility(View.GONE);

		// U付手机支付组，显示组
		LinearLayout telGroup = new LinearLayout(activity);
		LinearLayout.LayoutParams telGroupParams = new LinearLayout.LayoutParams(
				LayoutConstants.wrapContent);
		telGroup.setPadding(DensityUtil.dpToPx(activity, 10), 0,
				DensityUtil.dpToPx(activity, 10), 0);
		telGroup.setLayoutParams(telGroupParams);
		telGroup.setOrientation(LinearLayout.VERTICAL);
		TextView telText = new TextView(activity);
		telText.setTextColor(ThemeColors.accentColor);
		telText.setText("U付手机支付：");
		telGroup.addView(telText);
		TextView telLinkText = new TextView(activity);
		telLinkText.setTextColor(ThemeColors.textColor);
		telLinkText.setPadding(DensityUtil.dpToPx(activity, 0), 0, 0, 0);
		// Web autolinking turns the address in this text into a tappable link.
		telLinkText.setAutoLinkMask(Linkify.WEB_URLS);
		telLinkText.setText("m.payment.example");
		telGroup.addView(telLinkText);
		cooperationPanel.addView(telGroup);

		// U付业务门户，显示组
		LinearLayout serviceGroup = new LinearLayout(activity);
		LinearLayout.LayoutParams serviceGroupParams = new LinearLayout.LayoutParams(
				LayoutConstants.wrapContent);
		serviceGroup.setPadding(DensityUtil.dpToPx(activity, 10), DensityUtil
				.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 10), 0);
		serviceGroup.setLayoutParams(serviceGroupParams);
		serviceGroup.setOrientation(LinearLayout.VERTICAL);
		TextView serviceText = new TextView(activity);
		serviceText.setTextColor(ThemeColors.accentColor);
		serviceText.setText("U付业务门户：");
		serviceGroup.addView(serviceText);
		TextView serviceLinkText = new TextView(activity);
		serviceLinkText.setTextColor(ThemeColors.textColor);
		serviceLinkText.setPadding(DensityUtil.dpToPx(activity, 0), 0, 0, 0);
		serviceLinkText.setAutoLinkMask(Linkify.WEB_URLS);
		serviceLinkText.setText("www.portal.example");
		serviceGroup.addView(serviceLinkText);
		cooperationPanel.addView(serviceGroup);

		// 业务联系邮箱，显示组
		LinearLayout mailGroup = new LinearLayout(activity);
		LinearLayout.LayoutParams mailGroupParams = new LinearLayout.LayoutParams(
				LayoutConstants.wrapContent);
		mailGroup.setPadding(DensityUtil.dpToPx(activity, 10), DensityUtil
				.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 10), 0);
		mailGroup.setLayoutParams(mailGroupParams);
		mailGroup.setOrientation(LinearLayout.VERTICAL);
		TextView mailText = new TextView(activity);
		mailText.setTextColor(ThemeColors.accentColor);
		mailText.setText("业务联系邮箱：");
		mailGroup.addView(mailText);
		TextView mailLinkText = new TextView(activity);
		mailLinkText.setTextColor(ThemeColors.textColor);
		mailLinkText.setPadding(DensityUtil.dpToPx(activity, 0), 0, 0, 0);
		// This group uses email autolinking rather than web autolinking, so the text becomes a
		// mailto link.
		mailLinkText.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
		mailLinkText.setText("user@mail.example");
		mailGroup.addView(mailLinkText);
		cooperationPanel.addView(mailGroup);

		layoutParent.addView(cooperationRow);
		layoutParent.addView(cooperationPanel);

		// 9. 关于
		// 关于标题
		aboutRow = createRow(ResourceUtil.getResourceId(activity, "ump_more_about"), "关于");

		aboutPanel = new LinearLayout(activity);
		// Panel
		LinearLayout.LayoutParams aboutPanelParams = new LinearLayout.LayoutParams(
				LayoutConstants.matchParent);
		aboutPanel.setLayoutParams(aboutPanelParams);
		aboutPanel.setPadding(DensityUtil.dpToPx(activity, 10), DensityUtil
				.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 10),
				DensityUtil.dpToPx(activity, 10));
		aboutPanel.setOrientation(LinearLayout.VERTICAL);
		// 隐藏Panel
		aboutPanel.setVisibility(View.GONE);
		// 版本信息
		TextView infoTitle = new TextView(activity);
		SpannableString infoSpan = new SpannableString("U付一键支付\n版本号： V1.3\n适用于Android1.6及以上操作系统");
		infoTitle.setTextColor(ThemeColors.textColor);
		infoTitle.setPadding(DensityUtil.dpToPx(activity, 10), DensityUtil
				.dpToPx(activity, 5), DensityUtil.dpToPx(activity, 5), 0);
		infoTitle.setText(infoSpan);
		aboutPanel.addView(infoTitle);
		// 分割线
		ImageView divideLine = new ImageView(activity);
		// Wrapping matchWrapParams() in a new LinearLayout.LayoutParams gives each divider its own
		// params object, so the 10 dp top and bottom margins set here do not affect the other
		// dividers.
		LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) matchWrapParams());
		// 主要设置，控制分割线所占的布局
		divideParams.setMargins(0, DensityUtil.dpToPx(activity, 10), 0,
				DensityUtil.dpToPx(activity, 10));
		divideLine.setLayoutParams(divideParams);
		divideLine.setBackgroundResource(ResourceUtil.getResourceId(activity, "ump_orderdetail_divideline"));
		aboutPanel.addView(divideLine);
		// 显示组
		LinearLayout connectGroup = new LinearLayout(activity);
		LinearLayout.LayoutParams connectGroupParams = new LinearLayout.LayoutParams(
				LayoutConstants.wrapContent);
		connectGroup.setPadding(DensityUtil.dpToPx(activity, 10), 0, DensityUtil
				.dpToPx(activity, 10), 0);
		connectGroup.setLayoutParams(connectGroupParams);
		// Horizontal, so the label and the phone number sit on one line.
		connectGroup.setOrientation(LinearLayout.HORIZONTAL);
		TextView connectText = new TextView(activity);
		connectText.setTextColor(ThemeColors.textColor);
		connectText.setText("客服电话：");
		connectGroup.addView(connectText);
		TextView connectLinkText = new TextView(activity);
		connectLinkText.setTextColor(ThemeColors.textColor);
		connectLinkText.setPadding(DensityUtil.dpToPx(activity, 10), 0, 0, 0);
		// Phone-number autolinking makes the number tappable; the 10 dp left padding separates it
		// from the label in this horizontal group.
		connectLinkText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		connectLinkText.setText("4000 000000");
		connectGroup.addView(connectLinkText);
		aboutPanel.addView(connectGroup);
		// 分割线
		ImageView divideLineTwo = new ImageView(activity);
		LinearLayout.LayoutParams divideParamsTwo = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) matchWrapParams());
		// 主要设置，控制分割线所占的布局
		divideParamsTwo.setMargins(0, DensityUtil.dpToPx(activity, 10), 0,
				DensityUtil.dpToPx(activity, 10));
		divideLineTwo.setLayoutParams(divideParamsTwo);
		divideLineTwo.setBackgroundResource(ResourceUtil.getResourceId(activity, "ump_orderdetail_divideline"));
		aboutPanel.addView(divideLineTwo);

		// 版权信息
		TextView aboutText = new TextView(activity);
		aboutText.setTextColor(ThemeColors.textColor);
		aboutText.setPadding(DensityUtil.dpToPx(activity, 10), 0, DensityUtil
				.dpToPx(activity, 5), 0);
		aboutText.setText("示例科技 版权所有 \nCopyright©" + " 2003-2014");
		aboutPanel.addView(aboutText);
		// 分割线
		ImageView divideLineThree = new ImageView(activity);
		LinearLayout.LayoutParams divideParamsThree = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) matchWrapParams());
		// 主要设置，控制分割线所占的布局
		divideParamsThree.setMargins(0, DensityUtil.dpToPx(activity, 10), 0,
				DensityUtil.dpToPx(activity, 10));
		divideLineThree.setLayoutParams(divideParamsThree);
		divideLineThree.setBackgroundResource(ResourceUtil.getResourceId(activity, "ump_orderdetail_divideline"));
		aboutPanel.addView(divideLineThree);
		layoutParent.addView(aboutRow);
		layoutParent.addView(aboutPanel);
		// 把局部布局加入 滚动布局
		scrollView.addView(layoutParent, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		// 把滚动布局加入主布局
		contentLayout.addView(scrollView);
		// 给布局加上事件: 常见问题 合作伙伴 关于 直接监听父类即可
		bindClickListeners();
	}

	/**
	 * 绑定事件
	 */
	private void bindClickListeners() {
		// One listener per row; each holds this view and passes its own row and panel to
		// togglePanel.
		questionRow.setOnClickListener(new QuestionClickListener(this));
		this.cooperationRow.setOnClickListener(
				new CooperationClickListener(this));
		this.aboutRow.setOnClickListener(
				new AboutClickListener(this));
	}

	/**
	 * 将所有箭头重置为向下
	 */
	private void applyArrows() {
		// 箭头初始化为向下
		ImageView image0 = (ImageView) questionRow.findViewById(ResourceUtil.getResourceId(activity,
				"ump_more_questions"));
		// Each arrow is found by the same resource id that createRow gave it with setId, so the
		// names here must match the ones passed to createRow in buildContent.
		ImageView image1 = (ImageView) cooperationRow.findViewById(ResourceUtil.getResourceId(activity,
				"ump_more_cooporation"));
		ImageView image2 = (ImageView) aboutRow.findViewById(ResourceUtil.getResourceId(activity,
				"ump_more_about"));
		image0.setImageBitmap(arrowDownBitmap);
		image1.setImageBitmap(arrowDownBitmap);
		image2.setImageBitmap(arrowDownBitmap);
	}

	/**
	 * 动态加载背景图片 用bg_normal和 bg_touch作为背景图片
	 * 
	 * @return StateListDrawable背景
	 */
	public Drawable createStateDrawable() {
		// A StateListDrawable uses the first state set that matches the view's current state. The
		// pressed sets come first and map to the touch drawable. The focused and plain enabled
		// sets map to the normal drawable. The empty set goes last because it matches every state,
		// including disabled; placed earlier, it would hide every entry after it.
		StateListDrawable res = new StateListDrawable();
		Drawable dr = activity.getResources().getDrawable(
				ResourceUtil.getResourceId(activity, "ump_more_bg_touch"));
		Drawable dr2 = activity.getResources().getDrawable(
				ResourceUtil.getResourceId(activity, "ump_more_bg_normal"));
		res.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused, android.R.attr.state_pressed }, dr);
		res.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed }, dr);
		res.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, dr2);
		res.addState(new int[] { android.R.attr.state_enabled }, dr2);
		res.addState(new int[] {}, dr2);
		return res;
	}

	/**
	 * Opens the panel under its row and turns its arrow up, closing the others; a second click
	 * closes it.
	 */
	private static void togglePanel(UmpMoreView moreView, RelativeLayout row, LinearLayout panel) {
		// open is read before the panels are hidden, because afterwards it would always see GONE
		// and a second tap could never close the panel. Example: with the FAQ panel open, tapping
		// FAQ gives open false, so everything ends closed. Tapping About instead gives open true,
		// so the FAQ panel closes and the About panel opens.
		boolean open = panel.getVisibility() != View.VISIBLE;
		getFaqPanel(moreView).setVisibility(View.GONE);
		getCooperationPanel(moreView).setVisibility(View.GONE);
		getAboutPanel(moreView).setVisibility(View.GONE);
		refreshArrows(moreView);
		if (open) {
			// The up arrow goes on the row's last child, which is the arrow because createRow adds
			// it after the icon and title.
			panel.setVisibility(View.VISIBLE);
			((ImageView) row.getChildAt(row.getChildCount() - 1)).setImageBitmap(getArrowUp(moreView));
		}
	}

	/**
	 * Static nested listener that keeps a reference to the view and sends a tap to togglePanel
	 * with the FAQ row and panel.
	 */
	static final class QuestionClickListener implements View.OnClickListener {
		private final UmpMoreView moreView;

		QuestionClickListener(UmpMoreView moreView) {
			this.moreView = moreView;
		}

		@Override
		public void onClick(View v) {
			togglePanel(moreView, getQuestionRow(moreView), getFaqPanel(moreView));
		}
	}

	/**
	 * Sends a tap to togglePanel with the cooperation row and panel.
	 */
	static final class CooperationClickListener implements View.OnClickListener {
		private final UmpMoreView moreView;

		CooperationClickListener(UmpMoreView moreView) {
			this.moreView = moreView;
		}

		@Override
		public void onClick(View v) {
			togglePanel(moreView, getCooperationRow(moreView), getCooperationPanel(moreView));
		}
	}

	/**
	 * Sends a tap to togglePanel with the about row and panel.
	 */
	static final class AboutClickListener implements View.OnClickListener {
		private final UmpMoreView moreView;

		AboutClickListener(UmpMoreView moreView) {
			this.moreView = moreView;
		}

		@Override
		public void onClick(View v) {
			togglePanel(moreView, getAboutRow(moreView), getAboutPanel(moreView));
		}
	}
}
