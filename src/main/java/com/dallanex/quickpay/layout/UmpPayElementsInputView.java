/*
 * Collects card and payer details for a quick payment or a card sign-up, then runs the network
 * exchange that completes it. buildContent lays out an order header and then buildPayArea, which
 * adds input rows chosen by card type and bank in buildFields, an agreement checkbox and a submit
 * button. The nested static listener classes reach the private state only through the static
 * bridge methods, and after each change they call refreshPayButton, so the button is enabled once
 * every shown field has content. The SMS button and the submit button both first check the card's
 * BIN against the chosen bank, either from cardBinMap or through a request tagged 3. They then
 * send the SMS request (tag 513) or the pay (tag 4) or sign (tag 14) request, and onResult
 * dispatches each reply by that tag. Submitting depends on an earlier SMS request: validateInput
 * refuses while smsSent is false, and a sign request carries the regTrace taken from the SMS
 * reply.
 */
package com.dallanex.quickpay.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.quickpay.UmpPayInfoBean;
import com.dallanex.quickpay.UmpSdkParamBean;
import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.bean.BankBean;
import com.dallanex.quickpay.RequestType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StatsReporter;
import unnamed.PayResult;
import unnamed.CardBinInfo;
import unnamed.PayRequest;
import unnamed.NetworkCallback;
import unnamed.HttpClient;
import unnamed.ResponseListener;
import unnamed.HttpRequest;
import unnamed.LoadingDialog;
import unnamed.ClassNames;
import unnamed.CardBinCallback;
import unnamed.BankHeaderBuilder;
import unnamed.SelectorDrawableBuilder;
import unnamed.PayButtonBackground;
import unnamed.ThemeColors;
import unnamed.DensityUtil;
import unnamed.CryptoUtil;
import unnamed.CommonUtil;
import unnamed.ResponseParser;
import unnamed.CardNoFormatWatcher;
import unnamed.FieldMasker;
import unnamed.LoaderHelper;
import unnamed.SmsCountdown;
import unnamed.LogUtil;
import unnamed.ResourceUtil;

/**
 * 支付信息输入界面
 */
public class UmpPayElementsInputView extends UmpBaseView implements NetworkCallback {

	/**
	 * Source of the card type, the bank, the request type and the pre-filled payer values.
	 * resolveText prefers those pre-filled values over typed text, so its UmpPayInfoBean decides
	 * much of what is validated and sent.
	 */
	private final UmpSdkParamBean sdkParam;                                            // 传递过来的参数bean
    private final DallanexActivity umpActivity;
    private LoadingDialog loadingDialog;

    /**
     * Holds only the last two characters of the picked four-digit year, set by YearPickListener.
     * buildPayRequest sends year followed by month, while isExpiryValid checks month followed by
     * year.
     */
    private String year; // 有效期的年
    /**
     * Two-digit month from "01" to "12", as listed in showMonthPicker and set by
     * MonthPickListener.
     */
    private String month; // 有效期的月
    private AlertDialog dialog_year;
    private AlertDialog dialog_month;
    /**
     * Both flags are set to true only by the pick listeners and are never reset here. The expiry
     * counts as complete only when both are true.
     */
    private Boolean monthSelected = false;
    private Boolean yearSelected = false;
    /**
     * Position of the last picked item, handed back to setSingleChoiceItems so the dialog shows
     * the previous choice checked; -1 checks no item.
     */
    private int yearIndex = -1;
    private int monthIndex = -1;
    private String TAG = "UmpPayElementsInputView";
    /**
     * Maps a space-free card number to its CardBinInfo. handleCardBinResponse fills it on every
     * successful reply, whether or not the bank matched, and getCachedCardBin reads it so the same
     * number is not queried twice.
     */
    private Map cardBinMap = new HashMap();                  //所有cardBin

    /**
     * The constructor overwrites this default with the caller's card type. isSameBank compares it
     * with the card type returned by the BIN query.
     */
    private String cardType = "1"; //"1"--贷记卡 "0"--借记卡
    private BankBean bankBean;

    private EditText cardNoView;  // 卡号输入框
    /**
     * True only once buildFields adds the expiry row. It gates the expiry check in validateInput,
     * the expiry part of isPayEnabled and the validDate request field.
     */
    private boolean expiryShown = false;//是否显示有效期
    private EditText mobileView; //手机号输入框
    private LoaderHelper loaderHelper;
    // 签约时短信下发返回的流水
    private String regTrace = "";
    /**
     * Set to true by requestSms when the SMS request is posted, not when its reply succeeds.
     * validateInput refuses to submit while it is false. The regTrace above is filled only for
     * sign-up replies.
     */
    public boolean smsSent = false;  //是否发送了短信

    /** 相关资源ID */
    private int cardNoFieldId = 3150384;
    /** cvn输入框id */
    private int cvnFieldId = 196625;
    /** 密码输入框id */
    private int pwdFieldId = 196615;
    /**
     * Id handed to buildButton for the submit button.
     */
    private int payButtonId = 196617;
    private int expiryFieldId = 196626;
    private int holderFieldId = 196611;
    private int identityFieldId = 196612;
    /**
     * Id of the mobile input. The SMS button gets 131074, which the SMS row's layout rules refer
     * to.
     */
    public int mobileFieldId = 131073;
    public int extraFieldId = 131075;

    private Handler handler = new Handler();
    /**
     * One instance is shared by the CVN and password fields, and it tells them apart by view id
     * against cvnFieldId and pwdFieldId.
     */
    private View.OnTouchListener touchListener = new CardNoTouchListener(this);
    /** 有效期年月输入框 */
    private Button monthButton, yearButton;
    /**
     * Starts ticked. buildPayRequest reads it for agreeFlag, and checkAgreement requires it for
     * sign-ups.
     */
    private CheckBox checkBox;
    private Button payButton,smsButton;// 支付按钮
    /** 各输入项的提示图标 */
    private ImageView cvnTip, pwdTip, mobileTip, smsTip, cardNoTip;
    /** 清空button */
    private ImageView cardNoClear, holderClear, mobileClear,smsClear,identityClear;
    /**
     * MaxLengthWatcher appends every accepted text state of the CVN field, and buildPayRequest
     * sends only the last entry. Typing 1, 2, 3 leaves ["1", "12", "123"], and "123" is sent.
     */
    private List cvnList;//cvn数字集合
    /**
     * The same history for the password field, cleared together with the field by
     * CardNoTouchListener.
     */
    private List pwdList;//pwd数字集合
    private EditText holderView;//持卡人姓名
    private EditText identityView;//持卡人身份号码
    private EditText cvnView;// cvn2输入框
    private EditText pwdView;//密码输入框
    private EditText smsView;//短信验证码输入框
    /**
     * A zero-sized input that is added first and takes the initial focus, so every visible field
     * starts unfocused.
     */
    private EditText focusView; //只是为了做焦点而存在
    private RelativeLayout rl_card_no;// 卡号一行
    private ImageView holderTip, identityTip;// 持卡人姓名和身份证号的提示信息图标
    private PopupWindow popup; //提示信息浮窗
    private TextView popupText;
    private int popupWidth;
    /**
     * The card number sent in the last network BIN query. Its reply is cached under this key, not
     * under whatever is typed when the reply arrives.
     */
    private String queriedCardNo = ""; //用于查询cardBin过程中所查询的卡号，查询成功后就存入cardBinMap
    private ImageView ivw_loading;//显示数据加载loading；
    private RotateAnimation rotateAnim;//数据加载loading的动画
    /**
     * Stored by queryCardBin and called by handleCardBinResponse when the network reply arrives.
     * Each new query replaces it.
     */
    private CardBinCallback callback;
    private UmpOrderView orderView;
    /**
     * The space-free card number, rewritten by isCardNoValid and by buildPayRequest.
     */
    private String cardNumber;

    /**
     * Set only after a network BIN reply confirms the card belongs to the chosen bank. A cache hit
     * in queryCardBin leaves it unchanged.
     */
    public String verifiedCardNo = null; //已经通过校验的卡号

    public UmpPayElementsInputView(DallanexActivity dallanexActivity,
            UmpSdkParamBean sdkParamBean) {
        super(dallanexActivity, "", true, true);
        // The caller's card type decides the title, which rows buildFields adds, isSpecialBank and
        // the bank match.
        this.cardType = sdkParamBean.getCardType();
        this.umpActivity = dallanexActivity;
        this.sdkParam = sdkParamBean;
        this.bankBean = sdkParamBean.getBankBean();
        // One loading dialog is shared by the SMS and submit flows. onResult, onError or showError
        // dismisses it.
        loadingDialog = new LoadingDialog(dallanexActivity);
        pwdList = new ArrayList();
        cvnList = new ArrayList();
        // The popup is built once and reused for every tip icon; TipShowRunnable only swaps its
        // text.
        initPopup();
    }

    private View buildInputSection() { //输入区域
        LinearLayout inputLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams def = matchWrapParams();
        // Side margins of 31.33 dp, the same as the agreement row uses in buildAgreement.
        def.setMargins(DensityUtil.dip2px(umpActivity, 31.333334F), 0, DensityUtil.dip2px(umpActivity, 31.333334F), 0);
        inputLayout.setLayoutParams(def);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        inputLayout.addView(buildTitle());
        inputLayout.addView(buildBankHint());
        inputLayout.addView(buildFields());
        return inputLayout;
    }

    private RelativeLayout buildTitle() { //显示区域  信用卡信息
        RelativeLayout bankCardLayout = new RelativeLayout(activity);
        bankCardLayout.setLayoutParams(matchWrapParams());
        TextView bankName = new TextView(activity);
        // "1" gives the credit-card title and "0" the debit-card title. Any other value leaves the
        // title empty.
        if (cardType.equals("1")) {
            bankName.setText(bankBean.getBankName() + "信用卡");
        } else if (cardType.equals("0")) {
            bankName.setText(bankBean.getBankName() + "借记卡");
        }
        bankName.setId(804);
        bankName.setIncludeFontPadding(false);
        bankName.setTextSize(16.666666F);
        RelativeLayout.LayoutParams lp = wrapRelativeParams();
        lp.topMargin = DensityUtil.dip2px(umpActivity, 13.333333F);
        lp.addRule(RelativeLayout.ALIGN_LEFT);
        bankName.setLayoutParams(lp);
        bankName.setTextColor(ThemeColors.TITLE_TEXT);
        bankCardLayout.addView(bankName);
        return bankCardLayout;
    }
    
    /**
     * 获取确保银行卡和本人信息一致的信息框
     */
    private RelativeLayout buildBankHint() {
        //确保银行卡和本人一致的信息
        RelativeLayout rl_hint = new RelativeLayout(umpActivity);
        rl_hint.setLayoutParams(matchWrapParams());
        
        TextView tv_hint = new TextView(umpActivity);
        tv_hint.setTextSize(16.666666F);
        tv_hint.setText("请确认使用本人银行卡");
        tv_hint.setLayoutParams(wrapRelativeParams());
        rl_hint.addView(tv_hint);
        
        return rl_hint;
    }

    /**
     * 组装所有输入框和提示图标
     */
    private View buildFields() {
        // Rows are added top to bottom in the order their codes appear in inputItems.
        LinearLayout inputFields = new LinearLayout(activity);
        inputFields.setLayoutParams(matchWrapParams());
        inputFields.setOrientation(LinearLayout.VERTICAL);
        //一个代表焦点的
        focusView = buildInputFieldWithWidth("just for Focus", -1, 0);
        focusView.setClickable(true);
        focusView.setFocusable(true);
        // Taking focus here keeps every real row unfocused when the page opens, so no focus
        // listener reports an untouched field.
        focusView.requestFocus();
        focusView.setInputType(InputType.TYPE_CLASS_PHONE);
        // Zero width and height keep the view invisible while it can still hold focus.
        LinearLayout.LayoutParams focusLayoutParams = new LinearLayout.LayoutParams(0, 0);
        focusLayoutParams.setMargins(0, DensityUtil.dip2px(activity, 0), 0, 0);
        focusView.setLayoutParams(focusLayoutParams);
        inputFields.addView(focusView);

        // Codes: 01 card number, 02 CVN, 03 expiry, 04 holder name, 06 identity number, 07
        // password, 08 mobile plus SMS row. 05 and codes starting with "[" add nothing, and
        // unknown codes are ignored. A credit card at the special bank gets card, expiry, CVN and
        // mobile; other credit cards get holder and identity in front of those; any other card
        // type gets holder, identity, card and mobile.
        String inputItems = "";
        if ("1".equals(cardType)) { // 根据银行和卡类型
            if (isSpecialBank()) {
                inputItems = "01,03,02,08"; // 所需要的输入框参数
            } else {
                inputItems = "04,06,01,03,02,08"; // 所需要的输入框参数
            }
        }
        else {
            inputItems = "04,06,01,08";
        }

        // Rows that are not built leave their fields null, and validateInput, isPayEnabled and
        // buildPayRequest skip null fields. The chosen codes therefore also decide what is checked
        // and sent.
        String inputItemsArray[] = inputItems.split(",");
        for (String itemName : inputItemsArray) {
            if (itemName.startsWith("[")) {
                continue;
            }
            else if (itemName.equals("01")) { //卡号
                addCardNoRow(inputFields);
            }
            else if (itemName.equals("04")) {//姓名
                inputFields.addView(buildHolderRow("", "持卡人姓名", holderFieldId, -1));
            }
            else if (itemName.equals("05")) {
            }
            else if (itemName.equals("06")) {//身份证
                inputFields.addView(buildIdentityRow("", "持卡人身份证号码", identityFieldId, 0));
            }
            else if (itemName.equals("03")) {//有效期
                // Set here because the expiry is picked with two buttons, so there is no EditText
                // that later code could null-check.
                expiryShown = true; 
                inputFields.addView(buildExpiryRow("卡正面有效期，如：06/15", "有效期", expiryFieldId, -1));
            }
            else if (itemName.equals("02")) {//cvn2
                inputFields.addView(buildCvnRow("卡背面签名栏末尾3位数字", "安全码", cvnFieldId, -1));
            }
            else if (itemName.equals("07")) {//密码
                inputFields.addView(buildPasswordRow("", "密码", pwdFieldId, -1));
            }
            else if (itemName.equals("08")) {//手机号码
                inputFields.addView(buildBankMobile());
            }
        }
        return inputFields;
    }

    private void addCardNoRow(LinearLayout inputFields) {
        // Card type "0" gets the savings-card label, and every other value gets the credit-card
        // label.
        inputFields
                .addView(cardType.equals("0") ? buildCardNoRow("储蓄卡卡号",
                        "储蓄卡卡号", cardNoFieldId, 0) : buildCardNoRow(
                        "信用卡卡号", "信用卡卡号", cardNoFieldId, 0));
    }

    /**
     * 持卡人姓名input框所在的行
     */
    private View buildHolderRow(String hintText, String rowTitle,
            int editViewId, int rightTipId) {
        // 本行包含textView和editText
        RelativeLayout rlTitleAndField = new RelativeLayout(activity);
        LinearLayout.LayoutParams layoutParams = matchWrapParams();
        // Every row gets the same 6.67 dp top margin.
        layoutParams.setMargins(0, DensityUtil
                .dip2px(activity, 6.6666665F), 0, 0);
        rlTitleAndField.setLayoutParams(layoutParams);
        holderView = buildInputFieldWithWidth(rowTitle, editViewId, -1);
        // The right padding of 40 dp keeps typed text clear of the tip and clear icons placed at
        // the right edge of the same RelativeLayout.
        holderView.setPadding(DensityUtil.dip2px(activity, 10),
                0, DensityUtil.dip2px(activity, 40), 0);
        // Integer.MAX_VALUE means no truncation. The watcher is still needed to toggle the clear
        // icon and refresh the pay button on each change.
        holderView.addTextChangedListener(new MaxLengthWatcher(UmpPayElementsInputView.this, holderView,
                Integer.MAX_VALUE));
        holderView.setOnFocusChangeListener(new CardHolderFocusListener(this));
        RelativeLayout.LayoutParams editTextParams = matchWrapRelativeParams();
        editTextParams.height = DensityUtil.dip2px(umpActivity,
                42.666668F);
        rlTitleAndField.addView(holderView, editTextParams);

        // The tip and clear icons share the same right-edge spot, and updateTips switches between
        // them.
        holderTip = buildTipIcon("请正确输入姓名");
        rlTitleAndField.addView(holderTip);
        holderClear = buildClearIcon(holderView);
        rlTitleAndField.addView(holderClear);
        return rlTitleAndField;
    }

    /**
     * 持卡人身份证号码input框所在的行
     */
    private View buildIdentityRow(String hintText, String rowTitle,
            int editViewId, int rightTipId) {
        // 本行包含textView和editText
        RelativeLayout rlTitleAndField = new RelativeLayout(activity);
        LinearLayout.LayoutParams layoutParams = matchWrapParams();
        layoutParams.setMargins(0, DensityUtil
                .dip2px(activity, 6.6666665F), 0, 0);
        rlTitleAndField.setLayoutParams(layoutParams);
        identityView = buildInputFieldWithWidth(rowTitle, editViewId, 0);
        identityView.setPadding(DensityUtil.dip2px(activity, 10),
                0, DensityUtil.dip2px(activity, 40), 0);
        identityView.setOnFocusChangeListener(new IdentityFocusListener(this));
        identityView.setCursorVisible(true);
        // 18 characters, the exact length isIdentityValid accepts.
        identityView.addTextChangedListener(new MaxLengthWatcher(UmpPayElementsInputView.this, identityView,
                18));
        identityView.setClickable(true);
        identityView.setFocusable(true);
        RelativeLayout.LayoutParams editTextParams = matchWrapRelativeParams();
        editTextParams
                .height = DensityUtil.dip2px(umpActivity, 42.666668F);
        rlTitleAndField.addView(identityView,
                editTextParams);

        identityTip = buildTipIcon("请正确输入身份证号码");
        rlTitleAndField.addView(identityTip);
        identityClear = buildClearIcon(identityView);
        rlTitleAndField.addView(identityClear);
        return rlTitleAndField;
    }

    /**
     * 构建安全码输入行，右侧附带安全码位置提示图
     */
    private View buildCvnRow(String content, String rowTitle,
            int editViewId, int rightTipId) {
        // 本行包含textView和editText
        LinearLayout llTitleAndField = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = matchWrapParams();
        layoutParams.setMargins(0, DensityUtil.dip2px(activity, 6.6666665F), 0, 0);
        llTitleAndField.setLayoutParams(layoutParams);
        llTitleAndField.setGravity(Gravity.CENTER_VERTICAL);

        // 内容
        RelativeLayout rlInput = new RelativeLayout(activity);
        LinearLayout.LayoutParams lp = matchWrapParams();
        // Weight 1 lets the input take the width left over beside the CVN hint image.
        lp.weight = 1;
        lp.setMargins(0, 0, DensityUtil.dip2px(activity, 17.333334F), 0);
        rlInput.setLayoutParams(lp);

        // No clear icon is built for the CVN field, so its focus listener passes null. Instead,
        // touching the field while unfocused wipes it.
        cvnView = buildInputFieldWithWidth(rowTitle, editViewId, rightTipId);
        cvnView.setOnTouchListener(touchListener);
        cvnView.setPadding(DensityUtil.dip2px(activity, 10),
                0, 0, 0);
        cvnView.setOnFocusChangeListener(new CvnFocusListener(this));
        // 3 characters, the exact length isCvnValid needs.
        cvnView.addTextChangedListener(new MaxLengthWatcher(UmpPayElementsInputView.this, cvnView, 3));
        RelativeLayout.LayoutParams editTextParams = matchWrapRelativeParams();
        editTextParams.height = DensityUtil.dip2px(umpActivity, 42.666668F);
        rlInput.addView(cvnView, editTextParams);

        cvnTip = buildTipIcon("请正确输入CVN2");
        rlInput.addView(cvnTip);

        llTitleAndField.addView(rlInput);

        // 内容描述
        ImageView ivCvv2Tip = new ImageView(activity);
        ivCvv2Tip.setImageResource(ResourceUtil.getDrawableId(activity, "ump_cvv2_tip"));
        llTitleAndField.addView(ivCvv2Tip, wrapContentParams());
        return llTitleAndField;
    }

    /**
     * 输入框右侧的清空图标
     */
    private ImageView buildClearIcon(EditText input) {
        ImageView clearImage = new ImageView(activity);
        clearImage.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ump_iocn_delete"));
        clearImage.setPadding(10, 10, 10, 10);
        RelativeLayout.LayoutParams viewParams = wrapRelativeParams();
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        viewParams.setMargins(0, 0, DensityUtil
                .dip2px(activity, 3), 0);
        clearImage.setLayoutParams(viewParams);
        // Hidden at first. MaxLengthWatcher shows it only while its field is focused and
        // non-empty.
        clearImage.setVisibility(View.GONE);
        // The listener is bound to this field, so a click also drops that field's pre-filled bean
        // value.
        clearImage.setOnClickListener(new ClearTextListener(this, input));
        return clearImage;
    }

    /**
     * 密码input框所在的行
     */
    private View buildPasswordRow(String hintText, String rowTitle,
            int editViewId, int rightTipId) {
        // 本行包含textView和editText
        RelativeLayout rlTitleAndField = new RelativeLayout(activity);
        LinearLayout.LayoutParams layoutParams = matchWrapParams();
        layoutParams.setMargins(0, DensityUtil
               .dip2px(activity, 6.6666665F), 0, 0);
        rlTitleAndField.setLayoutParams(layoutParams);
        pwdView = buildInputFieldWithWidth(rowTitle, editViewId, -1);
        pwdView.setPadding(DensityUtil.dip2px(activity, 10),
                0, 0, 0);
        // Shares touchListener with the CVN field, so entering the password field again wipes its
        // text and history.
        pwdView.setOnTouchListener(touchListener);
        pwdView.setOnFocusChangeListener(new PasswordFocusListener(this));
        // 6 characters, the exact length isPwdValid needs.
        pwdView.addTextChangedListener(new MaxLengthWatcher(UmpPayElementsInputView.this, pwdView, 6));

        RelativeLayout.LayoutParams editTextParams = matchWrapRelativeParams();
        editTextParams
                .height = DensityUtil.dip2px(umpActivity, 42.666668F);
        rlTitleAndField.addView(pwdView, editTextParams);

        pwdTip = buildTipIcon("密码填写错误");
        rlTitleAndField.addView(pwdTip);
        return rlTitleAndField;
    }

    /**
     * 构建输入区域、协议和支付按钮
     */
    protected LinearLayout buildPayArea() {
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = pageParams();
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(buildInputSection());
        layout.addView(buildAgreement());

        // Only PAY gets the pay label; every other request type gets the open label. sendRequest
        // likewise treats only SIGN as a sign-up.
        if (sdkParam.getRequestType() == RequestType.PAY) {
            payButton = (Button) buildButton(payButtonId, "支    付", 0);
        } else {
            payButton = (Button) buildButton(payButtonId, "开    通", 0);
        }
        LinearLayout.LayoutParams btParams = (LinearLayout.LayoutParams) payButton.getLayoutParams();
        btParams.leftMargin = DensityUtil.dip2px(umpActivity, 18F);
        btParams.topMargin = DensityUtil.dip2px(umpActivity, 26.666666F);
        // The right margin mirrors the 18 dp left margin, which centres the button.
        btParams.rightMargin = btParams.leftMargin;
        // Starts disabled with the disabled background. refreshPayButton enables it once every
        // shown field has content.
        payButton.setEnabled(false);
        payButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ump_edit_bg_unable"));
        payButton.setOnClickListener(new PayClickListener(this));
        layout.addView(payButton);
        return layout;
    }

    /**
     * 卡正面有效期一行
     */
    private View buildExpiryRow(String hintText, String rowTitle,
            int editViewId, int rightTipId) {
        // 本行包含textView和editText
        LinearLayout llEdit = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = matchWrapParams();
        // A fixed height of 42.67 dp, the same as the text inputs, so the picker row lines up with
        // them.
        layoutParams.height = DensityUtil.dip2px(umpActivity, 42.666668F);
        layoutParams.setMargins(0, DensityUtil
                .dip2px(activity, 6.6666665F), 0, 0);
        llEdit.setLayoutParams(layoutParams);

        llEdit.setGravity(Gravity.CENTER_VERTICAL);

        TextView tvTip = new TextView(activity);
        tvTip.setText("有效期");
        tvTip.setTextSize(16.666666F);
        tvTip.setTextColor(Color.rgb(111, 111, 111));
        llEdit.addView(tvTip, wrapContentParams());

        // 月份
        llEdit.addView(buildPickerButton(2));
        // 年
        llEdit.addView(buildPickerButton(1));

        // Month (type 2) was added before year (type 1), so the row reads label, month, year,
        // matching the MM/YY hint.
        return llEdit;
    }

    private LinearLayout buildPickerButton(int type) {
        // Type 1 builds the year button and type 2 the month button; any other value returns an
        // empty wrapper. The button is kept in a field so the pick listeners can write the chosen
        // value onto it.
        LinearLayout llButton = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = wrapMatchParams();
        // Both wrappers have weight 1, so month and year split the width left after the label
        // equally.
        lp.weight = 1;
        llButton.setLayoutParams(lp);
        llButton.setGravity(Gravity.CENTER_VERTICAL);
        // 年
        if (type == 1) {
            yearButton = new Button(activity);
            yearButton.setGravity(Gravity.CENTER);
            yearButton.setTextColor(Color.BLACK);
            yearButton.setTextSize(15F);
            LinearLayout.LayoutParams buttonLayoutParams = matchWrapParams();
            buttonLayoutParams.weight = 1;
            buttonLayoutParams.leftMargin = DensityUtil.dip2px(umpActivity, 13.333333F);
            buttonLayoutParams.rightMargin = DensityUtil.dip2px(umpActivity, 6.6666665F);
            yearButton.setLayoutParams(buttonLayoutParams);
            yearButton.setBackgroundDrawable(new SelectorDrawableBuilder(activity, "ump_selectdate_btn_normal", "ump_selectdate_btn_down").getDrawable());
            yearButton.setOnClickListener(new YearButtonClickListener(this));
            llButton.addView(yearButton);
            llButton.addView(buildTextLabel("年"));
        }
        // 月份
        else if (type == 2) {
            monthButton = new Button(activity);
            monthButton.setTextColor(Color.BLACK);
            monthButton.setTextSize(15F);
            monthButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams buttonLayoutParams = matchWrapParams();
            buttonLayoutParams.weight = 1;
            buttonLayoutParams.leftMargin = DensityUtil.dip2px(umpActivity, 13.333333F);
            buttonLayoutParams.rightMargin = DensityUtil.dip2px(umpActivity, 6.6666665F);
            monthButton.setLayoutParams(buttonLayoutParams);
            monthButton.setBackgroundDrawable(new SelectorDrawableBuilder(activity, "ump_selectdate_btn_normal", "ump_selectdate_btn_down").getDrawable());
            monthButton.setOnClickListener(new MonthButtonClickListener(this));
            llButton.addView(monthButton);
            llButton.addView(buildTextLabel("月"));
        }
        return llButton;
    }

    /** 年、月按钮后的文字标签 */
    private TextView buildTextLabel(String text) {
        TextView label = new TextView(activity);
        LinearLayout.LayoutParams lp = wrapContentParams();
        // Weight 0 keeps the label at its own width while the button fills the rest of its
        // wrapper.
        lp.weight = 0;
        label.setLayoutParams(lp);
        label.setTextSize(16.666666F);
        label.setTextColor(Color.rgb(76, 89, 110));
        label.setText(text);
        return label;
    }

    /**
     * 绑定银行卡手机号输入框
     */
    private View buildBankMobile() {
        LinearLayout mobileLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams llayoutParams = matchWrapParams();
        llayoutParams.setMargins(0, DensityUtil
                .dip2px(activity, 6.6666665F), 0, 0);
        mobileLayout.setLayoutParams(llayoutParams);
        mobileLayout.setOrientation(LinearLayout.VERTICAL);
        mobileLayout.setFocusable(true);
        mobileLayout.setFocusableInTouchMode(true);

        RelativeLayout rl = new RelativeLayout(activity);
        rl.setLayoutParams(matchWrapParams());
        mobileView = buildInputFieldWithWidth("银行预留手机号码", mobileFieldId);
        mobileView.setPadding(DensityUtil.dip2px(activity, 10),
                0, 0, 0);
        // Phone input type brings up the numeric keypad for the mobile number.
        mobileView.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileView.setOnFocusChangeListener(new MobileFocusListener(this));
        // 11 characters, so longer numbers are cut before isMobileValid sees them.
        mobileView.addTextChangedListener(new MaxLengthWatcher(UmpPayElementsInputView.this, mobileView, 11));
        LinearLayout.LayoutParams params = matchWrapParams();
        params.height = DensityUtil.dip2px(umpActivity, 42.666668F);
        mobileView.setLayoutParams(params);

        rl.addView(mobileView);
        mobileTip = buildTipIcon("请正确输入银行预留手机号码");
        rl.addView(mobileTip);

        mobileClear = buildClearIcon(mobileView);
        rl.addView(mobileClear);

        mobileLayout.addView(rl);

        // The SMS row sits inside the mobile block, so code 08 always brings both fields.
        mobileLayout.addView(buildSmsRow());

        return mobileLayout;
    }

    /**
     * 短信验证码
     */
    private View buildSmsRow() {
        RelativeLayout rlMobileAndToken = new RelativeLayout(activity);
        LinearLayout.LayoutParams llayoutParams = matchWrapParams();
        llayoutParams.setMargins(0, DensityUtil
                .dip2px(activity, 6.6666665F), 0, 0);
        rlMobileAndToken.setLayoutParams(llayoutParams);
        // 短信验证码
        smsView = this.buildEmptyInput(0);
        smsView.setHint("短信验证码");
        smsView.setPadding(DensityUtil.dip2px(activity, 10), 0,
                0, 0);
        RelativeLayout.LayoutParams smsParams = UmpBaseView.matchWrapRelativeParams();
        // LEFT_OF refers to id 131074, which is given to smsButton below. RelativeLayout resolves
        // such rules at layout time, so the order in which views are added does not matter.
        smsParams.addRule(RelativeLayout.LEFT_OF, 131074);
        // The right margin of 36.67 dp leaves a gap before the button. The tip and clear icons use
        // the same rule with a margin 3 dp larger, so they sit inside the field's right end.
        smsParams.rightMargin = DensityUtil
               .dip2px(umpActivity, 36.666668F);
        smsParams.height = DensityUtil
                .dip2px(umpActivity, 42.666668F);
        smsView.setLayoutParams(smsParams);
        
        smsView.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsView.setOnFocusChangeListener(new SmsFocusListener(this));

        smsView.setId(3298354);

        // 4 characters, the exact length isSmsCodeValid needs.
        smsView.addTextChangedListener(new MaxLengthWatcher(UmpPayElementsInputView.this, smsView, 4));

        rlMobileAndToken.addView(smsView);

        // The SMS button is a fixed 110 dp wide and sits at the row's right edge.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(umpActivity, 110.0F),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, DensityUtil.dip2px(activity, 1.0F), 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        smsButton = (Button) buildSecondaryButton(131074, "获  取", 0);
        smsButton.setLayoutParams(lp);
        smsButton.setHeight(DensityUtil.dip2px(umpActivity, 42.666668F));
        smsButton.setText(" 获   取 ");
        smsButton.setTextColor(new SelectorDrawableBuilder(umpActivity,
                ThemeColors.BUTTON_TEXT_NORMAL, ThemeColors.BUTTON_TEXT_PRESSED,
                ThemeColors.BUTTON_TEXT_DISABLED).getColorStateList());
        // The countdown is bound to the button here and started only by a successful SMS reply in
        // onResult.
        SmsCountdown.getInstance().bind(smsButton);
        smsButton.setOnClickListener(new SmsButtonClickListener(this));
        rlMobileAndToken.addView(smsButton);

        smsTip = buildTipIcon("请正确输入短信验证码");
        RelativeLayout.LayoutParams tipParams = wrapRelativeParams();
        tipParams.addRule(RelativeLayout.LEFT_OF, 131074);
        tipParams.setMargins(0, 0, DensityUtil.dip2px(activity, 3.0F) + DensityUtil.dip2px(umpActivity, 36.666668F), 0);
        tipParams.addRule(RelativeLayout.CENTER_VERTICAL);
        smsTip.setLayoutParams(tipParams);
        rlMobileAndToken.addView(smsTip);

        smsClear = buildClearIcon(smsView);

        RelativeLayout.LayoutParams deleteParams = wrapRelativeParams();
        deleteParams.addRule(RelativeLayout.LEFT_OF, 131074);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteParams.setMargins(0, 0, DensityUtil.dip2px(activity, 3.0F) + DensityUtil.dip2px(umpActivity, 36.666668F), 0);

        smsClear.setLayoutParams(deleteParams);
        rlMobileAndToken.addView(smsClear);

        return rlMobileAndToken;
    }

    private String getCardNoRaw() {
        // resolveText returns the pre-filled card number when there is one. The typed text is used
        // only when none was given or after ClearTextListener erased it, and the result is "" when
        // no card row exists.
        String cardNoTemp = resolveText(cardNoView, sdkParam.getPayInfoBean().getCardNo());
        return cardNoTemp;
    }

    private String getCardNoDigits() {
        // Removes every space, so "6222 0000 1111 2222" becomes the 16-digit "6222000011112222".
        return getCardNoRaw().replace(" ", "");
    }

    /** 把输入的身份证号、姓名、手机号写回支付信息，并返回卡号 */
    private String fillPayInfoCardNo() {
        String cardNo = getCardNoDigits();
        UmpPayInfoBean payInfoBean = sdkParam.getPayInfoBean();
        // resolveText keeps any non-empty pre-filled value, so these writes only fill empty bean
        // fields with the typed text before the result page reads the bean.
        payInfoBean.setIdentityCode(resolveText(identityView, sdkParam.getPayInfoBean().getIdentityCode()));
        payInfoBean.setCardHolder(resolveText(holderView, sdkParam.getPayInfoBean().getCardHolder()));
        payInfoBean.setMobileId(resolveText(mobileView, sdkParam.getPayInfoBean().getMobileId()));
        return cardNo;
    }

    private void initPopup() {
        // The width is also used by TipShowRunnable to line up the popup's right edge with the
        // icon's. An icon 60 px wide and a popup 480 px wide give an x offset of -420.
        popupWidth = DensityUtil.dip2px(activity, 160.0F);
        LinearLayout bordor = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = wrapContentParams();
        bordor.setLayoutParams(layoutParams);
        bordor.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ump_allpage_prompt_bg"));
        popupText = new TextView(activity);
        popupText.setTextColor(ThemeColors.TIP_TEXT);
        bordor.addView(popupText);
        popup = new PopupWindow(bordor, popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT); // 第一个是内容，第二个是显示的宽度
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // Together with setOutsideTouchable, the background lets a touch outside the popup dismiss
        // it; PopupWindow needs a background drawable for that.
        popup.setBackgroundDrawable(new BitmapDrawable());
    }

    private boolean isSpecialBank() {
        // True only for a credit card whose bank id equals one fixed id. Such a card gets no
        // holder or identity row, and those checks then pass automatically.
        boolean isSpecialBank = false;
        if ("1".equals(cardType)) {
            if ("B007".equals(sdkParam.getBankBean().getBankId())) {
                isSpecialBank = true;
            }
        }
        return isSpecialBank;
    }

    /**
     * 输入验证，不通过时提示用户
     */
    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure, which shows one dialog and
        // reports to StatsReporter. Fields that were not built are skipped.
        boolean result = false;
        if (cardNoView != null && !isCardNoValid()) { // 卡号校验
            CommonUtil.showDialog(activity, "错误", "输入错误，请重新输入");
            StatsReporter.report(activity, ClassNames.getName(
                    UmpPayElementsInputView.class), "10000007", "卡号输入错误", true);
        }
        else if (holderView != null && !isHolderValid()) { // 姓名校验
            StatsReporter.report(activity, ClassNames.getName(
                    UmpPayElementsInputView.class), "10000007姓名输入错误", true);
            CommonUtil.showDialog(activity, "错误", "输入错误，请重新输入");
        }
        else if (identityView != null && !isIdentityValid()) { // 身份证号校验
            StatsReporter.report(activity, ClassNames.getName(
                    UmpPayElementsInputView.class), "10000007", "证件号输入错误", true);
            CommonUtil.showDialog(activity, "错误", "输入错误，请重新输入");
        }
        else if (expiryShown && !isExpiryValid()) { // 有效期
            StatsReporter.report(activity, ClassNames.getName(
                    UmpPayElementsInputView.class), "10000007", "有效期输入错误", true);
            CommonUtil.showDialog(activity, "错误", "请选择正确的有效期");
        }
        else if (cvnView != null && !isCvnValid()) { // 安全码
            StatsReporter.report(activity, ClassNames.getName(
                    UmpPayElementsInputView.class), "10000007", "安全码输入错误", true);
            CommonUtil.showDialog(activity, "错误", "输入错误，请重新输入");
        }
        else if (pwdView != null && !isPwdValid()) { // 密码
            StatsReporter.report(activity, ClassNames.getName(
                    UmpPayElementsInputView.class), "10000007", "密码输入错误", true);
            CommonUtil.showDialog(activity, "错误", "输入错误，请重新输入");
        }
        else if (mobileView != null && !isMobileValid()) { // 手机号码
            StatsReporter.report(activity, ClassNames.getName(
                    UmpPayElementsInputView.class), "10000007", "手机号输入错误", true);
            CommonUtil.showDialog(activity, "错误", "输入错误，请重新输入");
        }
        else if (smsView != null && !isSmsCodeValid()) { // 短信验证码
            StatsReporter.report(activity, ClassNames.getName(
                    UmpPayElementsInputView.class), "10000007", "短信验证码号输入错误", true);
            CommonUtil.showDialog(activity, "错误", "输入错误，请重新输入");
        }
        else if (!smsSent) { // 是否发送短信
            CommonUtil.showDialog(activity, "错误", "请获取短信验证码");
        }
        else {
            result = true;
            // Only a sign-up needs the ticked box. checkAgreement then opens a yes/no dialog, and
            // its yes handler ticks the box and clicks the button again.
            if ((sdkParam.getRequestType() == RequestType.SIGN)
                    && !checkAgreement()) {
                result = false;
            }
        }
        return result;

    }

    private ImageView buildTipIcon(final String text) {
        final ImageView tipImage = new ImageView(activity);
        // The tag holds the message TipShowRunnable puts into the popup. showCardNoError may
        // replace it, and TipClickListener restores this text on click.
        tipImage.setTag(text);
        tipImage.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ump_allpage_tip_icon"));
        tipImage.setPadding(10, 10, 10, 10);
        RelativeLayout.LayoutParams viewParams = wrapRelativeParams();
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        viewParams.setMargins(0, 0, DensityUtil.dip2px(activity, 3.0F), 0);
        tipImage.setLayoutParams(viewParams);
        // Hidden until a failed check in fieldFocusChanged, a button check or showCardNoError
        // reveals it.
        tipImage.setVisibility(View.GONE);
        tipImage.setOnClickListener(new TipClickListener(this, text, tipImage));
        return tipImage;
    }

    private boolean isMobileValid() {
        boolean result = false;
        // When a mobile number was pre-filled, that value is checked, not the typed text.
        String mobileTemp = resolveText(mobileView, sdkParam.getPayInfoBean().getMobileId());
        result = CommonUtil.isMobileNo(mobileTemp);
        return result;
    }

    private boolean isSmsCodeValid() {
        boolean result = false;
        String input = smsView.getText().toString();
        // Exactly 4 characters. The field is numeric, and MaxLengthWatcher cuts it at 4.
        if ((input != null) && (input.length() == 4)) {
            result = true;
        }
        return result;
    }

    private boolean isPwdValid() {
        boolean result = false;
        String input = pwdView.getText().toString();
        // Exactly 6 characters; an empty field fails.
        if (!TextUtils.isEmpty(input) && (input.length() == 6)) {
            result = true;
        }
        return result;
    }

    private boolean isCvnValid() {
        boolean result = false;
        String input = cvnView.getEditableText().toString();
        // Exactly 3 characters, read through the editable text; an empty field fails.
        if (!TextUtils.isEmpty(input) && (input.length() == 3)) {
            result = true;
        }
        return result;
    }

    private boolean isExpiryValid() {
        boolean result = false;
        if (yearSelected && monthSelected) {
            // With month "06" and year "YY", checkExpiry receives "06YY", while buildPayRequest
            // sends "YY06".
            String expiry = month + year;
            result = CommonUtil.checkExpiry(activity, expiry);
        }
        return result;
    }

    private boolean isIdentityValid() {
        boolean result = false;
        // For the special bank no identity row exists and the check passes.
        if (!isSpecialBank()) {
            String identity = resolveText(identityView, sdkParam.getPayInfoBean().getIdentityCode());
            if (!TextUtils.isEmpty(identity)) {
                // Upper-casing lets a lowercase final x match: "12345678901234567x" becomes
                // "12345678901234567X" and passes.
                identity = identity.toString().toUpperCase();
            }
            else {
                return result;
            }
            // 17 digits followed by one final character from the class, 18 in all, the same limit
            // MaxLengthWatcher enforces on the field.
            Pattern p = Pattern.compile("[0-9]{17}[0-9,x,X]");
            Matcher m = p.matcher(identity);
            if (m.matches()) {
                result = true;
            }
        }
        else {
            result = true;
        }
        return result;
    }

    private boolean isHolderValid() {
        boolean result = false;
        if (!isSpecialBank()) {
            // Only the length is checked, 2 to 8 characters inclusive: a one-character name fails,
            // 8 passes, 9 fails.
            String holder = resolveText(holderView, sdkParam.getPayInfoBean().getCardHolder());
            if (!TextUtils.isEmpty(holder)) {
                if (isHolderNameValid(holder)) {
                    result = true;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    private boolean isCardNoValid() {
        boolean result = false;
        // Also stores the digits in cardNumber as a side effect.
        cardNumber = getCardNoDigits();
        cardNumber = cardNumber.replaceAll(" ", "");
        // 15 to 25 digits after the spaces are removed. "6222 0000 1111 2222" gives 16 digits and
        // passes; 14 digits fail.
        if (cardNumber.length() >= 15 && cardNumber.length() <= 25) {
            result = true;
        }
        return result;
    }

    /**
     * 显示确认弹出框
     * 
     * @param activity
     * @param title
     *            标题
     * @param message
     *            消息内容
     * @param positiveClickListener
     *            确认监听回调
     * @param nagitiveClickListener
     *            取消监听回调
     */
    private void showConfirmDialog(final DallanexActivity activity, String title, String message, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener nagitiveClickListener, DialogInterface.OnKeyListener keyListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // The button labelled 否 runs the negative listener, and the one labelled 是 runs
        // positiveClickListener, so choosing 是 agrees.
        builder.setPositiveButton("否", nagitiveClickListener);
        builder.setNegativeButton("是", positiveClickListener);
        // The key listener lets the back key close the dialog with the same effect as 否.
        builder.setOnKeyListener(keyListener);
        builder.create();
        builder.show();

    }

    private boolean checkAgreement() {
        boolean result = true;
        // Returns false whenever the box is unticked, after opening the dialog. The flow resumes
        // only through AgreementYesListener.
        if (!checkBox.isChecked()) {
            showConfirmDialog(activity, "错误", "您是否同意并已阅读示例付用户服务协议？", new AgreementYesListener(this), new AgreementNoListener(this), new AgreementKeyListener(this));
            result = false;
        }
        return result;
    }

    @Override
    protected void buildContent(LinearLayout content) {
        UmpOrderView orderInfoView = new UmpOrderView(umpActivity, bankBean.getBankId(), false);
        // A sign-up has no amount to pay, so the order view's amount is blanked.
        if (activity.paramBean.getRequestType() == RequestType.SIGN) {
            orderInfoView.setAmount("");
        }
        orderView = orderInfoView;
        content.addView(orderView);
        new BankHeaderBuilder(umpActivity).build(orderInfoView, this.cardType, this.bankBean.getBankName());
        // buildPayArea must run before the fillField calls, because it creates the fields they
        // fill. Fields that were not built stay null and are skipped.
        content.addView(buildPayArea());
        // Each field shows a masked form of the pre-filled value, while resolveText keeps sending
        // the unmasked bean value.
        fillField(holderView, sdkParam.getPayInfoBean().getCardHolder(), FieldMasker.maskCardHolder(sdkParam.getPayInfoBean().getCardHolder()));
        fillField(mobileView, sdkParam.getPayInfoBean().getMobileId(), FieldMasker.maskMobileId(sdkParam.getPayInfoBean().getMobileId()));
        fillField(identityView, sdkParam.getPayInfoBean().getIdentityCode(), FieldMasker.maskIdentityCode(sdkParam.getPayInfoBean().getIdentityCode()));
        fillField(cardNoView, sdkParam.getPayInfoBean().getCardNo(), FieldMasker.maskCardNo(sdkParam.getPayInfoBean().getCardNo()));
        // Posting defers moving the cursor and refreshing the pay button until the views are
        // attached, after the filled text is in place.
        if (identityView != null) {
            identityView.post(new CardHolderPostRunnable(this));
        }
        if (holderView != null) {
            holderView.post(new IdentityPostRunnable(this));
        }
        if (cardNoView != null) {
            cardNoView.post(new CardNoPostRunnable(this));
        }
        // Every card-type list in buildFields includes 08, so mobileView exists here.
        mobileView.post(new MobilePostRunnable(this));
    }

    private void fillField(EditText field, String value, String masked) {
        // An empty value leaves the field blank and editable.
        if (!TextUtils.isEmpty(value) && field != null) {
            masked = masked.replaceAll("x", "X");
            // editFlag "0" locks the field: it becomes disabled, unfocusable and grey. Any other
            // flag leaves it editable with the masked text.
            String fillType = sdkParam.getPayInfoBean().getEditFlag();
            if (!fillType.equals("0")) { // 可编辑
                field.setText(masked);
                field.setEnabled(true);
            }
            else { // 不可编辑
                field.setText(masked);
                field.setEnabled(false);
                field.setFocusable(false);
                field.setTextColor(Color.GRAY);
            }
        }
    }

    private View buildAgreement() {
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = matchWrapParams();
        lp.setMargins(DensityUtil.dip2px(umpActivity, 31.333334F), DensityUtil.dip2px(umpActivity, 16.666666F), DensityUtil.dip2px(umpActivity, 31.333334F), 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        checkBox = new CheckBox(activity);
        LinearLayout.LayoutParams checkParams = wrapContentParams();
        checkParams.gravity = Gravity.CENTER_VERTICAL;
        // Starts ticked, so a sign-up passes checkAgreement unless the user unticks the box.
        checkBox.setChecked(true);

        checkBox.setText(null);
        int checkBoxXML = ResourceUtil.getDrawableId(activity, "ump_checkbox_focus");
        Drawable checkDrawable = getResources().getDrawable(checkBoxXML);
        // The width comes from the check drawable's intrinsic width, so the box with null text
        // takes no extra room.
        checkBox.setWidth(checkDrawable.getIntrinsicWidth());
        checkBox.setButtonDrawable(checkBoxXML);
        checkBox.setBackgroundDrawable(null);
        // The listener re-applies the same drawable and refreshes the pay button on each toggle.
        checkBox.setOnCheckedChangeListener(new AgreementCheckedListener(this, checkBoxXML));
        layout.addView(checkBox, checkParams);

        LinearLayout.LayoutParams agreementParams = wrapContentParams();
        agreementParams.gravity = Gravity.CENTER_VERTICAL;
        View agreement = buildAgreementLink();
        layout.addView(agreement, agreementParams);
        return layout;
    }

    // 构建协议链接
    private View buildAgreementLink() {
        String hint = "我同意示例付用户服务协议";
        String link = "示例付用户服务协议";
        LinearLayout linkContainer = new LinearLayout(activity);
        LinearLayout.LayoutParams linkParams = wrapContentParams();
        linkContainer.setLayoutParams(linkParams);
        linkContainer.setClickable(false);
        // Three characters precede the link text in the hint, so linkStart is 3 and linkEnd is 3 +
        // 9 = 12, the end of the 12-character hint.
        int linkStart = hint.indexOf(link);
        int linkEnd = linkStart + link.length();
        linkContainer.addView(buildLinkText(hint, 15, linkStart, linkEnd, new AgreementLinkClickListener(this)));
        return linkContainer;
    }

    /** 刷新支付按钮当前的状态 */
    private void refreshPayButton() {
        LogUtil.log("检查确认支付按钮是否可以被点击");
        boolean paySwitch = isPayEnabled();
        // Refresh calls made before buildPayArea has created the button do nothing.
        if (payButton != null) {
            // 不可以被点击
            if (!paySwitch) {
                payButton.setEnabled(false);
                payButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ump_edit_bg_unable"));
            } else if (paySwitch) {
                payButton.setEnabled(true);
                // A new background drawable is built every time the button is switched to its
                // enabled look.
                PayButtonBackground bg = new PayButtonBackground(activity);
                Drawable bgDrawable = bg.getDrawable();
                payButton.setBackgroundDrawable(bgDrawable);
            }
        }
    }

    private boolean isPayEnabled() {
        // Checks presence only: each built field must be non-empty, pre-filled values count for
        // holder and identity, and both expiry parts must be picked. Lengths, formats, the SMS
        // request and the agreement are left to validateInput, so a two-digit CVN enables the
        // button but fails on click.
        return
                (cardNoView == null || hasText(cardNoView))
                        && (holderView == null || !TextUtils.isEmpty(resolveText(holderView, sdkParam.getPayInfoBean().getCardHolder())))
                        && (identityView == null || !TextUtils.isEmpty(resolveText(identityView, sdkParam.getPayInfoBean().getIdentityCode())))
                        && (!expiryShown || (yearSelected && monthSelected))
                        && (cvnView == null || hasText(cvnView))
                        && (pwdView == null || hasText(pwdView))
                        && (mobileView == null || hasText(mobileView))
                        && (smsView == null || hasText(smsView))
        ;
    }

    private String resolveText(EditText input, String defaultText) {
        String result;
        // A missing field yields "", even when a pre-filled value exists.
        if (input == null) {
            result = "";
        }
        else {
            // A pre-filled value wins over the screen text, which for filled fields is only its
            // masked form. With a pre-filled mobile, editing the field changes nothing sent until
            // the clear icon sets the bean value to null.
            if (TextUtils.isEmpty(defaultText)) {
                result = input.getText().toString();
            }
            else {
                result = defaultText;
            }
        }
        return result;
    }

    private boolean isHolderNameValid(String holderName) {
        // Counts UTF-16 chars, so a two-character Chinese name passes and so does one of eight.
        return holderName.length() >= 2 && holderName.length() <= 8;
    }

    private void showCardNoError(String errorMsg) {
        // The given message replaces the tip text, and the clear icon is hidden so the tip can
        // take its spot.
        cardNoTip.setVisibility(View.VISIBLE);
        cardNoTip.setTag(errorMsg);
        showTip(cardNoTip);
        cardNoClear.setVisibility(View.GONE);
    }

    /**
     * 提示错误信息，并在卡号输入框上显示提示图标
     */
    private void showError(String msg) {
        // Ends a pending SMS or submit attempt: reports the message, closes the loading dialog and
        // makes the button clickable again before pointing at the card field.
        CommonUtil.showDialog(activity, "提示", msg);
        StatsReporter.report(activity, ClassNames.getName(
                UmpPayElementsInputView.class), "10000007", msg, true);
        loadingDialog.dismiss();
        payButton.setClickable(true);
        showCardNoError(msg);
    }

    /**
     * 显示提示图标
     */
    private void showTip(ImageView target) {
        // Hides the keyboard first, then posts the popup so it is shown only after the icon has
        // become visible and been measured. TipShowRunnable needs the icon's width for its offset.
        CommonUtil.hideSoftInput(umpActivity);
        target.setVisibility(View.VISIBLE);
        target.invalidate();
        target.post(new TipShowRunnable(this, target));

    }

    /**
     * 发送请求
     */
    private void sendRequest() {
        CommonUtil.hideSoftInput(umpActivity);
        // SIGN posts code 104008 tagged 14 with the regTrace from the SMS reply; anything else
        // posts code 104004 tagged 4. The tag is what onResult and onError switch on.
        if (sdkParam.getRequestType() == RequestType.SIGN) { // 签约请求 104008
            PayRequest request = buildSignRequest(regTrace);
            LogUtil.log("签约参数");
            HttpRequest r = new HttpRequest("104008", 14, request, activity);
            HttpClient.getInstance(activity).post(activity, "http://pay.example:8080/wirelessbusi/commenurl", r, new ResponseListener(this));
        }
        else { // 支付请求104004
            StatsReporter.report(activity, ClassNames
                    .getName(UmpPayElementsInputView.class), "10200009", "(104004)", false);
            PayRequest request = buildPayRequest();
            LogUtil.log("支付参数");
            HttpRequest r = new HttpRequest("104004", 4, request, activity);
            HttpClient.getInstance(activity).post(activity, "http://pay.example:8080/wirelessbusi/commenurl", r, new ResponseListener(this));
        }
    }

    protected PayRequest buildSignRequest(String regTrace) {
        PayRequest r = buildPayRequest();
        // A sign-up carries no trade number. The regTrace ties it to the SMS code request that
        // came before it.
        r.setTradeNo("");
        r.setRegTrace(regTrace);
        return r;
    }

    protected PayRequest buildPayRequest() {
        PayRequest result = new PayRequest();
        result.setVersion("1");       
        result.setCardType(sdkParam.getCardType());
        result.setMerId(activity.merId);
        result.setTradeNo(activity.tradeNo);
        result.setDeviceId(activity.deviceInfo.getDeviceId());
        cardNumber = getCardNoDigits();
        // The card number is encrypted with CommonUtil.getKey(activity, 1), the same key
        // requestSms and queryCardBin use.
        result.setCardId(CryptoUtil.encrypt(cardNumber, CommonUtil.getKey(activity, 1)));
        if (expiryShown) {
            // Year before month: month "06" and year "YY" give "YY06".
            result.setValidDate(year + month);
        }
        if (cvnView != null) {
            // The last entry of the CVN history is sent, or "" when nothing was typed.
            result.setCvv2(cvnList.size() > 0 ? (String) cvnList.get(cvnList.size() - 1) : "");
        }
        if (holderView != null) {
            result.setCardHolder(resolveText(holderView, sdkParam.getPayInfoBean().getCardHolder()));
        }
        if (identityView != null) {
            // The identity number is upper-cased as in isIdentityValid and sent with identity type
            // "1".
            result.setIdentityCode(resolveText(identityView, sdkParam.getPayInfoBean().getIdentityCode()).toUpperCase());
            result.setIdentityType("1");
        }
        if (mobileView != null) {
            result.setMobileId(resolveText(mobileView, sdkParam.getPayInfoBean().getMobileId()));
        }
        if (smsView != null) {
            // The SMS code is read straight from the field, since it has no pre-filled value.
            result.setVerifyCode(smsView.getText().toString());
        }
        if (pwdView != null) {
            result.setPassword(pwdList.size() > 0 ? (String) pwdList.get(pwdList.size() - 1) : "");
        }

        // agreeFlag mirrors the checkbox. A pay request can go out with "0", because validateInput
        // demands the box only for sign-ups.
        if (checkBox.isChecked()) {
            result.setAgreeFlag("1");
        } else {
            result.setAgreeFlag("0");
        }
        return result;
    }

    @Override
    public void onError(int requestType, Throwable e, Object request) {
        // Ignored while the activity is finishing. Otherwise it undoes the busy state set by the
        // SMS or submit listener.
        if (!activity.isFinishing()) {
            payButton.setClickable(true);
            loadingDialog.dismiss();
            // Tag 3 (BIN), 4 (pay) and 513 (SMS) each report under their own code. Tag 14 (sign)
            // reports nothing here and only gets the dialog below.
            switch (requestType) {
                case 3:
                    StatsReporter.report(activity, ClassNames
                            .getName(UmpPayElementsInputView.class), "10200008", CommonUtil.formatResult("100009", "网络异常"), false);
                    break;
                case 4:
                    StatsReporter.report(activity, ClassNames
                            .getName(UmpPayElementsInputView.class), "10200010", CommonUtil.formatResult("104004", "网络异常"), false);
                    break;
                case 513:
                    StatsReporter.report(activity, ClassNames
                            .getName(UmpPayElementsInputView.class), "10200004", CommonUtil.formatResult("101002", "网络异常"), false);
                    break;
                default:
                    break;
            }
            // The dialog text depends on whether the device has a network connection at all, not
            // on the failing request.
            if (!CommonUtil.isNetworkConnected(activity)) {
                CommonUtil.showDialog(activity, "注意", "网络未连接，请设置网络！");
                StatsReporter.report(activity, ClassNames
                        .getName(UmpPayElementsInputView.class), "10000007", "网络未连接，请设置网络！", true);
            } else {
                CommonUtil.showDialog(activity, "注意", "网络异常,请稍后重试！");
                StatsReporter.report(activity, ClassNames
                        .getName(UmpPayElementsInputView.class), "10000007", "网络异常,请稍后重试！", true);
            }
        }
    }

    @Override
    public void onResult(int requestType, Object request0) {
        if (!activity.isFinishing()) {
            // The button becomes clickable for every reply, including a BIN reply that then goes
            // on to send another request.
            payButton.setClickable(true);

            // Replies arrive as a String, and the cast assumes that for every tag.
            String response = (String) request0;
            LogUtil.log(TAG, "request.requestId:" + request0 + "----"
                    + response.replaceAll("\n", "   "));
            switch (requestType) {
                case 513: { // 获取短信验证码
                    loadingDialog.dismiss();
                    Map resultMap = ResponseParser.parse(response);
                    String retCode = (String) resultMap.get("retCode");
                    String retMsg = (String) resultMap.get("retMsg");
                        StatsReporter.report(activity, ClassNames
                                .getName(UmpPayElementsInputView.class), "10200004", CommonUtil.formatResult(retCode, retMsg), false);

                    // "0000" is the success code here, as in the pay, sign and BIN replies.
                    if ("0000".equals(retCode)) {
                        SmsCountdown.getInstance().start();
                        // smsTarget holds the masked mobile number set by requestSms.
                        String s = "短信验证码已下发至" + smsTarget + "，请注意查收";
                        if (sdkParam.getRequestType() == RequestType.SIGN) {
                            // Only sign-ups keep regTrace, which sendRequest passes to
                            // buildSignRequest.
                            regTrace = (String) resultMap.get("regTrace");
                        }
                        CommonUtil.showDialog(activity, "提示", s);
                        StatsReporter.report(activity, ClassNames
                                .getName(UmpPayElementsInputView.class), "10000007", s, true);
                    }
                    else {
                        // On failure the countdown is not started, so the button stays available
                        // for another try.
                        CommonUtil.showDialog(activity, "提示", retMsg);
                        StatsReporter.report(activity, ClassNames
                                .getName(UmpPayElementsInputView.class), "10000007", retMsg, true);
                    }
                    break;
                }
                case 4: {
                    loadingDialog.dismiss();
                    LogUtil.log(this.TAG, "确认支付-->" + response);
                    Map<String, String> resultMap = ResponseParser.parse(response);
                    PayResult payResult = ResponseParser.toPayResult(resultMap);
                    StatsReporter.report(activity, ClassNames
                            .getName(UmpPayElementsInputView.class), "10200010", CommonUtil.formatResult(payResult.getRetCode(), payResult.getRetMsg()), false);
                    if (payResult != null && "0000".equals(payResult.getRetCode())) {
                        UmpBaseView resultView;
                        // Without resultData, the result page is built from retCode alone.
                        // Otherwise the payer details are written back to the bean and passed with
                        // the card number and the order notice.
                        if (TextUtils.isEmpty(payResult.getResultData())) {
                            resultView = new UmpResultView(activity, payResult.getRetCode()).buildPage();
                        } else {
                            String cardNo = fillPayInfoCardNo();
                            boolean isCommonBank = !isSpecialBank();
                            resultView = new UmpResultView(activity, payResult.getRetCode(), orderView.getNotice(), sdkParam, cardNo, isCommonBank).buildPage();
                        }

                        try {
                            // Dismissing the result page finishes the activity through
                            // PayResultDismissListener.
                            activity.getPageManager().showPage(resultView, new PayResultDismissListener(this));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        StatsReporter.report(activity, ClassNames
                                .getName(UmpPayElementsInputView.class), "10000007" + payResult.getRetMsg(), false);
                        // The failure dialog's dismiss listener clears the SMS code, so a new code
                        // must be entered before paying again.
                        CommonUtil.showDialog(activity, "支付失败", payResult.getRetMsg(), new PayFailDismissListener(this));
                    }
                    }
                    break;
                case 14: {
                    handleSignResult(response);
                }
                    break;
                case 3: {
                    // The loading dialog stays open here. The callback either sends the next
                    // request or calls showError, which closes it.
                    handleCardBinResponse(response);
                    break;
                }
            }
        }
    }

    private void handleCardBinResponse(String response) {
        Map resultMap = ResponseParser.parse(response);
        String retCode = (String) resultMap.get("retCode");
        String retMsg = (String) resultMap.get("retMsg");
        if ("0000".equals(retCode)) {
            // Stored in a field and used below for the bank match.
            binBankId = (String) resultMap.get("binBankId");
            String cardTypeTemp = (String) resultMap.get("cardType");
            String bankName = (String) resultMap.get("bankName");
                StatsReporter.report(activity, ClassNames
                        .getName(UmpPayElementsInputView.class), "10200008", CommonUtil.formatResult(retCode, retMsg), false);

            // Card type "2" is treated as "1", so such a card matches a page opened for credit
            // cards.
            if (!TextUtils.isEmpty(cardTypeTemp) && "2".equals(cardTypeTemp)) {
                // cardType为2时按1处理
                cardTypeTemp = "1";
            }
            // Cached even when the banks differ, so retrying the same number fails from the cache
            // without a new request.
            cardBinMap.put(queriedCardNo, new CardBinInfo(binBankId, cardTypeTemp, bankName));
            if (isSameBank(cardTypeTemp, binBankId)) {
                LogUtil.log("卡号与选择银行相同，则发起支付");
                // Only this network path records the verified number.
                verifiedCardNo = getCardNoDigits();
                callback.onSuccess();
            }
            else {
                callback.onFailure("您输入的卡号与所选银行不符，请重新输入");
            }
        }
        else {
            // A non-success reply passes retMsg to the callback and caches nothing, so the next
            // try queries again.
            callback.onFailure(retMsg);
        }
    }

    private void handleSignResult(String response) {
        // Mirrors the pay case but always builds UmpSignResultView with the payer details written
        // back to the bean.
        loadingDialog.dismiss();
        Map<String, String> resultMap;
        LogUtil.log(this.TAG, "确认支付-->" + response);
        resultMap = ResponseParser.parse(response);
        PayResult payResult = ResponseParser.toPayResult(resultMap);
        StatsReporter.report(activity, ClassNames
                .getName(UmpPayElementsInputView.class), "10200010", CommonUtil.formatResult(payResult.getRetCode(), payResult.getRetMsg()), false);
        if (payResult != null && "0000".equals(payResult.getRetCode())) {
            String cardNo = fillPayInfoCardNo();
            boolean isCommonBank = !isSpecialBank();
            UmpBaseView signResultView = new UmpSignResultView(activity, payResult.getRetCode(), orderView.getNotice(), sdkParam, cardNo, isCommonBank).buildPage();
            try {
                // Dismissing the sign-up result page finishes the activity.
                activity.getPageManager().showPage(signResultView, new SignResultDismissListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // The failure dialog's dismiss listener clears the SMS code.
            CommonUtil.showDialog(activity, "签约失败", payResult.getRetMsg(), new SignFailDismissListener(this));
        }
    }

    /** 返回已缓存的cardBin结果，返回null时代表需要联网查询 */
    private CardBinInfo getCachedCardBin() {
        CardBinInfo cardBin = null;
        String cardNo = getCardNoDigits();
        CardBinInfo bin = (CardBinInfo) cardBinMap.get(cardNo);
        // A hit needs a non-empty number and an entry with both a bank id and a card type.
        // Anything less forces a network query.
        if (!TextUtils.isEmpty(cardNo) && bin != null && !TextUtils.isEmpty(bin.getBankId()) && !TextUtils.isEmpty(bin.getCardType())) {
            cardBin = bin;
        }
        return cardBin;
    }

    private void queryCardBin(CardBinCallback callback) {
        // The callback is stored first, because handleCardBinResponse reads this field when the
        // network reply comes back.
        this.callback = callback;
        CardBinInfo cachedCardBin = getCachedCardBin();
        if (cachedCardBin != null) { // 如果已经查询过了，则不用再查询一次了
            LogUtil.log("用户输入的卡号之前做过CardBin，不用联网做卡bin");
            // On a cache hit the callback runs immediately on the calling thread, before
            // queryCardBin returns.
            if (isSameBank(cachedCardBin.getCardType(), cachedCardBin.getBankId())) {
                LogUtil.log("用户输入的卡号，已经正确通过校验了，直接调用支付");
                callback.onSuccess();
            }
            else {
                callback.onFailure("您输入的卡号与所选银行不符，请重新输入");
            }
        }
        else {
            LogUtil.log("发起网络校验卡BI");
            // The key is recorded before posting, so the reply is cached under the number actually
            // sent even if the field changes meanwhile.
            queriedCardNo = getCardNoDigits();
            String secretCardId = CryptoUtil.encrypt(queriedCardNo, CommonUtil.getKey(activity, 1));
            // Code 100009 tagged 3, which onResult routes to handleCardBinResponse.
            HttpClient.getInstance(activity).post(activity, "http://pay.example:8080/wirelessbusi/commenurl", new HttpRequest("100009", 3, new String[][] { { "secretCardId", secretCardId } }, activity), new ResponseListener(this));
        }
    }

    public static void updateTips(UmpPayElementsInputView umpPayElementsInputView, boolean focused, boolean isEmpty, ImageView tip, ImageView clear, boolean isCardNo) {
        // Bridge for the static helpers and listeners.
        umpPayElementsInputView.updateTips(focused, isEmpty, tip, clear, isCardNo);
    }
    /**
     * 根据输入框状态切换提示图标和清空按钮
     * 
     * @param focused
     *            输入框是否获得焦点
     * @param isEmpty
     *            输入框是否为空
     * @param tip
     *            提示图标
     * @param clear
     *            清空按钮
     */
    private void updateTips(boolean focused, boolean isEmpty, ImageView tip, ImageView clear, boolean isCardNo) {
        // Focused with text shows the clear icon; unfocused and empty hides both; focused and
        // empty leaves both as they are.
        if (focused && !isEmpty) {
            clear.setVisibility(View.VISIBLE);
            tip.setVisibility(View.GONE);
        }
        else if (!focused && isEmpty) {
            clear.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
        }
        else if (!focused && !isEmpty && !isCardNo && tip.getVisibility() == View.VISIBLE) {
            tip.setVisibility(View.GONE);
            clear.setVisibility(View.VISIBLE);
        }
    }

    /** 本次查询卡bin的结果 */
    private String binBankId;
    
    
    private boolean isSameBank(String cardType, String bankId) {
        // Both the card type and the bank id from the BIN result must equal the page's. A debit
        // card "0" of the right bank fails on a credit page "1".
        return cardType.equals(this.cardType) && bankId.equals(bankBean.getBankId());
    }

    private boolean hasText(EditText editText) {
        // Reads the field's own text, so a pre-filled bean value alone does not count.
        return !TextUtils.isEmpty(editText.getText().toString()); // 输入框是否有内容
    }

    private ImageView createLoadingIcon() {
        // 20 full turns over 20000 ms is one turn per second, at constant speed because of the
        // linear interpolator, restarting without end.
        rotateAnim = new RotateAnimation(0, 360 * 20, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setStartOffset(0);
        rotateAnim.setDuration(20000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnim.setInterpolator(lir);
        rotateAnim.setRepeatMode(Animation.RESTART);
        Drawable d = activity.getResources().getDrawable(ResourceUtil.getDrawableId(umpActivity, "ump_main_progressbar"));
        ImageView iv = new ImageView(activity);
        iv.setImageDrawable(d);
        // Starts hidden and sits in the same right-edge spot as the card row's tip and clear
        // icons.
        iv.setVisibility(View.GONE);
        iv.setAnimation(rotateAnim);
        return iv;
    }

    private View buildCardNoRow(String hintText, String rowTitle, int editViewId, int rightTipId) {
        rl_card_no = new RelativeLayout(activity);
        LinearLayout.LayoutParams layoutParams = matchWrapParams();
        layoutParams.setMargins(0, DensityUtil.dip2px(activity, 6.6666665F), 0, 0);
        rl_card_no.setLayoutParams(layoutParams);
        rl_card_no.setGravity(Gravity.CENTER);

        cardNoView = buildInputFieldWithWidth(rowTitle, editViewId, rightTipId);
        // 卡号格式化
        TextWatcher watcher = new CardNoFormatWatcher(cardNoView).getWatcher();
        cardNoView.addTextChangedListener(watcher);
        // 23 characters, counting any spaces the formatter inserts. isCardNoValid counts digits
        // only.
        cardNoView.addTextChangedListener(new MaxLengthWatcher(UmpPayElementsInputView.this, cardNoView,
                23));
        cardNoView.setInputType(InputType.TYPE_CLASS_PHONE);
        cardNoView.setFocusable(true);

        cardNoView.setPadding(DensityUtil.dip2px(activity, 10),0, 0, 0);
        cardNoView.setOnFocusChangeListener(new CardNoFocusListener(this));

        LinearLayout.LayoutParams editTextParams = matchWrapParams();
        editTextParams.weight = 1;
        editTextParams.height = DensityUtil.dip2px(umpActivity, 42.666668F);
        // 向item中添加卡号输入框
        rl_card_no.addView(cardNoView, editTextParams);

        cardNoTip = buildTipIcon("请正确输入银行卡号");
        rl_card_no.addView(cardNoTip);
        cardNoClear = buildClearIcon(cardNoView);
        rl_card_no.addView(cardNoClear);
        ivw_loading = createLoadingIcon();
        RelativeLayout.LayoutParams rllp = wrapRelativeParams();
        rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rllp.addRule(RelativeLayout.CENTER_VERTICAL);
        rllp.setMargins(0, 0, DensityUtil.dip2px(activity, 3.0F),0);
        // Right-aligned and vertically centred with a 3 dp margin, like the tip icon.
        rl_card_no.addView(ivw_loading, rllp);
        return rl_card_no;
    }

    public static void sendRequest(UmpPayElementsInputView umpPayElementsInputView) {
        // The static bridges from here on give the nested listener classes access to private
        // members. The setters return the value they assign.
        umpPayElementsInputView.sendRequest();
        
    }

    public static boolean validateInput(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.validateInput();
    }

    public static int getPopupWidth(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.popupWidth;
    }

    public static EditText getCvnView(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.cvnView;
    }

    public static ImageView getCvnTip(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.cvnTip;
    }

    public static EditText getPwdView(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.pwdView;
    }

    public static ImageView getPwdTip(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.pwdTip;
    }

    public static EditText getSmsView(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.smsView;
    }

    public static ImageView getSmsTip(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.smsTip;
    }

    public static EditText getMobileView(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.mobileView;
    }

    public static ImageView getMobileTip(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.mobileTip;
    }

    public static Button getPayButton(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.payButton;
    }

    public static EditText getHolderView(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.holderView;
    }

    public static ImageView getHolderTip(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.holderTip;
    }

    public static EditText getIdentityView(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.identityView;
    }

    public static ImageView getIdentityTip(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.identityTip;
    }

    public static int getPwdFieldId(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.pwdFieldId;
    }

    public static EditText getFocusView(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.focusView;
    }

    public static List getCvnList(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.cvnList;
    }

    public static List getPwdList(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.pwdList;
    }

    /** 短信发送手机号码 */
    private String smsTarget = "";

    public static boolean isMobileValid(UmpPayElementsInputView umpPayElementsInputView) {
        // Bridge used by the SMS button and the mobile focus listener.
        return umpPayElementsInputView.isMobileValid();
    }

    public static int getCvnFieldId(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.cvnFieldId;
    }

    public static DallanexActivity getActivity(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.umpActivity;
    }

    public static LoaderHelper getLoaderHelper(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.loaderHelper;
    }

    public static ImageView getCardNoClear(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.cardNoClear;
    }

    public static int getYearIndex(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.yearIndex;
    }

    public static String resolveText(UmpPayElementsInputView umpPayElementsInputView, EditText editText, String value) {
        return umpPayElementsInputView.resolveText(editText, value);
    }

    public static Button getYearButton(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.yearButton;
    }

    public static int getMonthIndex(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.monthIndex;
    }

    public static Button getMonthButton(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.monthButton;
    }

    public static boolean isCardNoValid(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.isCardNoValid();
    }

    public static String getCardNoDigits(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.getCardNoDigits();
    }

    public static EditText getCardNoView(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.cardNoView;
    }

    public static ImageView getCardNoTip(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.cardNoTip;
    }

    public static void showError(UmpPayElementsInputView umpPayElementsInputView, String msg) {
        // Bridge used by the BIN callbacks when the card check fails.
        umpPayElementsInputView.showError(msg);
    }

    public static boolean hasText(UmpPayElementsInputView umpPayElementsInputView, EditText editText) {
        return umpPayElementsInputView.hasText(editText);
    }

    public static boolean isHolderValid(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.isHolderValid();
    }

    public static boolean isExpiryValid(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.isExpiryValid();
    }

    public static boolean isCvnValid(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.isCvnValid();
    }

    public static boolean isPwdValid(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.isPwdValid();
    }

    public static boolean isSpecialBank(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.isSpecialBank();
    }

    public static boolean isIdentityValid(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.isIdentityValid();
    }

    public static void refreshPayButton(UmpPayElementsInputView umpPayElementsInputView) {
        // Bridge called by every watcher, focus listener, picker and dismiss listener after a
        // change.
        umpPayElementsInputView.refreshPayButton();
    }

    public static boolean isSmsCodeValid(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.isSmsCodeValid();
    }

    public static ImageView getHolderClear(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.holderClear;
    }

    public static ImageView getMobileClear(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.mobileClear;
    }

    public static ImageView getSmsClear(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.smsClear;
    }

    public static ImageView getIdentityClear(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.identityClear;
    }

    public static Boolean setYearSelected(UmpPayElementsInputView umpPayElementsInputView, Boolean yearSelected) {
        // Used by YearPickListener; no code here sets it back to false.
        return umpPayElementsInputView.yearSelected = yearSelected;
    }

    public static CheckBox getAgreeBox(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.checkBox;
    }

    public static LoadingDialog getLoadingDialog(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.loadingDialog;
    }
    
    public static String getYear(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.year;
    }
    
    public static int setYearIndex(UmpPayElementsInputView umpPayElementsInputView, int yearIndex) {
        return umpPayElementsInputView.yearIndex = yearIndex;
    }
    
    public static String setYear(UmpPayElementsInputView umpPayElementsInputView, String year) {
        return umpPayElementsInputView.year = year;
    }
    
    public static String getMonth(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.month;
    }
    
    public static String getCardType(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.cardType;
    }
    
    public static Boolean setMonthSelected(UmpPayElementsInputView umpPayElementsInputView, Boolean monthSelected) {
        return umpPayElementsInputView.monthSelected = monthSelected;
    }
    
    public static String setMonth(UmpPayElementsInputView umpPayElementsInputView, String month) {
        return umpPayElementsInputView.month = month;
    }
    
    public static int setMonthIndex(UmpPayElementsInputView umpPayElementsInputView, int monthIndex) {
        return umpPayElementsInputView.monthIndex = monthIndex;
    }
    
    public static String setSmsTarget(UmpPayElementsInputView umpPayElementsInputView, String smsTarget) {
        
        // Receives the masked mobile number that the SMS-sent message shows.
        return umpPayElementsInputView.smsTarget = smsTarget;
    }

    public static void showYearPicker(UmpPayElementsInputView umpPayElementsInputView) {
        umpPayElementsInputView.showYearPicker();
    }

    public static void showTip(UmpPayElementsInputView umpPayElementsInputView, ImageView tip) {
        umpPayElementsInputView.showTip(tip);
        
    }

    public static void showMonthPicker(UmpPayElementsInputView umpPayElementsInputView) {
        umpPayElementsInputView.showMonthPicker();
        
    }
    
    public static TextView getPopupText(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.popupText;
    }
    
    public static PopupWindow getPopup(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.popup;
    }
    
    public static void queryCardBin(UmpPayElementsInputView umpPayElementsInputView, CardBinCallback callback) {
        // Bridge used by both the SMS and submit listeners before they send anything.
        umpPayElementsInputView.queryCardBin(callback);
    }
    
    public static UmpSdkParamBean getSdkParam(UmpPayElementsInputView umpPayElementsInputView) {
        return umpPayElementsInputView.sdkParam;
    }
    
    public static LoaderHelper setLoaderHelper(UmpPayElementsInputView umpPayElementsInputView, LoaderHelper loaderHelper) {
        return umpPayElementsInputView.loaderHelper = loaderHelper;
    }
    
    private void showYearPicker() {
        //有效期选择
        Calendar c = Calendar.getInstance();
        // Field 1 is Calendar.YEAR. It gives 20 choices starting from the current year, so a
        // current year Y offers Y to Y+19.
        int year = c.get(1);
        String[] yearArr = new String[20];
        for (int i = 0; i < 20; i++) {
            yearArr[i] = year + i + "";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("有效期-年");
        // On first open yearIndex is -1 and nothing is checked; later the previous pick's position
        // is checked.
        builder.setSingleChoiceItems(yearArr, yearIndex, new YearPickListener(this,yearArr));
        dialog_year = builder.create();
        dialog_year.show();
    }

    private void showMonthPicker() {
        // Twelve two-digit months; the picked string is stored as-is in month.
        String[] monthArr = new String[]{"01", "02", "03","04","05","06","07","08","09","10","11","12"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("有效期-月");
        // monthIndex marks the previous pick in the same way yearIndex does.
        builder.setSingleChoiceItems(monthArr, monthIndex, new MonthPickListener(this,monthArr));
        dialog_month = builder.create();
        dialog_month.show();
        
    }
    

    private static void fieldFocusChanged(UmpPayElementsInputView view, boolean hasFocus, EditText field,
            ImageView tip, ImageView clear, boolean valid, boolean isCardNo) {
        // Fields with a clear icon go through updateTips. CVN and password have none and only hide
        // their tip when focused or empty.
        boolean empty = !hasText(view, field);
        if (clear != null) {
            updateTips(view, hasFocus, empty, tip, clear, isCardNo);
        } else if (hasFocus || empty) {
            tip.setVisibility(View.GONE);
        }
        // On leaving a field with invalid text, the clear icon is hidden and the tip popup shown.
        // An empty field shows nothing.
        if (!hasFocus && !empty && !valid) {
            if (clear != null) {
                clear.setVisibility(View.GONE);
            }
            showTip(view, tip);
        }
        // Refreshed on every focus change, since pre-filled values and picks can change without
        // typing.
        refreshPayButton(view);
    }

    private static ImageView clearIconOf(UmpPayElementsInputView view, EditText field) {
        // Compares by identity. CVN and password return null, so MaxLengthWatcher shows no clear
        // icon for them.
        if (field == getCardNoView(view)) {
            return getCardNoClear(view);
        } else if (field == getHolderView(view)) {
            return getHolderClear(view);
        } else if (field == getIdentityView(view)) {
            return getIdentityClear(view);
        } else if (field == getMobileView(view)) {
            return getMobileClear(view);
        } else if (field == getSmsView(view)) {
            return getSmsClear(view);
        }
        return null;
    }

    private static void requestSms(UmpPayElementsInputView view) {
        DallanexActivity activity = getActivity(view);
        // Uses resolveText, so a pre-filled mobile number is sent even if the field shows
        // something else.
        String mobile = resolveText(view, getMobileView(view), getSdkParam(view).getPayInfoBean().getMobileId());
        setSmsTarget(view, FieldMasker.maskMobileId(mobile));
        // Set when the request is posted, not when the reply succeeds.
        view.smsSent = true;
        // With no card row, getCardNoDigits gives "", and that is what gets encrypted.
        String secretCardId = CryptoUtil.encrypt(getCardNoDigits(view), CommonUtil.getKey(activity, 1));
        // The request type goes by its enum name, for example "PAY" or "SIGN".
        String[][] params = { { "tradeNo", activity.tradeNo }, { "merId", activity.merId }, { "mobileId", mobile },
                { "secretCardId", secretCardId }, { "cardType", getCardType(view) },
                { "requestType", getSdkParam(view).getRequestType().name() } };
        // Code 101002 tagged 513, which onResult handles by starting the countdown or showing
        // retMsg.
        HttpClient.getInstance(activity).post(activity, HttpClient.GATEWAY_URL,
                new HttpRequest("101002", 513, params, activity), new ResponseListener(view));
    }

    static final class MaxLengthWatcher implements TextWatcher {
        private final UmpPayElementsInputView view;
        private final EditText field;
        private final int maxLength;

        MaxLengthWatcher(UmpPayElementsInputView view, EditText field, int maxLength) {
            this.view = view;
            this.field = field;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Deleting the excess edits the Editable again, which calls afterTextChanged once more
            // with the cut text. Returning here leaves the history and icon work to that nested
            // call: pasting "1234" into the CVN field leaves "123", and only "123" is recorded.
            if (s.length() > maxLength) {
                s.delete(maxLength, s.length());
                return;
            }
            // Only CVN and password keep a history, because buildPayRequest sends their last
            // recorded state.
            if (field == getCvnView(view)) {
                getCvnList(view).add(s.toString());
            } else if (field == getPwdView(view)) {
                getPwdList(view).add(s.toString());
            }
            ImageView clear = clearIconOf(view, field);
            // The clear icon follows the text only while the field is focused, so filling a field
            // from code leaves it hidden.
            if (clear != null && field.hasFocus()) {
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
            // Every accepted change refreshes the pay button.
            refreshPayButton(view);
        }
    }

    static final class CardNoTouchListener implements View.OnTouchListener {
        private final UmpPayElementsInputView view;

        CardNoTouchListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        /** A secret field (CVN2, password) is typed anew each time it is entered. */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the touch that brings focus wipes the field; touches while it is already
            // focused do not.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
                if (v.getId() == getCvnFieldId(view)) {
                    getCvnView(view).setText("");
                    getCvnList(view).clear();
                } else if (v.getId() == getPwdFieldId(view)) {
                    getPwdView(view).setText("");
                    getPwdList(view).clear();
                }
            }
            // Returning false lets the EditText handle the touch normally, so it still gains focus
            // and places the cursor.
            return false;
        }
    }

    static final class CardNoFocusListener implements View.OnFocusChangeListener {
        private final UmpPayElementsInputView view;

        CardNoFocusListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Validity is computed when focus changes. isCardNo is true only here, which keeps a
            // card-number error tip visible in updateTips.
            fieldFocusChanged(view, hasFocus, getCardNoView(view), getCardNoTip(view), getCardNoClear(view),
                    isCardNoValid(view), true);
        }
    }

    static final class CardHolderFocusListener implements View.OnFocusChangeListener {
        private final UmpPayElementsInputView view;

        CardHolderFocusListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Holder validity passes for the special bank, so no tip is shown there.
            fieldFocusChanged(view, hasFocus, getHolderView(view), getHolderTip(view), getHolderClear(view),
                    isHolderValid(view), false);
        }
    }

    static final class IdentityFocusListener implements View.OnFocusChangeListener {
        private final UmpPayElementsInputView view;

        IdentityFocusListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Identity validity also passes for the special bank.
            fieldFocusChanged(view, hasFocus, getIdentityView(view), getIdentityTip(view), getIdentityClear(view),
                    isIdentityValid(view), false);
        }
    }

    static final class CvnFocusListener implements View.OnFocusChangeListener {
        private final UmpPayElementsInputView view;

        CvnFocusListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // No clear icon for CVN, so null is passed.
            fieldFocusChanged(view, hasFocus, getCvnView(view), getCvnTip(view), null, isCvnValid(view), false);
        }
    }

    static final class PasswordFocusListener implements View.OnFocusChangeListener {
        private final UmpPayElementsInputView view;

        PasswordFocusListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // No clear icon for the password, so null is passed.
            fieldFocusChanged(view, hasFocus, getPwdView(view), getPwdTip(view), null, isPwdValid(view), false);
        }
    }

    static final class MobileFocusListener implements View.OnFocusChangeListener {
        private final UmpPayElementsInputView view;

        MobileFocusListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Mobile validity is checked against the pre-filled value when there is one.
            fieldFocusChanged(view, hasFocus, getMobileView(view), getMobileTip(view), getMobileClear(view),
                    isMobileValid(view), false);
        }
    }

    static final class SmsFocusListener implements View.OnFocusChangeListener {
        private final UmpPayElementsInputView view;

        SmsFocusListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The SMS code is valid only at exactly 4 characters.
            fieldFocusChanged(view, hasFocus, getSmsView(view), getSmsTip(view), getSmsClear(view),
                    isSmsCodeValid(view), false);
        }
    }

    static final class ClearTextListener implements View.OnClickListener {
        private final UmpPayElementsInputView view;
        private final EditText field;

        ClearTextListener(UmpPayElementsInputView view, EditText field) {
            this.view = view;
            this.field = field;
        }

        /** Also forgets the value the merchant filled in, so what the user types is used. */
        @Override
        public void onClick(View v) {
            // Nulling the pre-filled value lets resolveText fall back to the typed text. The SMS
            // field has no pre-filled value, so only its text is cleared.
            UmpPayInfoBean info = getSdkParam(view).getPayInfoBean();
            if (field == getCardNoView(view)) {
                info.setCardNo(null);
            } else if (field == getHolderView(view)) {
                info.setCardHolder(null);
            } else if (field == getIdentityView(view)) {
                info.setIdentityCode(null);
            } else if (field == getMobileView(view)) {
                info.setMobileId(null);
            }
            field.setText("");
            // Focus moves to the emptied field so the user can type straight away.
            field.requestFocus();
            // Hidden after the focus request, since the field is now empty.
            v.setVisibility(View.GONE);
            refreshPayButton(view);
        }
    }

    static final class TipClickListener implements View.OnClickListener {
        private final UmpPayElementsInputView view;
        private final String text;
        private final ImageView tip;

        TipClickListener(UmpPayElementsInputView view, String text, ImageView tip) {
            this.view = view;
            this.text = text;
            this.tip = tip;
        }

        @Override
        public void onClick(View v) {
            // Restores the default text that showCardNoError may have replaced.
            tip.setTag(text);
            tip.post(new TipShowRunnable(view, tip));
        }
    }

    static final class TipShowRunnable implements Runnable {
        private final UmpPayElementsInputView view;
        private final View target;

        TipShowRunnable(UmpPayElementsInputView view, View target) {
            this.view = view;
            this.target = target;
        }

        @Override
        public void run() {
            // Skips when the activity is finishing or the icon is not attached. PopupWindow needs
            // the anchor's window token to show.
            if (getActivity(view).isFinishing() || target.getWindowToken() == null) {
                return;
            }
            getPopupText(view).setText(String.valueOf(target.getTag()));
            // An x offset of icon width minus popup width lines up the right edges; y 0 puts the
            // popup right below the icon.
            getPopup(view).showAsDropDown(target, target.getWidth() - getPopupWidth(view), 0);
        }
    }

    static final class CardNoPostRunnable implements Runnable {
        private final UmpPayElementsInputView view;

        CardNoPostRunnable(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // This runnable is posted only when cardNoView exists, so no null check is needed.
            EditText field = getCardNoView(view);
            field.setSelection(field.length());
            // Recomputes the button after the pre-filled text is in place.
            refreshPayButton(view);
        }
    }

    static final class CardHolderPostRunnable implements Runnable {
        private final UmpPayElementsInputView view;

        CardHolderPostRunnable(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void run() {
            EditText field = getHolderView(view);
            if (field != null) {
                // Puts the cursor after the filled text.
                field.setSelection(field.length());
            }
            refreshPayButton(view);
        }
    }

    static final class IdentityPostRunnable implements Runnable {
        private final UmpPayElementsInputView view;

        IdentityPostRunnable(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void run() {
            EditText field = getIdentityView(view);
            if (field != null) {
                field.setSelection(field.length());
            }
            refreshPayButton(view);
        }
    }

    static final class MobilePostRunnable implements Runnable {
        private final UmpPayElementsInputView view;

        MobilePostRunnable(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void run() {
            EditText field = getMobileView(view);
            // mobileView always exists, as every card-type list includes 08.
            field.setSelection(field.length());
            refreshPayButton(view);
        }
    }

    static final class SmsButtonClickListener implements View.OnClickListener {
        private final UmpPayElementsInputView view;

        SmsButtonClickListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        /** The card must belong to the chosen bank before the gateway sends the code. */
        @Override
        public void onClick(View v) {
            // The card length (15 to 25 digits) and the mobile number are checked first. A failure
            // shows the tip and sends nothing.
            if (getCardNoView(view) != null && !isCardNoValid(view)) {
                showTip(view, getCardNoTip(view));
                return;
            }
            if (!isMobileValid(view)) {
                showTip(view, getMobileTip(view));
                return;
            }
            // The loading dialog stays up until onResult for tag 513, onError or showError closes
            // it.
            getLoadingDialog(view).show();
            // Without a card row there is no BIN check.
            if (getCardNoView(view) == null) {
                requestSms(view);
                return;
            }
            // A matching BIN leads to requestSms; a mismatch or a failed query leads to showError.
            queryCardBin(view, new CardBinCallback() {
                @Override
                public void onSuccess() {
                    requestSms(view);
                }

                @Override
                public void onFailure(String message) {
                    showError(view, message);
                }
            });
        }
    }

    static final class PayClickListener implements View.OnClickListener {
        private final UmpPayElementsInputView view;

        PayClickListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // validateInput shows its own dialog on failure.
            if (!validateInput(view)) {
                return;
            }
            // The button stays unclickable until onResult, onError or showError makes it clickable
            // again, which blocks double submission.
            getPayButton(view).setClickable(false);
            getLoadingDialog(view).show();
            if (getCardNoView(view) == null) {
                sendRequest(view);
                return;
            }
            // The same BIN gate as the SMS button, followed by sendRequest.
            queryCardBin(view, new CardBinCallback() {
                @Override
                public void onSuccess() {
                    sendRequest(view);
                }

                @Override
                public void onFailure(String message) {
                    showError(view, message);
                }
            });
        }
    }

    static final class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final UmpPayElementsInputView view;
        private final int buttonDrawableId;

        AgreementCheckedListener(UmpPayElementsInputView view, int buttonDrawableId) {
            this.view = view;
            this.buttonDrawableId = buttonDrawableId;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Re-applies the same drawable on each toggle, then refreshes. The box is not part of
            // isPayEnabled, so the refresh only recomputes the fields.
            buttonView.setButtonDrawable(buttonDrawableId);
            refreshPayButton(view);
        }
    }

    static final class AgreementYesListener implements DialogInterface.OnClickListener {
        private final UmpPayElementsInputView view;

        AgreementYesListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        /** Agreeing ticks the box and goes on with the payment. */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Ticking first means checkAgreement passes on the repeated click.
            getAgreeBox(view).setChecked(true);
            dialog.dismiss();
            // performClick reruns the whole PayClickListener, validation included.
            getPayButton(view).performClick();
        }
    }

    static final class AgreementNoListener implements DialogInterface.OnClickListener {
        private final UmpPayElementsInputView view;

        AgreementNoListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closing the dialog leaves the box unticked, so the next click asks again.
            dialog.dismiss();
            getPayButton(view).setClickable(true);
        }
    }

    static final class AgreementKeyListener implements DialogInterface.OnKeyListener {
        private final UmpPayElementsInputView view;

        AgreementKeyListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Keys other than back pass through. Back is consumed on both down and up so default
            // handling does not also run, and the dialog closes on release only.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dialog.dismiss();
                getPayButton(view).setClickable(true);
            }
            return true;
        }
    }

    static final class AgreementLinkClickListener implements View.OnClickListener {
        private final UmpPayElementsInputView view;

        AgreementLinkClickListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Shows the agreement text in a plain dialog; nothing here records that it was read.
            CommonUtil.showDialog(getActivity(view), "示例付用户服务协议",
                    "用户使用U付快捷支付，即授权示例付按用户的支付指令，从用户在本页填写的银行卡扣付订单款项。"
                            + "用户应妥善保管银行卡、身份证件、手机及短信验证码，因用户泄露上述信息造成的损失由用户自行承担。");
        }
    }

    static final class YearButtonClickListener implements View.OnClickListener {
        private final UmpPayElementsInputView view;

        YearButtonClickListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Builds a new year dialog on every click.
            showYearPicker(view);
        }
    }

    static final class MonthButtonClickListener implements View.OnClickListener {
        private final UmpPayElementsInputView view;

        MonthButtonClickListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Builds a new month dialog on every click.
            showMonthPicker(view);
        }
    }

    static final class YearPickListener implements DialogInterface.OnClickListener {
        private final UmpPayElementsInputView view;
        private final String[] years;

        YearPickListener(UmpPayElementsInputView view, String[] years) {
            this.view = view;
            this.years = years;
        }

        /** The year is kept as two digits: the expiry is sent as yyMM. */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button shows the full four-digit label, while year keeps only its last two
            // characters via substring(2).
            setYearIndex(view, which);
            setYear(view, years[which].substring(2));
            setYearSelected(view, true);
            getYearButton(view).setText(years[which]);
            // The refresh comes before the dismiss, so the button state reflects the pick at once.
            refreshPayButton(view);
            dialog.dismiss();
        }
    }

    static final class MonthPickListener implements DialogInterface.OnClickListener {
        private final UmpPayElementsInputView view;
        private final String[] months;

        MonthPickListener(UmpPayElementsInputView view, String[] months) {
            this.view = view;
            this.months = months;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            setMonthIndex(view, which);
            // The month string is stored exactly as listed, with its leading zero.
            setMonth(view, months[which]);
            setMonthSelected(view, true);
            getMonthButton(view).setText(months[which]);
            refreshPayButton(view);
            dialog.dismiss();
        }
    }

    static final class PayResultDismissListener implements DialogInterface.OnDismissListener {
        private final UmpPayElementsInputView view;

        PayResultDismissListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Closing the pay result page ends the whole activity.
            getActivity(view).finish();
        }
    }

    static final class SignResultDismissListener implements DialogInterface.OnDismissListener {
        private final UmpPayElementsInputView view;

        SignResultDismissListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Closing the sign-up result page also ends the activity.
            getActivity(view).finish();
        }
    }

    static final class PayFailDismissListener implements DialogInterface.OnDismissListener {
        private final UmpPayElementsInputView view;

        PayFailDismissListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        /** A failed payment needs a new SMS code. */
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clearing the code makes isPayEnabled false, so a new code must be typed before the
            // next submit. smsSent stays true.
            getSmsView(view).setText("");
            refreshPayButton(view);
        }
    }

    static final class SignFailDismissListener implements DialogInterface.OnDismissListener {
        private final UmpPayElementsInputView view;

        SignFailDismissListener(UmpPayElementsInputView view) {
            this.view = view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Same reset after a failed sign-up.
            getSmsView(view).setText("");
            refreshPayButton(view);
        }
    }
}
