/*
 * Shows a modal loading dialog in the loadingDialogStyle theme, with a message on a
 * semi-transparent panel. The constructors decide cancel behaviour, and the message must be set
 * before onCreate runs, because onCreate reads it once.
 */
package com.calnovan.client.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovan.client.R;

/**
 * 加载对话框
 * 继承dialog,自定义的一个加载对话框
 */
public class NetWorkLoadingDialog extends Dialog {
	
	String msg = "加载中...";
	public static NetWorkLoadingDialog weixinDialog;
	private boolean isCancelable;
	/**
	 * 显示提示语的TextView
	 */
	private TextView tv;
	
	public NetWorkLoadingDialog(Context context) {
		super(context,R.style.loadingDialogStyle);
	}
	
	private NetWorkLoadingDialog(Context context, int theme) {
		super(context,theme);
	}
	
	/**
	 * A touch outside never cancels; the flag only decides whether the back key can.
	 */
	public NetWorkLoadingDialog(Context context,boolean isCancelable) {
        super(context, R.style.loadingDialogStyle);
        this.isCancelable = isCancelable;
        setCanceledOnTouchOutside(false);
        setCancelable(isCancelable);
    }
	
	public NetWorkLoadingDialog(Context context,boolean isCancelable,String msg) {
        this(context, isCancelable);
        setMsg(msg);
    }

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_dialog_loading);
		//加载提示的TextView
		tv = (TextView) findViewById(R.id.tv);
		// Read once here, so a later setMsg does not change the text already shown.
		tv.setText(msg);
		
		/**
		 * 对内布局进行透明度处理
		 */
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayout);
		// Alpha runs from 0 to 255, so 210 is about 82 percent opaque.
		linearLayout.getBackground().setAlpha(210);//透明度
		weixinDialog = new NetWorkLoadingDialog(getContext());
		if(msg != null){
			weixinDialog.setMsg(msg);
		}
		weixinDialog.setCanceledOnTouchOutside(false);
		weixinDialog.setCancelable(this.isCancelable);
	}
	
	/**
	 * 对外公开的一个设置加载提示语的方法
	 * @param msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
