/*
 * Defines the contract between the guide screens and their presenter. Views call the navigation
 * and request methods. Each Success and Error pair is a callback through which request results
 * reach the presenter, which then updates the right fragment. onDestroy must be called once, when
 * the host goes away.
 */
package com.calnovan.client.business.index.presenter;

import com.calnovan.client.business.index.bean.RegistRequest;
import com.calnovan.client.business.index.bean.RegistResponse;
import com.calnovan.client.business.index.bean.VerifyCodeRequest;
import com.calnovan.client.business.index.bean.VerifyCodeResponse;

import java.util.List;

public interface IGuidesPresenter {

	/**
	 * 获取引导页面上的图片资源,用于GuidesFragment中设置图片资源
	 * @return
	 */
	public List<Integer> getImageResoure();
	
	/**
	 * 设置引导页面的Fragment
	 */
	public void inflaterDefaultFragment();
	
	/**
	 * 跳转到注册页面
	 */
	public void natigiveToPhoneRegistFragment();
	
	
	/**
	 * 获取验证码
	 */
	public void getVerifyCode(VerifyCodeRequest verifyCodeRequest);
	
	/**
	 * The argument is the text to show. GuidesPresenter passes the server's msg here, not a
	 * numeric code.
	 */
	public void getVerifyCodeError(String code);
	
	public void getVerifyCodeSuccess(VerifyCodeResponse verifyCodeResponse);
	
	
	/**
	 * 手机号注册认证
	 */
	public void phoneRegist(RegistRequest registRequest);
	
	public void phoneRegistSuccess(RegistResponse registResponse);
	
	public void phoneRegistError(String message);
	
	
	/**
	 * 微信注册认证
	 */
	public void weixinRegist();
	
	public void weixinRegistSuccess(RegistResponse registResponse);
	
	public void weixinRegistError(String message);
	
	
	/**
	 * Ends the presenter's life. After this call, navigation and WeChat registration can no longer
	 * use the activity.
	 */
	public void onDestroy();
	
}
