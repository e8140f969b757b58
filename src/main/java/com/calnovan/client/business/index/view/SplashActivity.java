/*
 * Shows a full-screen launch image while PermissionManager requests permissions. After a
 * three-second delay it goes to GuidesActivity or MainActivity, depending on whether a "_t" value
 * is stored. The activity is passed to PermissionManager both as host and as IAPP callback, and
 * startApp, the IAPP method, starts that delay; onCreate never calls it directly. A denied
 * permission leads to a dialog that either closes the splash or opens system settings, and
 * returning from settings asks again.
 */
package com.calnovan.client.business.index.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.framework.util.IAPP;
import com.calnovan.client.framework.util.PermissionManager;
import com.calnovan.client.framework.util.SharedUtils;

/**
 * 启动页
 * 
 */
public class SplashActivity extends Activity implements IAPP{
	
	private Handler handler;
	PermissionManager m_pm;
	/** Where the launch cover image is kept; AdsActivity shows it when a cover url is stored. */
	public static String getCoverPath() {
		// Resolves to cover.jpg in the app's internal files directory; the file is neither checked
		// nor created here.
		return new java.io.File(MainApplication.getInstance().getFilesDir(), "cover.jpg").getAbsolutePath();
	}

	public SplashActivity() {
		// Created in the constructor so it is ready when onCreate calls permissionRequst.
		m_pm = new PermissionManager(this, this);
	}
	/**
	 * 初始化控件信息
	 */
	private ImageView initView() {
		ImageView view = new ImageView(this);
		view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		view.setImageResource(R.drawable.begin_logo);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}
	
	/**
	 * 初始化服务调用
	 */
	@Override
	public void startApp(){
		MainApplication.getInstance().initServer();
		handler=new Handler();//发送延时一段时间后启动登录界面
		// After 3000 ms, a missing "_t" (read as the default "no") leads to GuidesActivity; any
		// stored value leads to MainActivity.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				String log_tag = (String) SharedUtils.get(MainApplication.getInstance(), "_t", "no");
				Log.i("ehome","闪屏页获取本地_t，用户id缓存信息:"+log_tag);
				Intent intent = null;
				if("no".equals(log_tag)){
					intent=new Intent(SplashActivity.this,GuidesActivity.class);
				}else{
					intent=new Intent(SplashActivity.this,MainActivity.class);
				}
				startActivity(intent);
				//防止内存泄露
				if(handler!=null){
					// Clears other pending posts and the handler reference before finishing, so
					// onDestroy finds nothing left to remove.
					handler.removeCallbacksAndMessages(null);
					
				}
				handler=null;
				finish();//销毁当前
			}
		}, 3000);//延迟3秒启动跳转
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//请求敏感权限
		m_pm.permissionRequst();
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(initView());
	}

	@Override
	protected void onDestroy() {
		// Removing pending callbacks stops the delayed navigation if the splash is closed within
		// the three seconds.
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
		super.onDestroy();
	}
	/**
	 * 开启应用详情设置界面
	 * 
	 */
	public static void startInstalledAppDetailsActivity(final Activity context) {
		if (context == null) {
			return;
		}
		// Opens this app's system details page; request code 100 is what onActivityResult matches
		// to ask for permissions again.
		final Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.setData(Uri.parse("package:" + context.getPackageName()));
		// These flags keep the settings screen out of the back stack and the recents list.
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivityForResult(i, 100);
	}
	//从设置页返回后重新请求权限
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100){
			m_pm.permissionRequst();
		}
	}
	/**
	 * @param requestCde 权限请求Id
	 * @param permission 权限集合
	 * @param grantResult  权限申请结果= 0||!=0
     */
	@Override
	public void onRequestPermissionsResult(int requestCde, String[] permission,int[] grantResult) {
		// Only the first result is examined. If it is granted, permissionRequst runs again; an
		// empty or denied result shows a non-cancelable dialog naming the permission for this
		// request code.
		if(grantResult.length>0&&grantResult[0]==PackageManager.PERMISSION_GRANTED){
			m_pm.permissionRequst();
		}else{
			//提示用户权限分配是否引导到系统设置
			SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
			sweetAlertDialog.setCancelable(false);
			sweetAlertDialog.setTitleText("权限管理").setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			    @Override
			    public void onClick(SweetAlertDialog sweetAlertDialog) {
			    	sweetAlertDialog.dismiss();
			    	// Cancelling finishes the splash, which ends the launch flow.
			    	finish();
			    }
            }).setContentText("需要开启"+m_pm.getPermissionRealName(requestCde)+"权限,APP才可使用").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			    @Override
			    public void onClick(SweetAlertDialog sweetAlertDialog) {
			    	// Confirming opens app settings, and coming back triggers onActivityResult
			    	// with code 100.
			    	startInstalledAppDetailsActivity(SplashActivity.this);
		    		sweetAlertDialog.dismiss();
			    }
            }).show();
		}
	}
}
