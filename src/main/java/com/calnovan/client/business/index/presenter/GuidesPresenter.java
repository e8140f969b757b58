/*
 * Runs the guide screen and the phone registration screen. It adds both fragments to the
 * activity's guides_rootView container, supplies the guide images, and sends the result of each
 * request back to the fragment that is showing. Verification codes and phone registration go
 * through GuidesHttpHelper, which reports back through the Success and Error methods here. WeChat
 * registration is a chain of steps: weixinRegist sends an auth request, onEvent receives the
 * outcome as a WeiXinResponse, then getWeixinokten and getWeiXinInfo make two HTTP calls before
 * the same server registration call goes out. Because the constructor registers with EventBus,
 * onDestroy must run to unregister and to drop the activity and fragment references.
 */
package com.calnovan.client.business.index.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.index.bean.RegistRequest;
import com.calnovan.client.business.index.bean.RegistResponse;
import com.calnovan.client.business.index.bean.UserInfo;
import com.calnovan.client.business.index.bean.VerifyCodeRequest;
import com.calnovan.client.business.index.bean.VerifyCodeResponse;
import com.calnovan.client.business.index.utils.GuidesHttpHelper;
import com.calnovan.client.business.index.view.GuidesFragment;
import com.calnovan.client.business.index.view.PhoneRegistFragment;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.weixin.WeiXinResponse;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.SharedUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidesPresenter implements IGuidesPresenter {
	
	private final static String TAG = "ehome";
	
	private AppCompatActivity rootActivity;
	//引导页面
	public GuidesFragment guidesFragment;
	//手机注册页面
	public PhoneRegistFragment phoneRegistFragment;
	//用于展示引导界面图片资源
    private List<Integer> imageSrcs;
    
    public GuidesPresenter(AppCompatActivity rootActivity) {
    	this.rootActivity = rootActivity;
    	// This registration is what lets onEvent receive the WeiXinResponse posted after WeChat
    	// authorisation. Without it the WeChat flow stops after sendReq.
    	EventBus.getDefault().register(this);
    }
    
    /**
     * 设置引导页面的Fragment
     */
    @Override
    public void inflaterDefaultFragment() {
    	
    	if (rootActivity != null) {
    		
    		// The instance is kept across calls, so the fragment that shows WeChat results is the
    		// same one that was added.
    		if (guidesFragment == null) {
    			guidesFragment = new GuidesFragment();
    		}
    		
    		FragmentTransaction fragmentTransaction = rootActivity.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.guides_rootView, guidesFragment);
			fragmentTransaction.commit();
    		
    	}		
    	
    }
    
    /**
     * 跳转到手机号注册页面
     */
    @Override
    public void natigiveToPhoneRegistFragment() {
    	
    	if (rootActivity != null) {
    		FragmentTransaction fragmentTransaction = rootActivity.getSupportFragmentManager().beginTransaction();
    		// Precondition: inflaterDefaultFragment has already run, so guidesFragment is set. The
    		// guide fragment is hidden rather than removed. Because of addToBackStack, pressing
    		// Back reverses this transaction and shows the guide fragment again.
    		fragmentTransaction.hide(guidesFragment);
    		// A new instance is made on every call, and the field always points to the latest one.
    		// That instance receives the verification code and registration results.
    		phoneRegistFragment = new PhoneRegistFragment();
    		fragmentTransaction.add(R.id.guides_rootView, phoneRegistFragment);
    		fragmentTransaction.addToBackStack(null);
    		fragmentTransaction.commit();
    	}
    }
    
    /**
     * 获取引导页图片资源列表
     */
    @Override
    public List<Integer> getImageResoure() {
        // The list is built once, on first call, with three drawables in order. Later calls return
        // the same list until onDestroy clears it.
        if (imageSrcs == null) {
            imageSrcs = new ArrayList<>();
            imageSrcs.add(R.drawable.index11);
            imageSrcs.add(R.drawable.index22);
            imageSrcs.add(R.drawable.index33);
        }

        return imageSrcs;
    }

    /**
     * 获取验证码
     */
	@Override
	public void getVerifyCode(VerifyCodeRequest verifyCodeRequest) {
		// The call is asynchronous. This presenter is passed so the helper can report back through
		// the callback methods.
		GuidesHttpHelper.post2GetVerifycode(verifyCodeRequest, this);
	}
	
	/**
	 * 获取短信验证码网络错误
	 */
	@Override
	public void getVerifyCodeError(String code) {
		// Results that arrive before navigation, or after onDestroy, are dropped without a
		// message.
		if (phoneRegistFragment != null) {
			Log.d(TAG, "获取短信验证码返回信息错误，code："+code);
			phoneRegistFragment.showStateGetVerifuCodeError(code);
		}
	}
	
	/**
	 * 获取短信验证码接口返回的数据
	 */
	@Override
	public void getVerifyCodeSuccess(VerifyCodeResponse verifyCodeResponse) {
		if (verifyCodeResponse != null) {
			Log.d(TAG, "获取验证码服务器端返回结果:"+verifyCodeResponse.toString());
			String code = verifyCodeResponse.code;
			// Here the code is a string, and only "1" counts as success. Any other value, for
			// example "0", sends the server's msg text to the error path for display.
			if ("1".equals(code)) {
				if (phoneRegistFragment != null) {
					phoneRegistFragment.showStateGetVerifuCodeSuccess();
				}
			}else {
				Log.d(TAG, "服务器端返回结果：获取短信验证码失败");
				getVerifyCodeError(verifyCodeResponse.msg);
			}
		}else {
			getVerifyCodeError("数据错误");
		}
	}
    
    @Override
    public void phoneRegist(RegistRequest RegistRequest) {
    	// getWeiXinInfo calls this same helper method with a request built from WeChat data.
    	GuidesHttpHelper.post2PhoneAndWeixinRegist(RegistRequest, this);//手机注册
    }
    
    
       /*****************手机注册******************/
    @Override
    public void phoneRegistError(String code) {
    	Log.d(TAG, "手机注册页面失败，code："+code);
    	if (phoneRegistFragment != null) {
    		phoneRegistFragment.showStatePhoneRegistError(code);
		}
    }
    
    @Override
	public void phoneRegistSuccess(RegistResponse registResponse) {
    	if (registResponse != null) {
    		Log.d(TAG, "手机注册服务器端返回结果:"+registResponse.toString());
    		// Unlike the verification response, this code is an int. Only 1 counts as success.
    		if (registResponse.code == 1) {
    			
    			UserInfo userInfo = registResponse.getUserInfo();
    			
    			//缓存_t
    			String _t = userInfo.getId();
    			// The user id is stored under the key "_t", and the next line stores the phone
    			// number under "my_phone".
    			SharedUtils.put(MainApplication.getInstance(), "_t", _t);
    			//缓存手机号码
    			SharedUtils.put(MainApplication.getInstance(), "my_phone", userInfo.getPhone());
    			DebugLog.d(TAG, "缓存手机号:"+userInfo.getPhone());
    			
    			// A static field, so the current user can be read without going through this
    			// presenter.
    			Constants.USERINFO = userInfo;
    			
    			// The stored value is read back with _t as the default. The log therefore shows
    			// the stored id, or the same id if nothing was stored.
    			Log.i(TAG, "缓存_t:"+SharedUtils.get(MainApplication.getInstance(), "_t", _t));
    			
    			Log.d(TAG, "注册成功，返回信息："+registResponse.toString());
    			
    			//通知手机注册页面注册成功
    			if (phoneRegistFragment != null) {
    				phoneRegistFragment.showStatePhoneRegistSuccess(registResponse.userInfo);
    			}
    			
			}else {
				Log.d(TAG, "服务器端返回结果：手机号注册失败");
				phoneRegistError(registResponse.msg);
			}
		}else {
			Log.d(TAG, "手机注册页面返回结果null");
			phoneRegistError("数据有误");
		}
		
	}
    
      /*****************微信注册******************/

	@Override
	public void weixinRegistError(String code) {
		// WeChat errors go to guidesFragment, because WeChat registration starts from the guide
		// page, not from the phone page.
		Log.i(TAG, code);
		if (guidesFragment != null) {
			guidesFragment.showStateWeixinRegistError(code);
		}
		
	}
	
	@Override
	public void weixinRegistSuccess(RegistResponse registResponse) {
		if (registResponse != null) {
    		Log.d(TAG, "微信注册服务器端返回结果:"+registResponse.toString());
    		int code = registResponse.code;
    		if (code == 1) {
    			
    			UserInfo userInfo = registResponse.getUserInfo();
    			//缓存_t
    			String _t = userInfo.getId();
    			// Only the id is cached here. Unlike the phone flow, no phone number is stored.
    			SharedUtils.put(MainApplication.getInstance(), "_t", _t);
    			
    			Constants.USERINFO = userInfo;
    			
    			Log.i(TAG, "缓存_t:"+SharedUtils.get(MainApplication.getInstance(), "_t", _t));
    			
    			Log.d(TAG, "微信注册成功，返回信息："+registResponse.toString());
    			
    			if (guidesFragment != null) {
					guidesFragment.showStateWeixinRegistSuccess(registResponse.userInfo);
				}
			}
    		
    		if (code == 0) {
    			Log.d(TAG, "服务器端返回结果：微信号注册失败");
    			weixinRegistError(registResponse.msg);
    		}
		}else {
			Log.d(TAG, "手机注册页面返回结果null");
		}
	}

	@Override
	public void weixinRegist() {
		// When WeChat is missing, no auth request is sent; a download page opens instead.
		boolean wxAvilible = isWeixinAvilible(MainApplication.getInstance());
		if (wxAvilible) {
			SendAuth.Req req=new SendAuth.Req();
			// The "snsapi_userinfo" scope grants profile access, which getWeiXinInfo needs later
			// to read the nickname and avatar.
			req.scope="snsapi_userinfo";
			req.state="wechat_sdk_demo_test";
			// The call returns at once. The authorisation result comes back later through onEvent.
			MainApplication.wxapi.sendReq(req); 
		}else {
			Toast.makeText(MainApplication.getInstance(), "本机没有安装微信，请安装", Toast.LENGTH_SHORT).show();
			Log.i(TAG, "本机没有安装微信");
			Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&promote=&fr=www.baidu.com&lang=zh_CN&ADTAG=&check=false&t=weixin_download_method&sys=android&loc=weixin,android,web,0");
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			// This relies on rootActivity, which onDestroy sets to null.
			rootActivity.startActivity(intent);
			if (guidesFragment != null) {
				// Turns the WeChat button back on so the user can try again after installing.
				guidesFragment.setWeiXinButtonEnable();
			}
		}
		
	}
	
    /**
     * 判断是否安装微信
     * @param context
     */
    public boolean isWeixinAvilible(Context context) {  
    // Scans every installed package for an exact name match. It returns false when the list is
    // null or has no match.
    final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
    if(pinfo != null){  
	    for (int i = 0; i < pinfo.size(); i++) {  
	    String pn = pinfo.get(i).packageName;  
	    if (pn.equals("com.tencent.mm")) {  
	    return true;  
	    }  
	    }  
    }  
    return false;  
    }  
    
   
    /*****************获取微信部分相关资料******************/
    
   /**
    * 获取微信access_token（令牌）
    * @param code
    */
    private void getWeixinokten(String code) {
    	// First HTTP step: it trades the auth code from onEvent for an access_token and openid. On
    	// success it moves on to getWeiXinInfo; on failure it reports through weixinRegistError.
    	OkHttpUtils
		.get()
		.url("https://api.weixin.qq.com/sns/oauth2/access_token")
		.addParams("appid", "YOUR_WEIXIN_APP_ID")
		.addParams("secret", "YOUR_WEIXIN_APP_SECRET")
		.addParams("code", code)
		.addParams("grant_type", "authorization_code")
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.i(TAG, "请求微信okten，网络错误");
				weixinRegistError("网络错误，请重新发起微信授权");
			}

			@Override
			public void onResponse(String response) {
				Log.i(TAG, "获得微信okten数据");
				JSONObject json;
					try {
						json = new JSONObject(response);
						// getString throws JSONException when a key is missing. So a reply without
						// access_token or openid ends in the catch block and reports an error.
						String access_token = json.getString("access_token");
						String openid = json.getString("openid");
						getWeiXinInfo(access_token, openid);
					} catch (JSONException e) {
						e.printStackTrace();
						Log.i(TAG, "微信okten数据解析失败");
						weixinRegistError("微信数据错误，请重新发起微信授权");
					}
				
			}
			

		});
    }
    
    /**
     * 
     * 获取微信用户最基本的公开信息
     * @param access_token
     * @param openid
     */
    private void getWeiXinInfo(String access_token,String openid) {
    	// Second HTTP step: it uses the token and openid to fetch the profile, then registers the
    	// user with the app's server.
    	OkHttpUtils
		.get()
		.url("https://api.weixin.qq.com/sns/userinfo")
		.addParams("access_token", access_token)
		.addParams("openid", openid)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.i(TAG, "请求微信用户信息，网络错误");
				weixinRegistError("请求微信用户信息，网络错误");
			}

			@Override
			public void onResponse(String response) {
				Log.i(TAG, "获得微信用户信息数据:"+response);
				JSONObject json;
				try {
					json = new JSONObject(response);
					String openid = json.getString("openid");//微信账号
					String nickName = json.getString("nickname");//网名
					String headimgUrl = json.getString("headimgurl");//头像地址
					
					// Arguments are positional and kept as they stand. The openid, avatar URL and
					// nickname fill the fourth to sixth slots.
					RegistRequest registRequest = new RegistRequest("1", "", "", openid, headimgUrl, nickName, "55");
					// GuidesPresenter.this is needed because inside the anonymous callback, this
					// refers to the StringCallback.
					GuidesHttpHelper.post2PhoneAndWeixinRegist(registRequest, GuidesPresenter.this);
					
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "请求微信用户信息，解析返回数据失败");
					weixinRegistError("请求微信用户信息，解析返回数据失败");
				}
				
			}
		});
    }


	/**
	 * 微信授权回调（WXEntryActivity），成功后获取微信令牌
	 */
	public void onEvent(WeiXinResponse weiXinResponse) {
		// In the WeChat SDK, errCode 0 means authorised. Any other value, such as a user cancel or
		// a denial, reports failure.
		if (weiXinResponse.errCode == 0) {
			getWeixinokten(weiXinResponse.code);
		} else {
			weixinRegistError("微信授权失败");
		}
	}

	@Override
	public void onDestroy() {
		DebugLog.d(TAG, "onDestroy....");
		// Unregisters first, so no WeiXinResponse can arrive while the references below are being
		// cleared.
		EventBus.getDefault().unregister(this);
		
		rootActivity = null;
		if (imageSrcs != null) {
			imageSrcs = null;
		}
		
		if (phoneRegistFragment != null) {
			// Calls each fragment's onDestroy directly, then drops the reference so the fragments
			// can be collected.
			phoneRegistFragment.onDestroy();
		}
		phoneRegistFragment = null;
		
		if (guidesFragment != null) {
			guidesFragment.onDestroy();
		}
		guidesFragment = null;
		imageSrcs = null;
		rootActivity = null;
	}

}
