package com.calnovan.client.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;

import unnamed.ViewFinder;
import unnamed.AppConfig;
import unnamed.TitleBar;

/**
 * Shows the current user's phone number from AppConfig, with a back button in the title bar. The
 * change button opens ChangePhoneActivity.
 */
public class ChangePhone extends Activity {
	ViewFinder viewFinder;
	UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_chjangephone);
		viewFinder = new ViewFinder(this);
		initTitleBar();
		showPhone();
		bindChangeButton();
	}

	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(viewFinder, "更换手机");
		titleBar.setLeftButton(R.drawable.xy_title_op_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePhone.this.finish();
			}
		});
	}

	private void showPhone() {
		user = AppConfig.getUserInfo();
		// With no stored user info, the number view keeps whatever text the layout gives it.
		if (user != null) {
			viewFinder.find(R.id.tv_phone_number).setText(user.phone_number);
		}
	}

	private void bindChangeButton() {
		// Each tap starts a new ChangePhoneActivity on top of this screen, which stays on the back
		// stack.
		viewFinder.find(R.id.btn_change_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChangePhone.this , ChangePhoneActivity.class);
				startActivity(intent);
			}
		});
	}
}
