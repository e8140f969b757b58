/*
 * An invite screen that shows the user's invite code and shares a message containing it, plus a
 * download link, through the Umeng social service. The share content is prepared once in
 * initViews. The share button then limits the choice to five platforms and opens the share panel.
 * SSO results come back through onActivityResult and go to the handler matching the request code.
 * onResume and onPause report the session to Umeng analytics.
 */
package com.calnovan.client.view.apartment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;

import unnamed.AppConfig;
import unnamed.ShareHelper;
import unnamed.ViewFinder;

public class AwardsActivity extends ApartmentBaseActivity implements
		View.OnClickListener {
	
	private ViewFinder viewHelper;
	private String shareContent;
	private TextView inviteCodeView;
	private UMSocialService shareService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_awards);
		
		viewHelper = new ViewFinder(this);
		initViews();
	}

	private void initViews() {
		setBackButtonVisible(true);
		setTitleBarText(true, "有奖邀约");
		
		inviteCodeView = (TextView) viewHelper.find(R.id.tv_code).getView();
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
		
		String inviteKey = AppConfig.getUserInfo().invite_code;
		// An empty invite code leaves the text view with its layout default, but the share text
		// below is still built.
		if (!TextUtils.isEmpty(inviteKey)) {
			this.inviteCodeView.setText(inviteKey);
		}
		
		String appName = "安家宝";
		this.shareContent = "注册时输入我的邀请码：" + inviteKey + "  下载地址：http://www.anjiabao.example/app/download.html";
		String shareTitle = appName + "分享";
		String targetUrl = "http://www.anjiabao.example/app/download.html";
		// The content is set before the share button is wired, so every openShare call uses this
		// text and target URL.
		ShareHelper.setShareContent(this, shareService, shareContent,
				shareTitle, targetUrl, "");
		
		viewHelper.find(R.id.iv_share_more).setClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share_more:
			// The platform list is set again on each click, just before the panel opens.
			shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
			shareService.openShare(this, false);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A handler is found only when the request code belongs to an SSO login flow; other
        // results are ignored here.
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with MobclickAgent.onPause in onPause for Umeng's session tracking to
		// be counted correctly.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
