/*
 * Collects a phone number and SMS verification code, checks them, and submits a registration
 * through the host activity's presenter, which reports back through the public showState methods.
 * The context saved in onAttach is cast both to IGuidesVIew for the presenter and to Activity for
 * navigation, so the host must be both. Before submitting, the stored "mid" value decides whether
 * the request carries Constants.mRegId or a new push registration is started. That registration's
 * result arrives as an MPushMessage on EventBus, and onEvent then sends a request with the
 * delivered id. A modal progress dialog and the disabled register button block repeat submits
 * until success or failure closes them.
 */
package com.calnovan.client.business.index.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.index.bean.MPushMessage;
import com.calnovan.client.business.index.bean.RegistRequest;
import com.calnovan.client.business.index.bean.UserInfo;
import com.calnovan.client.business.index.bean.VerifyCodeRequest;
import com.calnovan.client.business.index.presenter.GuidesPresenter;
import com.calnovan.client.business.index.view.EHomeEditText.EhomeEditListener;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.receive.MiPushUtils;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.browser.Browser;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.SharedUtils;

import de.greenrobot.event.EventBus;

public class PhoneRegistFragment extends Fragment implements OnClickListener{

    private static final String VERIFYCODEERRORINFO="验证码错误!";
    private static final String PHONEERRORINFO="手机号输入错误，请重新输入!";
    private static final String TAG="ehome"+PhoneRegistFragment.class.getName();
    private View rootView;
    /**
     * input_phone owns the get-code button and its countdown; input_verifyCode has that button
     * hidden and drives whether the register button is enabled.
     */
    private EHomeEditText input_phone,input_verifyCode;
    private Button btn_regist;
    private boolean phoneIsOk=false;
    private boolean verifyCodeIsOk=false;
    private IGuidesVIew rootActivity;
    private RelativeLayout btn_no;
    /**
     * Set in onAttach, which runs before onCreate, and used both as a Context and as the host
     * Activity.
     */
    private Context mActivity;
    /**
     * A new dialog is built on every showloading call; closeloading and onDestroy dismiss
     * whichever one is current.
     */
    private ProgressDialog progressDialog;
    private TextView text_server;//服务协议


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so MPushMessage events reach onEvent only while
        // the fragment exists.
        EventBus.getDefault().register(this);
        // Works here because onAttach has already stored the host; a host that does not implement
        // IGuidesVIew throws ClassCastException.
        rootActivity=(IGuidesVIew) mActivity;
        //注册小米推送消息
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.phone_regist, container, false);
       return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after onCreateView has inflated rootView and the host activity
        // has been created.
        initView();
    }

    private void initView() {
        input_phone=(EHomeEditText) rootView.findViewById(R.id.phoneRegist_edit1);
        input_verifyCode=(EHomeEditText) rootView.findViewById(R.id.phoneRegist_edit2);
        input_verifyCode.setCodeListener(this);

        input_phone.setLeftImage(R.drawable.e_home_phone);
        input_phone.setHintText("请输入手机号");
        input_verifyCode.setLeftImage(R.drawable.e_home_safecode);
        input_verifyCode.setHintText("请输入验证码");
        input_verifyCode.ShowCodeButton(false);//设置不显示获取验证码按钮

        text_server = (TextView) rootView.findViewById(R.id.phoneRegist_my);
        text_server.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the service agreement page in the in-app browser, using a path under the
                // configured base URL.
                Browser.startBrowserActivity((Activity) mActivity, "服务协议", ConfigFactory.newInstance().getBaseUrl()+"/html/yonghuzhucexieyi.html");
            }
        });



        input_phone.setCodeListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击获取验证码时，调用该方法开始计时
                input_phone.startTimeHandle();

                // Starts the countdown first, then asks the presenter for a code using the phone
                // text exactly as typed, without the isCanRegist checks.
                rootActivity.getPresenter().getVerifyCode(new VerifyCodeRequest(input_phone.getText()));

            }
        });

        // EHomeEditText decides when the code field is usable; these callbacks only copy that
        // state onto the register button.
        input_verifyCode.setEditListener(new EhomeEditListener() {

            @Override
            public void isNotUser() {
                btn_regist.setEnabled(false);
            }

            @Override
            public void isCanUser() {
                btn_regist.setEnabled(true);
            }
        });


        btn_no=(RelativeLayout) rootView.findViewById(R.id.phoneRegist_no);
        btn_no.setOnClickListener(this);

        btn_regist=(Button) rootView.findViewById(R.id.phoneRegist_btn_regist);
        btn_regist.setOnClickListener(this);

        //输入验证码时隐藏错误提示
        if(input_verifyCode.getEdittext()!=null){
            input_verifyCode.getEdittext().addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    // Any edit to the code hides an error shown earlier and marks the code as
                    // unchecked again.
                    input_verifyCode.hintErrorInfo();
                    verifyCodeIsOk=false;
                }
                @Override
                public void afterTextChanged(Editable s) {
                    int length=input_verifyCode.getText().length();
                    if(length==6){
                        String verifyCode=input_verifyCode.getText();
                    }
                }
            });
        }
    }

    /**
     * 获取验证码请求失败
     * @param msg
     */
    public void showStateGetVerifuCodeError(String msg) {
        closeloading(1);
        Toast.makeText(MainApplication.getInstance(), "获取验证码失败"+msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * 获取验证码成功
     */
    public void showStateGetVerifuCodeSuccess() {
        closeloading(1);
    }
    public void showStatePhoneRegistError(String msg){
        Toast.makeText(mActivity, "注册失败: "+msg, Toast.LENGTH_SHORT).show();
        // The button can be null if this is called before initView has run. Otherwise it is
        // re-enabled, because showloading with type 2 disabled it; the onEvent failure path also
        // ends here.
        if(btn_regist!=null){
            btn_regist.setEnabled(true);
        }
        closeloading(2);
    }
    public void showStatePhoneRegistSuccess(UserInfo userInfo){
        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "手机注册成功", Toast.LENGTH_SHORT).show();
        closeloading(2);
        // Goes to MainActivity and finishes the host, so the back key cannot return to
        // registration.
        Intent intent =new Intent(mActivity,MainActivity.class);
        mActivity.startActivity(intent);
        ((Activity) mActivity).finish();//销毁当前
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity=activity;
    }

    /**
     * Type 2 marks the registration request and also disables the register button until an error
     * re-enables it; type 1 only shows the dialog.
     */
    public   void showloading(String title,int type) {
        progressDialog=getProgressDialog(title);
        progressDialog.show();
        // 验证码
        if(type==1){}
        // 手机号注册
        else if(type==2){
            btn_regist.setEnabled(false);
        }
    }

    public void closeloading(int type) {
        // Dismisses the dialog that is showing, whatever type is passed.
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // 返回按钮
            case R.id.phoneRegist_no:
                ((FragmentActivity)mActivity).getSupportFragmentManager().popBackStack();
                break;

            // 注册登录按钮
            case R.id.phoneRegist_btn_regist:
                // On a failed check no dialog is shown and the button is left as it is; the
                // offending field shows its own error.
                if(isCanRegist()){
                    showloading("正在使用手机号登录，请稍等......", 2);
                    // "55" is both the fallback when no mid is stored and the value treated as
                    // push not registered, so either case takes the first branch.
                    Object mid = SharedUtils.get(MainApplication.getInstance().getApplicationContext(), "mid", "55");
                    //没有注册成功
                    if("55".equals(mid)){
                        // Without a stored push id the request goes out without Constants.mRegId
                        // and the push status is saved as "no". A new push registration is then
                        // started, and its outcome comes back through onEvent.
                        rootActivity.getPresenter().phoneRegist(new RegistRequest("2", input_phone.getText(), input_verifyCode.getText(),"", "", ""));
                        //保存推送注册状态，不成功
                        SharedUtils.put(MainApplication.getInstance().getApplicationContext(), "midisok", "no");
                        SharedUtils.put(MainApplication.getInstance().getApplicationContext(), "midneddsend", "2");
                        DebugLog.d(TAG, "登录操作发现推送没有成功，再发起注册一次");
                        MiPushUtils.registMPush();
                        return;
                    }else{
                        // With a push id stored, the request carries Constants.mRegId and the
                        // status is saved as "ok"; no further push registration is started.
                        rootActivity.getPresenter().phoneRegist(new RegistRequest("2", input_phone.getText(), input_verifyCode.getText(),"", "", "",Constants.mRegId));
                        //保存推送注册状态，成功
                        SharedUtils.put(MainApplication.getInstance().getApplicationContext(), "midisok", "ok");
                        SharedUtils.put(MainApplication.getInstance().getApplicationContext(), "midneddsend", "2");
                    }

                }
                break;
        }

    }

    /**
     * 小米推送
     * @param mPushMessage
     */
    public void onEvent(MPushMessage mPushMessage){
        // Code 1 sends a registration using the mid carried by the event and the current field
        // contents. Code -1 reports failure through showStatePhoneRegistError, which also
        // re-enables the button. Any other code is ignored.
        int code=mPushMessage.getCode();
        //小米推送成功
        if(code==1){
            DebugLog.d("ehome", "小米推送注册成功");
            //执行一键登陆
            rootActivity.getPresenter().phoneRegist(new RegistRequest("2", input_phone.getText(), input_verifyCode.getText(),"", "", "",mPushMessage.getMid()));
        }
        //小米推送失败
        else if(code==-1){
            DebugLog.d("ehome", "小米推送注册失败");
            showStatePhoneRegistError("注册失败，请再次注册");
        }
    }

    /**
     * 用校验是否正确填写
     * @return
     */
    private boolean isCanRegist() {
        // Checks stop at the first failure and show the error on that field: an empty phone, then
        // a phone shorter than 11 characters, then an empty code. For example, a 10-digit phone is
        // rejected while a 12-character one passes; the code is only checked for emptiness.
        String inputPhoneNo=input_phone.getText();
        if(TextUtils.isEmpty(inputPhoneNo)){
            input_phone.showErrorInfo("手机号不能为空");
            return false;
        }else{
            if(inputPhoneNo.length()<11){
                input_phone.showErrorInfo("请正确填写手机号");
                return false;
            }
        }

        String inputVerifyCode=input_verifyCode.getText();
        if(TextUtils.isEmpty(inputVerifyCode)){
            input_verifyCode.showErrorInfo("验证码不能为空");
            return false;
        }
        return true;
    }

    private  ProgressDialog getProgressDialog(String title) {
        // Neither the back key nor a touch outside dismisses this dialog, so only closeloading or
        // onDestroy close it.
        ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle(title);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the presenter's phoneRegistFragment reference to this fragment; the cast requires
        // getPresenter to return a GuidesPresenter.
        GuidesPresenter guidpresenter= (GuidesPresenter) rootActivity.getPresenter();
        guidpresenter.phoneRegistFragment=null;

        super.onDestroy();
        // A dialog still showing is dismissed so it does not outlive the host window.
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog=null;
        rootView=null;
        rootActivity=null;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs; hiding or showing the fragment changes no state.
        super.onHiddenChanged(hidden);
        //隐藏
        if(hidden){
            DebugLog.d("ehome","phonefragment隐藏了");
        }
        //显示
        else{
            DebugLog.d("ehome", "phonefragemt显示了");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d("ehome", "phonefragemt,onResume...");
    }

}
