/*
 * Runs a WeChat login that ends in the user's openid, nickname and avatar URL. If the WeChat app
 * is installed, it shows a progress dialog and sends an authorization request. The result comes
 * back as a WeiXinResponse event, whose code is exchanged for an access token and openid, and
 * those fetch the profile. Every outcome closes the dialog and posts one WeiXinMessage carrying
 * tag_from: status 1 with a WeiXinInfo on success, or -1 with null on any failure. The constructor
 * registers on EventBus, so onDestroy must be called to unregister.
 */
package com.calnovan.client.common.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.framework.util.DebugLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 微信用户信息获取类
 */
public class WeiXinInfoHelper {
    private static final String TAG= "ehome"+WeiXinInfoHelper.class.getName();
    private Activity activity;
    private SweetAlertDialog dialog;
    /**
     * Copied into every posted WeiXinMessage so subscribers can tell which caller started the
     * flow.
     */
    private String tag_from;//用于区分请求来源

    public WeiXinInfoHelper(Activity activity,String tag_from_){
        this.activity=activity;
        this.tag_from=tag_from_;
        // Created once and reused: shown on each getWeiXinInfo call and dismissed only through
        // closeDialog.
        dialog=Dialogutils.getDialog(activity,"正在获取信息,请稍等.....");
        // Registration is what routes WeiXinResponse posts to onEvent; until onDestroy, EventBus
        // keeps this helper, and through it the activity, reachable.
        EventBus.getDefault().register(this);
    }

    //获取微信用户信息
    public void getWeiXinInfo(){
        //检测是否有微信
        boolean isHave=isWeixinAvilible(MainApplication.getInstance().getApplicationContext());
        // Only the installed branch starts a flow; the other branch opens a download page in a
        // browser and posts no WeiXinMessage, so subscribers hear nothing.
        if(isHave){
            dialog.show();
            // Returns at once; the outcome arrives later as a WeiXinResponse event handled by
            // onEvent.
            sendWeiXinShouQuan(MainApplication.wxapi);
        }else{
            //没有安装微信
            Toast.makeText(MainApplication.getInstance(),"本机没有安装微信，请安装",Toast.LENGTH_SHORT).show();
            Log.i("ehome","本机没有安装微信");
            Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&promote=&fr=www.baidu.com&lang=zh_CN&ADTAG=&check=false&t=weixin_download_method&sys=android&loc=weixin,android,web,0");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            activity.startActivity(intent);
        }
    }

    //发起微信授权
    private void sendWeiXinShouQuan(IWXAPI wxapi){
        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope is the one that permits the later sns/userinfo call for nickname and
        // avatar.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxapi.sendReq(req);
    }

    //接收到微信授权回调后运行
    public void onEvent(WeiXinResponse weiXinResponse){
        int code=weiXinResponse.errCode;
        DebugLog.d(TAG,"接受微信授权返回码:"+code);
        String wCode=weiXinResponse.code;
        // Code 0 continues the flow with the dialog still showing; -4 and -2 are reported as
        // denied and cancelled; any other code, e.g. -1, posts the unknown-error message; all
        // three failure paths post status -1.
        if(code==0){
            //获取授权码，访问微信token
            DebugLog.d(TAG,"获取微信授权码："+wCode);
            getWeixinokten(wCode);
        }else if(code==-4){
            DebugLog.d(TAG,"您以拒绝微信授权");
            closeDialog();
            EventBus.getDefault().post(new WeiXinMessage(-1,tag_from,"您已拒绝微信授权",null));
        }else if(code==-2){
            DebugLog.d(TAG,"您以取消微信授权");
            closeDialog();
            EventBus.getDefault().post(new WeiXinMessage(-1,tag_from,"您已取消微信授权",null));
        }else {
            DebugLog.d(TAG,"未知错误，请重新发起微信授权");
            closeDialog();
            EventBus.getDefault().post(new WeiXinMessage(-1,tag_from,"未知错误，请重新发起微信授权",null));
        }
    }

    //获取微信用户的token
    private void getWeixinokten(String code){
        // Trades the one-time authorization code for an access token and openid; this request and
        // the profile request run in sequence, so the dialog spans both.
        OkHttpUtils
                .get()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token")
                .addParams("appid","YOUR_WX_APP_ID")
                .addParams("secret","YOUR_WX_APP_SECRET")
                .addParams("code",code)
                .addParams("grant_type","authorization_code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure ends the flow here; no retry is made.
                        DebugLog.d(TAG,"请求微信okten，网络错误");
                        closeDialog();
                        EventBus.getDefault().post(new WeiXinMessage(-1,tag_from,"请求微信okten，网络错误",null));
                    }

                    @Override
                    public void onResponse(String response) {
                        DebugLog.d(TAG,"获得微信okten数据");
                        try {
                            // getString throws JSONException when a key is absent, so an error
                            // body without access_token or openid lands in the catch and posts
                            // "数据错误".
                            JSONObject json=new JSONObject(response);
                            String access_token=json.getString("access_token");
                            String openid=json.getString("openid");
                            //调用访问用户消息的方法
                            getWeiXinInfo(access_token,openid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DebugLog.d(TAG,"微信okten数据解析失败");
                            closeDialog();
                            EventBus.getDefault().post(new WeiXinMessage(-1,tag_from,"数据错误",null));
                        }

                    }
                });

    }

    //获取微信用户信息
    private void getWeiXinInfo(String access_token,String openid){
        // Second request of the chain, run only after a token response parsed successfully.
        OkHttpUtils
                .get()
                .url("https://api.weixin.qq.com/sns/userinfo")
                .addParams("access_token",access_token)
                .addParams("openid",openid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        DebugLog.d(TAG,"请求微信用户信息，网络错误");
                        closeDialog();
                        EventBus.getDefault().post(new WeiXinMessage(-1,tag_from,"请求微信用户信息，网络错误",null));
                    }

                    @Override
                    public void onResponse(String response) {
                        DebugLog.d(TAG,"获得微信用户信息数据:"+response);
                        try {
                            // All three fields are required; any missing one fails the whole
                            // result instead of yielding a partial WeiXinInfo.
                            JSONObject json=new JSONObject(response);
                            String openid=json.getString("openid");
                            String nickname=json.getString("nickname");
                            String headimgurl=json.getString("headimgurl");
                            // The dialog is dismissed before the success post so subscribers never
                            // see it still showing.
                            closeDialog();
                            EventBus.getDefault().post(new WeiXinMessage(1,tag_from,"成功获取微信用户信息",new WeiXinInfo(openid,nickname,headimgurl)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DebugLog.d(TAG,"解析用户数据失败");
                            closeDialog();
                            EventBus.getDefault().post(new WeiXinMessage(-1,tag_from,"解析用户数据失败",null));
                        }
                    }
                });
    }

    //关闭对话框
    public void closeDialog(){
        DebugLog.d(TAG,"进入微信注册信息，对话框关闭");
        // The null check covers onDestroy having cleared the field before a late HTTP callback
        // calls this; the isShowing check makes repeat calls harmless.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            DebugLog.d(TAG,"微信注册信息对话框关闭成功");
        }
    }
    /**
     * 判断手机是否安装了微信
     */
    private boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for the exact WeChat package name; returns true on the
        // first match and false when the list is null or has no match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 销毁对象
     */
    public void onDestroy() {
        // After this, onEvent no longer fires, but HTTP callbacks already in flight still run and
        // post using the now-null tag_from.
        EventBus.getDefault().unregister(this);
        dialog = null;
        activity = null;
        tag_from = null;
    }
}
