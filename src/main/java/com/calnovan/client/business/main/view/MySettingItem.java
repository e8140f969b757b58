/*
 * Settings list row with a left image, a title, a grey info line, a red hint and a right arrow.
 * Callers fill these parts or show and hide them through public methods. Click handling goes to an
 * inner root view found by id, not to this layout itself.
 */
package com.calnovan.client.business.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovan.client.R;

/**
 * 设置界面的ListView的自定义Item,图片+文字+灰色小字+箭头
 *
 */

public class MySettingItem extends RelativeLayout {
	private View rootView;
	private ImageView image_info;//左侧的图片
	private TextView text_name;//顶部的文字
	private TextView text_info;//底部的灰色小字
	private TextView text_hint;//显示红色的文字
	private ImageView image_goback;//右侧的箭头，提示可以点击
	
	public MySettingItem(Context context) {
		this(context,null);
	}
	
	public MySettingItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MySettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Attaching to this layout lets initView find the inflated children right after.
		LayoutInflater.from(context).inflate(R.layout.mysettingitem, this, true);
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// All children are measured with the parent's specs before the normal RelativeLayout
		// measuring runs.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		image_info = (ImageView) findViewById(R.id.mysettingitem_image22);
		text_name = (TextView) findViewById(R.id.mysettingitem_title22);
		text_info = (TextView) findViewById(R.id.mysettingitem_info22);
		text_hint = (TextView) findViewById(R.id.mysettingitem_hint22);
		image_goback = (ImageView) findViewById(R.id.mysettingitem_goback22);
		rootView = findViewById(R.id.mysettingitem_rootview);
	}
	
	/**
	 * 给item整个界面设置点击监听器
	 * @param l
	 */
	public void setRootClick(OnClickListener l) {
		// Works only after initView has looked up rootView, which the constructor guarantees.
		rootView.setOnClickListener(l);
	}
	
	/**
	 * 设置image_info图片
	 * @param id
	 */
	public void setImageInfo(int id) {
		image_info.setImageResource(id);
	}
	
	/**
	 * 设置text_name 的文字
	 * @param name
	 */
	public void setTextName(String name) {
		text_name.setText(name);
	}
	
	/**
	 * 设置text_info 的文字
	 * @param info
	 */
	public void setTextInfo(String info) {
		text_info.setText(info);
	}
	
	/**
	 * 显示imageinfo
	 * @param isShow
	 */
	public void showImageInfo(boolean isShow) {
		// The null check skips rows whose layout lacks this view. GONE also frees the view's
		// space, so neighbouring views move into it.
		if (image_info != null) {
			if (isShow) {
				image_info.setVisibility(View.VISIBLE);
			} else {
				image_info.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 显示顶部的主题文字
	 * @param isShow
	 */
	public void showTextName(boolean isShow) {
		if (text_name != null) {
			if (isShow) {
				text_name.setVisibility(View.VISIBLE);
			} else {
				text_name.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示底部小字提示
	 * @param isShow
	 */
	public void showTextInfo(boolean isShow) {
		if (text_info != null) {
			if (isShow) {
				text_info.setVisibility(View.VISIBLE);
			} else {
				text_info.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 显示中间的文字提示
	 * @param isShow
	 */
	public void showTextHint(boolean isShow) {
		if (text_hint != null) {
			if (isShow) {
				text_hint.setVisibility(View.VISIBLE);
			} else {
				text_hint.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * 显示右侧的向右箭头提示
	 * @param isShow
	 */
	public void showImageGoback(boolean isShow) {
		if (image_goback != null) {
			if (isShow) {
				image_goback.setVisibility(View.VISIBLE);
			} else {
				image_goback.setVisibility(View.GONE);
			}
		}
	}
}
