/*
 * Builds the compound input row used on the guide screens: an inflated layout with a text field, a
 * clear icon, an optional left icon, a verification-code button with a countdown, an underline and
 * a message line. The two-argument constructor inflates the layout, applies the default colors and
 * texts, and then attaches the focus, text and clear listeners, in that order, because the
 * listeners touch the views found during inflation. The shared field time equals timeOut whenever
 * no countdown runs. The text watcher, the clear icon and the countdown all test that equality
 * before they change the code button's enabled state. The host starts the countdown with
 * startTimeHandle and calls clean when its lifecycle ends.
 */
package com.calnovan.client.business.index.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.framework.util.DebugLog;

/**
 * @category 给编辑框自定义样式组件
 *
 */
public class EHomeEditText extends RelativeLayout {
    private final static String TAG = "ehome" + EHomeEditText.class.getName();

    public EHomeEditText(Context context) {
        super(context);
    }

    /*输入框*/
    private EditText edit;

    /*右边一个小叉叉图标*/
    private ImageView image;

    /*左侧图标*/
    private ImageView left_image;

    /*获取验证码的按钮*/
    private Button code;

    /*输入框下划线*/
    private View line;

    /*验证码按钮的下划线*/
    private View code_line;

    /*错误提示显示textview*/
    private TextView error;

    /*是否是可用电话号码*/
    private boolean isCanUse = true;

    /*倒计时时间*/
    private int timeOut = 60;

    /*倒计时间隔时间 ms*/
    private int timeInterval = 1000;

    /*倒计时显示*/
    private int time = timeOut;

    /*获取验证码按钮的处理Handle*/
    private Handler timeHandle;

    /*倒计时runnable*/
    private Runnable timeRunnable;

    /*提示输入框默认颜色*/
    private int edit_hint_textcolor = 0xffcccccc;

    /*输入框内输入内容颜色*/
    private int edit_input_textcolor = 0xffffd346;

    /*提示输入框默认文字*/
    private String edit_hint_text = "请输入";

    /*获取验证码按钮默认文字*/
    private String code_text = "获取验证码";

    /*line灰色，不选中*/
    private int line_hint_color = 0xffb4b4b4;

    /*line选中时颜色*/
    private int line_fcous_color = 0xffb4b4b4;

    /*line错误时颜色*/
    private int line_error_color = 0xffb4b4b4;

    /*提示错误颜色*/
    private int error_textcolor = 0xffff2e63;

    /*提示正确颜色*/
    private int ok_textcolor = 0xffffd346;

    /*默认错误提示信息*/
    private String error_text = "错误，请重新填写";

    /**
     * XML inflation calls this constructor, and only this constructor inflates the layout and
     * binds the listeners.
     */
    public EHomeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
        setListener();
    }

    /**
     * Passing this view with true attaches the inflated children to the row, so findViewById on
     * this view can find them.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.e_login_input,
                this, true);
        edit = (EditText) findViewById(R.id.e_input);
        image = (ImageView) findViewById(R.id.e_image);
        left_image = (ImageView)findViewById(R.id.e_left_image);
        code = (Button) findViewById(R.id.e_code);
        line = findViewById(R.id.e_line);
        code_line = findViewById(R.id.e_code_line);
        error = (TextView) findViewById(R.id.e_error);
    }

    /**
     * Pushes the current default field values onto the views, so initView must have run first.
     */
    public void initData() {
        edit.setHintTextColor(edit_hint_textcolor); //未输入内容颜色
        edit.setTextColor(edit_input_textcolor); //已输入内容颜色
        edit.setHint(edit_hint_text); //输入框提示内容
        code.setText(code_text);   // 获取验证码按钮提示语
        line.setBackgroundColor(line_hint_color); //下划线默认颜色
        error.setText(error_text); //提示语
        error.setTextColor(error_textcolor);
    }

    private void setListener() {
        //添加焦点改变监听器
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    line.setBackgroundColor(line_fcous_color);
                    edit.setTextColor(line_fcous_color);
                    //获得焦点时隐藏错误提示
                    hintErrorInfo();
                } else {
                    line.setBackgroundColor(line_hint_color);
                    edit.setTextColor(line_hint_color);
                }
            }
        });

        //添加文本变化监听器
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence string, int start, int before, int count) {
                if (string != null) {
                    //输入内容不为空时显示清除按钮，否则隐藏
                    final int len = string.length();
                    if (len > 0) {
                        image.setVisibility(View.VISIBLE);
                    } else {
                        image.setVisibility(View.GONE);
                    }

                    // Exactly 11 characters marks the entry usable. The button is touched only
                    // while no countdown runs, so typing cannot re-enable it mid-countdown. For
                    // example, 10 characters disable the button, the 11th enables it, and a 12th
                    // disables it again.
                    if (len == 11) {
                        isCanUse = true;
                        if (time == timeOut) {
                            code.setEnabled(true);
                        }
                    } else {
                        isCanUse = false;
                        if (time == timeOut) {
                            code.setEnabled(false);
                        }
                    }


                    // The optional listener is told on every change whether the field is empty. It
                    // is not told whether the entry has 11 characters.
                    if (null != editListener) {
                        if (len > 0) {
                            editListener.isCanUser(); //非空
                        } else {
                            editListener.isNotUser(); //空
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //添加一个建删除输入框内容
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged with length 0 synchronously, which
                // updates the icon and the listener before the lines below run.
                edit.setText("");
                image.setVisibility(View.GONE);
                isCanUse = false;
                DebugLog.d(TAG, "点击输入框的叉子图标时，当前计时：" + time);
                if (time == timeOut) {
                    code.setEnabled(true);
                }

                //隐藏错误提示
                hintErrorInfo();
            }
        });
    }

    /*提示错误信息*/
    public void showErrorInfo(String errorInfo) {
        // An empty or null message keeps the previous text, so either the default error_text or
        // the last message shows again.
        if (!TextUtils.isEmpty(errorInfo)) {
            error.setText(errorInfo);
        }
        error.setVisibility(View.VISIBLE);
        error.setTextColor(error_textcolor);
        line.setBackgroundColor(line_error_color);
    }

    /*提示正确信息*/
    public void showOkInfo(String okInfo) {
        if (!TextUtils.isEmpty(okInfo)) {
            error.setText(okInfo);
        }
        error.setVisibility(View.VISIBLE);
        error.setTextColor(ok_textcolor);
        line.setBackgroundColor(line_error_color);
    }

    public void hintErrorInfo() {
        error.setVisibility(View.GONE);
    }

    /**
     * @category 获取验证码
     */
    public void setCodeListener(OnClickListener codeListener) {
        // The row does not request a code itself. The countdown begins only when the host calls
        // startTimeHandle.
        code.setOnClickListener(codeListener);
    }

    /**
     * @category 是否显示验证码按钮
     */
    public void ShowCodeButton(boolean flag) {
        // Showing the button marks the entry usable and hiding it marks it unusable.
        // closeTimeHandle later reads this flag to set the button's enabled state.
        isCanUse = flag;
        code.setVisibility(flag ? VISIBLE : GONE);
        code_line.setVisibility(flag ? VISIBLE : GONE);
        setListener();
    }

    /*设置倒计时间*/
    public void setTime(int timeOut) {
        // When idle, time follows the new timeOut so the text watcher's idle check still holds.
        boolean idle = time == this.timeOut;
        // For example, with timeOut 60 and no countdown running, setTime(30) sets both values to
        // 30. During a countdown, time keeps ticking from its old value, and closeTimeHandle then
        // resets it to 30.
        this.timeOut = timeOut;
        if (idle) {
            time = timeOut;
        }
    }

    /*开始倒计时*/
    public void startTimeHandle() {
        // Resetting time first makes the first tick show the full period. With timeOut 60, the
        // text runs from "剩余60s" down to "剩余1s", one step per timeInterval. The tick that brings
        // time to 0 calls closeTimeHandle instead of rescheduling.
        time = timeOut;
        //倒计时期间禁用获取验证码按钮
        code.setEnabled(false);
        
        // The field is locked during the countdown so that its content cannot change, and the
        // clear icon is hidden with it.
        edit.setEnabled(false);
        image.setVisibility(GONE);

        // The Handler and Runnable are created lazily and reused, so a countdown can start again
        // after clean has nulled them. A no-argument Handler binds to the calling thread's looper,
        // so this call belongs on the UI thread.
        if (timeHandle == null) {
            timeHandle = new Handler();
        }

        if (timeRunnable == null) {
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    code.setText("剩余" + time + "s");
                    time--;
                    if (time == 0) {
                        closeTimeHandle();
                    } else {
                        timeHandle.postDelayed(this, timeInterval);
                    }
                }
            };
        }

        // The first tick is posted without delay, so the button text changes immediately.
        timeHandle.post(timeRunnable);

    }

    /*关闭倒计时*/
    public void closeTimeHandle() {
        // Restoring time to timeOut marks the row idle again for the text watcher and the clear
        // icon.
        time = timeOut;
        code.setText(code_text);
        edit.setEnabled(true);
        // Here the clear icon reappears only for 11 or more characters, whereas the text watcher
        // shows it for any non-empty text.
        if(edit.getText().length()<11){
            image.setVisibility(GONE);
        }else{
            image.setVisibility(View.VISIBLE);
        }
        // The button's state comes from isCanUse, as last set by the text watcher, the clear icon
        // or ShowCodeButton.
        if(isCanUse){
            code.setEnabled(true);
        }else{
            code.setEnabled(false);
        }
        // Removing the callback cancels a pending tick when the host closes the countdown early.
        if (timeHandle != null && timeRunnable != null) {
            timeHandle.removeCallbacks(timeRunnable);
        }
    }

    /**
     * @category 生命周期结束，手动销毁
     */
    public void clean(){
        // Dropping any pending tick stops the Handler from running the Runnable, which refers to
        // this view, after the screen is gone.
        if (timeHandle != null && timeRunnable != null) {
            timeHandle.removeCallbacks(timeRunnable);
        }
        timeRunnable = null;
        timeHandle = null;
    }

    public String getText() {
        // Returns the trimmed text, so surrounding spaces never reach the caller. It returns null
        // only if no EditText was bound.
        return edit != null ? edit.getText().toString().trim() : null;
    }

    /**
     * @category 设置输入框默认提示语
     */
    public void setHintText(String text) {
        edit_hint_text = text;
        edit.setHint(edit_hint_text);
    }

    /**
     * @category 设置左侧图标
     */
    public void setLeftImage(int recouresID){
        left_image.setImageResource(recouresID);
    }

    private EhomeEditListener editListener;

    public interface EhomeEditListener {
        void isCanUser(); //输入框非空时回调

        void isNotUser(); //输入框为空时回调
    }

    public EditText getEdittext() {
        return edit;
    }

    public void setEditListener(EhomeEditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Converts sp to pixels with the current display metrics and truncates the result. For
     * example, 14sp at a scaled density of 2.0 gives 28.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }
}
