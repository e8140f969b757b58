/*
 * Builds the "my" page of the main screen: a profile header, shortcut views, three setting items,
 * and a loading / network-error / content state switch. Each time the fragment is unhidden it
 * requests settings data through MySettingHelper and shows the loading view. The result arrives as
 * a MySettingMessage on EventBus, and updateUI then reads the shared static
 * Constants.mySettingInfo rather than the message. WeChat binding is a chain of steps: a head tap
 * (or weiXinRegist) fetches WeChat info, a WeiXinMessage posts it to the server, and an
 * AddUserWeiXinInfoMessage reloads the settings. The fragment is subscribed to EventBus from
 * onCreate until onDestroy, and initView must run before initData because initData attaches
 * listeners to the views it binds.
 */
package com.calnovan.client.business.main.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.goods.view.MyFavouriteActivity;
import com.calnovan.client.business.goods.view.ShoppingCartActivity;
import com.calnovan.client.business.main.bean.AddUserWeiXinInfoMessage;
import com.calnovan.client.business.main.bean.AddWeiXinInfoRequest;
import com.calnovan.client.business.main.bean.MyNotifyMessage;
import com.calnovan.client.business.main.bean.MySettingMessage;
import com.calnovan.client.business.main.bean.MySettingResponse;
import com.calnovan.client.business.main.model.AdressListHelper;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.model.MainUtils;
import com.calnovan.client.business.main.model.MySettingHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.PermissionUtils;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.weixin.WeiXinInfoHelper;
import com.calnovan.client.common.weixin.WeiXinMessage;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.SharedUtils;

import de.greenrobot.event.EventBus;

public class MyFragment extends Fragment {
    private static final String TAG = "ehome" + MyFragment.class.getName();

    /**
     * Created in onActivityCreated and released in onDestroy; both the head tap and weiXinRegist
     * start the WeChat fetch through it.
     */
    private WeiXinInfoHelper weiXinInfoHelper;
    private MainActivity rootActivity;
    private View rootView;

    private ImageView image_head;//用户头像
    private TextView text_name;//用户名字
    private TextView text_phone;//用户电话
    private TextView text_assessNumber;//我的评论
    private View view_shoucang;
    private View view_assess;
    private View view_shop;

    private MySettingItem settingItem_address;//管理地址
    private MySettingItem settingItem_help;//帮助中心
    private MySettingItem settingItem_server;//客服电话
    /**
     * Stays null until the first successful updateUI builds it from the platform phone number,
     * which is why the server item's click checks it for null.
     */
    private SweetAlertDialog dialog_server;//联系客服
    private View view_noRed;//红点布局

    private View view_loading;//加载中
    private View view_netError;//网络错误
    private Button btn_againnet;//重新加载
    private View view_content;//内容

    private View view_exit;//退出登录
    /**
     * Progress dialog created in initData, shown while WeChat info is uploaded and dismissed on
     * either upload result.
     */
    private SweetAlertDialog addWeiXinInfo_dialog;//上传
    private String weixin_tag = MyFragment.class.getName();
    /**
     * Its visibility follows the shared preference "my_frist_into"; the button inside it hides it
     * and stores "ok".
     */
    private View view_frist;//首次进入我的模块要显示的布局
    private Button btn_frist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration starts here, before initView, so events can arrive while the view fields
        // are still null; the show* helpers null-check their views for that reason.
        EventBus.getDefault().register(this);
        // The cast throws ClassCastException unless the host activity is a MainActivity;
        // rootActivity is later used for the bottom bar, the window and starting activities.
        rootActivity = (MainActivity) getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper needs an activity and weixin_tag, and it has to exist before initView and
        // initData wire up the head tap that uses it.
        weiXinInfoHelper = new WeiXinInfoHelper(rootActivity,weixin_tag);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes so EventBus stops delivering messages to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (dialog_server!=null&&dialog_server.isShowing()){
            dialog_server.dismiss();
        }
        dialog_server = null;
        // Called without a null check, so this relies on onActivityCreated having created the
        // helper.
        weiXinInfoHelper.onDestroy();
        weiXinInfoHelper = null;
        if (addWeiXinInfo_dialog!=null&&addWeiXinInfo_dialog.isShowing()){
            addWeiXinInfo_dialog.dismiss();
        }
        addWeiXinInfo_dialog = null;
    }

    /**
     * Binds every view field from the fragment_my layout inflated in onCreateView; nothing else
     * assigns these fields.
     */
    private void initView(){
        image_head = (ImageView)rootView.findViewById(R.id.my_head_image_setting7878);
        text_name = (TextView)rootView.findViewById(R.id.my_head_name_setting);
        text_phone = (TextView)rootView.findViewById(R.id.my_head_phone_setting);
        text_assessNumber = (TextView)rootView.findViewById(R.id.mysetting_assess_number);
        view_shoucang = rootView.findViewById(R.id.my_head_shoucang);
        view_shop = rootView.findViewById(R.id.my_head_myshop);
        view_assess = rootView.findViewById(R.id.my_head_assess);
        view_noRed = rootView.findViewById(R.id.mysetting_assess_view_number);

        settingItem_address = (MySettingItem)rootView.findViewById(R.id.mysetting_address);
        settingItem_help = (MySettingItem)rootView.findViewById(R.id.mysetting_help);
        settingItem_server = (MySettingItem)rootView.findViewById(R.id.mysetting_kefu);

        view_loading = rootView.findViewById(R.id.mysetiing_loadiong);
        view_netError = rootView.findViewById(R.id.mysetiing_neterror);
        view_content = rootView.findViewById(R.id.mysetiing_content);
        view_exit = rootView.findViewById(R.id.my_head_exit);
        btn_againnet = (Button)rootView.findViewById(R.id.mysetting_btn_Net);
        view_frist =  rootView.findViewById(R.id.my_frist_token);
        btn_frist = (Button)rootView.findViewById(R.id.my_frist_button1);
    }

    /**
     * Labels the three setting items and wires every click listener. The server item keeps its
     * info text visible because updateUI writes the display phone into it.
     */
    private void initData(){
            settingItem_address.setImageInfo(R.drawable.adress1);
            settingItem_address.setTextName("管理地址");
            settingItem_address.showTextInfo(false);
            settingItem_address.showTextHint(false);

            settingItem_help.setImageInfo(R.drawable.help1);
            settingItem_help.setTextName("帮助中心");
            settingItem_help.showTextInfo(false);
            settingItem_help.showTextHint(false);

            settingItem_server.setImageInfo(R.drawable.phone1);
            settingItem_server.setTextName("联系客服");
            settingItem_server.showTextHint(false);
            settingItem_server.showImageGoback(false);
            // Created here so it already exists when the WeiXinMessage and
            // AddUserWeiXinInfoMessage handlers show or dismiss it.
            addWeiXinInfo_dialog = Dialogutils.getDialog(getActivity(), "正在上传信息，请稍等.....");

            //HEAD_IMAGE CLICK
        image_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any settings have loaded do nothing.
                if (Constants.mySettingInfo==null){
                    return;
                }
                String picUrl = Constants.mySettingInfo.getUserPicUrl();
                // The literal string "null" counts as no picture, the same as empty. Only a user
                // without a picture starts WeChat binding; tapping an existing picture does
                // nothing.
                if (TextUtils.isEmpty(picUrl)||"null".equals(picUrl)){
                    // When PermissionUtils.is6Platfrom() is true and READ_PHONE_STATE is not held,
                    // the tap only asks for it (request code 202) and does not fetch.
                    if (PermissionUtils.is6Platfrom()&&!PermissionUtils.isHavePermission(Manifest.permission.READ_PHONE_STATE,getActivity())){
                        PermissionUtils.askPermission(getActivity(),Manifest.permission.READ_PHONE_STATE, 202);
                    }else {
                        weiXinInfoHelper.getWeiXinInfo();
                    }
                }
            }
        });

        //FRIST CLICK
        btn_frist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_frist.setVisibility(View.GONE);
                // Storing "ok" makes onHiddenChanged keep the hint hidden on later visits.
                SharedUtils.put(getActivity(),"my_frist_into","ok");//第一次进入我的Fragment的提示布局不再显示

            }
        });
        //RELOAD CLICK
        btn_againnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading state before the request, so the loading view shows
                // until a MySettingMessage sets the final state.
                showLoading(true);
                showContent(false);
                showNetError(false);
                MySettingHelper.getMySettingData();
            }
        });

        //ADRESS CLICK
        settingItem_address.setRootClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter handles the address click, and the address list request is started
                // at the same time.
                MainPersenter.getInstance().myFragmentAdressClick();
                AdressListHelper.getListData();
            }
        });
        //HELP CLICK
        settingItem_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().myFragmentelpClick();
            }
        });
        //SERVER CLICK
        settingItem_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-showing is skipped while the dialog is already visible; before the first
                // successful load there is no dialog, so a toast appears instead.
                if (dialog_server!=null){
                    if (!dialog_server.isShowing()){
                        dialog_server.show();
                    }
                }else {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(),"系统错误",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //EXIT CLICK
        view_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().myFragmentExitClick();
            }
        });

        //收藏CLICK
        view_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootActivity,MyFavouriteActivity.class);
                rootActivity.startActivity(intent);
            }
        });

        //购物车CLICK
        view_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootActivity,ShoppingCartActivity.class);
                rootActivity.startActivity(intent);
            }
        });

        //未评论CLICK
        view_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count arrives as a string. Zero or less, missing or non-numeric only shows a toast.
                int unCommentNum = 0;
                try {
                    if (Constants.mySettingInfo!=null){
                        unCommentNum = Integer.parseInt(Constants.mySettingInfo.getUnCommentNum());
                    }
                }catch (NumberFormatException e){
                    unCommentNum = 0;
                }
                if (unCommentNum<=0){
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(),"您没有未评论的订单",Toast.LENGTH_SHORT).show();
                }else {
                    MainPersenter.getInstance().myFragmentNoAssessClick();
                    EventBus.getDefault().post(new MyNotifyMessage(-1));
                }
            }
        });

    }

    /**
     * 提供给外界的接口
     */
    public void weiXinRegist(){
            // Same fetch as the head tap, but with no picture or permission check; the helper must
            // already exist, that is, after onActivityCreated and before onDestroy.
            weiXinInfoHelper.getWeiXinInfo();
    }

    /**
     * 改变activity的透明度
     * @param alpher
     */
    private void backGroudCAlpha(float alpher){
        // Window attributes are a copy-style parameter object, so the new alpha only takes effect
        // once it is passed back through setAttributes.
        WindowManager.LayoutParams params = rootActivity.getWindow().getAttributes();
        params.alpha = alpher;
        rootActivity.getWindow().setAttributes(params);
    }

    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hiding only logs; all the refresh work happens on becoming visible.
		if (hidden) {
			DebugLog.d(TAG, "隐藏了");
		} else {
			DebugLog.d(TAG, "点亮了");
			// Registers this fragment as the presenter's current fragment, shows the bottom bar
			// and logs the current fragment's class.
			MainPersenter.getInstance().setCurrentFragment(
					MainPersenter.getInstance().myFragment, true);
            rootActivity.showButtomBar(true);
            DebugLog.d(TAG,"current-"+MainPersenter.getInstance().currentFragment.getClass().getName());
            // Settings are fetched again every time the page becomes visible, and all three state
            // views are reset to loading until the reply event arrives.
            MySettingHelper.getMySettingData();
            showLoading(true);
            showNetError(false);
            showContent(false);
            // A missing key yields the default "no", so the hint shows on first entry; any value
            // other than "ok" or "no" leaves the visibility unchanged.
            String frist_tag = (String)SharedUtils.get(MainApplication.getInstance().getApplicationContext(),"my_frist_into","no");
            if ("ok".equals(frist_tag)){
                view_frist.setVisibility(View.GONE);
            }else if ("no".equals(frist_tag)){
                view_frist.setVisibility(View.VISIBLE);
            }
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Closes the helper's WeChat info dialog each time the fragment resumes; the null check
        // covers a missing helper.
        if (weiXinInfoHelper!=null){
            DebugLog.d(TAG,"启动关闭微信注册补充信息对话框");
            weiXinInfoHelper.closeDialog();
        }
    }

    //加载的动画
    public void showLoading(boolean isShow){
        // The view may still be null when events arrive before initView, so the call is skipped in
        // that case.
        if (view_loading!=null){
            if (isShow){
                view_loading.setVisibility(View.VISIBLE);
            }else {
                view_loading.setVisibility(View.GONE);
            }
        }
    }

    //无网络--重新加载页面
    public void showNetError(boolean isShow){
        if (view_netError!=null){
            if (isShow){
                view_netError.setVisibility(View.VISIBLE);
            }else {
                view_netError.setVisibility(View.GONE);
            }
        }
    }

    //全部加载完成后显示页面内容
    public void showContent(boolean isShow){
        if (view_content!=null){
            if (isShow){
                view_content.setVisibility(View.VISIBLE);
            }else {
                view_content.setVisibility(View.GONE);
            }
        }
    }

    //MySettingMessage
    public void onEvent(MySettingMessage eventBusMessage){
        // Code -1 shows the retry view and code 1 shows the content and fills it; any other code
        // changes nothing.
        if (eventBusMessage.code == -1){
            showLoading(false);
            showNetError(true);
            showContent(false);
        }else if (eventBusMessage.code == 1){
            showLoading(false);
            showNetError(false);
            showContent(true);
            updateUI();
        }
    }

    //WeiXinMessage
    public void onEvent(WeiXinMessage eventBusMessage){
        // Code -1 toasts the helper's message. Code 1 shows the upload dialog and sends openid,
        // nickname and headimgurl as a JSON AddWeiXinInfoRequest; other codes are ignored.
        if (eventBusMessage.code == -1){
            Toast.makeText(MainApplication.getInstance().getApplicationContext(),eventBusMessage.getMessage(),Toast.LENGTH_SHORT).show();
        }else if (eventBusMessage.code == 1){
            addWeiXinInfo_dialog.show();
            DebugLog.d(TAG,"获取微信个人信息,去服务器补充操作："+eventBusMessage.getWeiXinInfo().toString());
            //得到微信相应的个人信息去服务器注册
            String beanJson = GsonUtil.toGson(new AddWeiXinInfoRequest(eventBusMessage.getWeiXinInfo().getOpenid(),eventBusMessage.getWeiXinInfo().getNickname(),eventBusMessage.getWeiXinInfo().getHeadimgurl()));
            MySettingHelper.addUserWeiXinInfo(beanJson);
        }
    }

    //AddUserWeiXinInfoMessage
    public void onEvent(AddUserWeiXinInfoMessage eventBusMessage){
        if(eventBusMessage.code == -1){
            // A failed upload only closes the dialog, and the page keeps its current state.
            addWeiXinInfo_dialog.dismiss();
        }else if (eventBusMessage.code == 1){
            addWeiXinInfo_dialog.dismiss();
            // A successful upload reloads the settings, so the new name and picture appear once
            // the following MySettingMessage arrives.
            MySettingHelper.getMySettingData();
            showLoading(true);
            showNetError(false);
            showContent(false);

        }
    }

    //更新ui数据
    private void updateUI(){
        // Reads the shared static info instead of the event, so it shows whatever the last
        // settings request stored.
        if (Constants.mySettingInfo==null){
            DebugLog.d(TAG,"全部数据缓存中，个人数据为null");
        }else {
            MySettingResponse.MySettingInfo dataInfo = Constants.mySettingInfo;
            // As in the head tap, empty or "null" counts as no picture; a valid URL is loaded into
            // the head with a placeholder and an error drawable.
            if (!TextUtils.isEmpty(dataInfo.getUserPicUrl())&&!"null".equals(dataInfo.getUserPicUrl())){
                DebugLog.d(TAG,"更新个人数据时，图片地址有效:"+dataInfo.getUserPicUrl());
                MainUtils.loadingBitmap2ImageView(R.drawable.ditu,R.drawable.error2,dataInfo.getUserPicUrl(),image_head);
            }else {
                DebugLog.d(TAG,"更新个人数据时，图片地址无效:"+dataInfo.getUserPicUrl());
            }
            // The previous dialog is passed in and the returned one replaces it, so each
            // successful load refreshes the customer-service dialog with the current phone number.
            dialog_server = Dialogutils.getPhoneDialog(Constants.mySettingInfo.getPlatformPhone(),"客服电话",dialog_server,getActivity());
            // An empty name is replaced by a prompt to bind WeChat, shown in main_color1; a real
            // name uses text_right_color.
            if (TextUtils.isEmpty(dataInfo.getUserName())){
                text_name.setText("绑定微信");
                text_name.setTextColor(getResources().getColor(R.color.main_color1));
            }else {
                text_name.setText(dataInfo.getUserName());
                text_name.setTextColor(getResources().getColor(R.color.text_right_color));
            }

            text_phone.setTextColor(getResources().getColor(R.color.main_color1));
            if (TextUtils.isEmpty(dataInfo.getUserPhone())){
                text_phone.setText("绑定手机号可以进行在线支付");
            }else {
                String tem = dataInfo.getUserPhone();
                // Masks the middle four digits and needs at least 11 characters; for example
                // "12345678901" gives "123" + "****" + "8901", shown as "123****8901".
                text_phone.setText(tem.substring(0,3)+"****"+tem.substring(7,11));
            }

            try {
                // 1 to 99 shows the number in the red badge and above 99 shows "..." (for example
                // 150 gives "..."). Zero, negative, null or non-numeric values hide the badge, and
                // the catch covers the parse failures.
                int number = Integer.parseInt(dataInfo.getUnCommentNum());
                if (number!=0){
                    if (number>0&&number<=99){
                        view_noRed.setVisibility(View.VISIBLE);
                        text_assessNumber.setText(dataInfo.getUnCommentNum());
                    }else if (number>99){
                        view_noRed.setVisibility(View.VISIBLE);
                        text_assessNumber.setText("...");
                    }else {
                        view_noRed.setVisibility(View.GONE);
                    }
                }else {
                    view_noRed.setVisibility(View.GONE);
                }
            }catch (Exception e){
                view_noRed.setVisibility(View.GONE);
            }

            // The setting item shows the display form of the platform phone, while the dialog
            // above uses getPlatformPhone.
            settingItem_server.setTextInfo(dataInfo.getPlatformPhoneDisplay());
        }
    }

}
