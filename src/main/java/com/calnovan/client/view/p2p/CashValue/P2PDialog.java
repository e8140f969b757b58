/*
 * A dialog with two title lines, a left and a right button, and a single full-width button. The
 * constructor stores the six strings, inflates the layout and hides each view whose string is null
 * or empty. Callers then attach click handlers through the three setters and call show. The
 * setContentView overrides do nothing, so the inflated layout cannot be replaced after
 * construction.
 */
package com.calnovan.client.view.p2p.CashValue;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovan.client.R;

public class P2PDialog extends Dialog {
    private TextView titleFirst;
    private TextView titleTwo;
    private TextView leftButton;
    private TextView rightButton;
    private TextView lineButton;
    private View midLine;
    private String buttonName;
    private String buttonLeftName;
    private String buttonRightName;
    private String titleName1;
    private String titleName2;

    public P2PDialog(final Context context,final String titleName1,final String titleName2,final String buttonLeftName,final String buttonRightName,final String buttonName) {
        super(context, R.style.progress_dialog);
        this.titleName1=titleName1;
        this.titleName2=titleName2;
        this.buttonLeftName=buttonLeftName;
        this.buttonRightName=buttonRightName;
        this.buttonName=buttonName;
        setCustomDialog();
    }

    /**
     * Inflates the layout, binds the views and fills them before installing the view. It goes
     * through super.setContentView because this class's own setContentView overrides do nothing.
     */
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.p2p_custom_dialog, null);
        titleFirst = (TextView) mView.findViewById(R.id.to);
        titleTwo = (TextView) mView.findViewById(R.id.two);
        leftButton = (TextView) mView.findViewById(R.id.left);
        rightButton = (TextView) mView.findViewById(R.id.right);
        lineButton = (TextView) mView.findViewById(R.id.line_button);
        midLine=mView.findViewById(R.id.line);
        initData();
        super.setContentView(mView);
    }
    private void initData(){
        //标题1
        if (TextUtils.isEmpty(titleName1)){
            titleFirst.setVisibility(View.GONE);
        }else{
            titleFirst.setVisibility(View.VISIBLE);
            titleFirst.setText(titleName1);
        }
        //标题2
        if (TextUtils.isEmpty(titleName2)){
            titleTwo.setVisibility(View.GONE);
        }else{
            titleTwo.setVisibility(View.VISIBLE);
            titleTwo.setText(titleName2);
        }
        //左边功能点
        if (TextUtils.isEmpty(buttonLeftName)){
            leftButton.setVisibility(View.GONE);
        }else{
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(buttonLeftName);
        }
        //右边功能点
        if (TextUtils.isEmpty(buttonRightName)){
            rightButton.setVisibility(View.GONE);
        }else{
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(buttonRightName);
        }
        //单独功能点
        if (TextUtils.isEmpty(buttonName)){
            lineButton.setVisibility(View.GONE);
            midLine.setVisibility(View.VISIBLE);
        }else{
            lineButton.setVisibility(View.VISIBLE);
            midLine.setVisibility(View.GONE);
            lineButton.setText(buttonName);
        }

    }
    /**
     * Left empty, so a call after construction leaves the content set in setCustomDialog
     * unchanged. The same holds for the two overloads below.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(int layoutResID) {
    }

    /**
     * Positive maps to the right button and negative to the left. A listener set on a button
     * hidden by an empty name is attached to a view that is not shown.
     */
    public void setOnPositiveListener(View.OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
    }
    public void setOnNegativeListener(View.OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
    }
    public void setOnLineListener(View.OnClickListener onClickListener) {
        lineButton.setOnClickListener(onClickListener);
    }
}
