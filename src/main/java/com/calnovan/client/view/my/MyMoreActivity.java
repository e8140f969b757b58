/*
 * Builds the personal "my" screen: it shows the cached user profile, loads commission and
 * financial income in the background, and wires each menu row to a screen, web page, chat, dialer
 * dialog or update check. onCreate registers the activity with the event bus before setupViews
 * runs, and onDestroy unregisters it, so the three onEventMainThread handlers only react while the
 * activity exists. A login event refreshes the profile and reloads income, a profile-update event
 * refreshes only the profile, and a logout event closes the screen. One Income object is shared by
 * the two network callbacks in loadIncome, and each of them updates its part and then redraws all
 * three income labels.
 */
package com.calnovan.client.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.apartment.ApartmentWalletInfo;
import com.calnovan.client.bean.p2p.AssetsInfoResponse;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.business.auth.AuthActivity;
import com.calnovan.client.business.auth.AuthInfoActivity;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.event.LoginFinishedEvent;
import com.calnovan.client.event.LoginOutEvent;
import com.calnovan.client.event.UpdateUserInfoEvent;
import com.calnovan.client.view.AdActivity;
import com.calnovan.client.view.apartment.MyHouseSourceActivity;
import com.calnovan.client.view.apartment.MyOrderLookHouse;
import com.calnovan.client.view.apartment.MyRecommendHouseActivity;
import com.calnovan.client.view.apartment.MyRenmaiActivity;
import com.calnovan.client.view.im.IMContactsActivity;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.other.WelcomeActivity;

import unnamed.AppConfig;
import unnamed.AppInfo;
import unnamed.CallDialog;
import unnamed.EventBusHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.Logger;
import unnamed.NumberFormatter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ShareHelper;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.ViewFinder;
import unnamed.WalletApi;
import unnamed.P2pApi;

/**
 * 我的
 */
public class MyMoreActivity extends Activity {
    private static final String TAG = MyMoreActivity.class.getSimpleName();

    /**
     * Finds views inside this activity's content view; it is created in onCreate after
     * setContentView, so every other method here relies on onCreate having run first.
     */
    private ViewFinder viewHolder;

    /**
     * Replaced by a fresh, zeroed object on each loadIncome call; the network callbacks read this
     * field when they fire, so they write into whichever instance is current at that moment.
     */
    private Income income;

    /**
     * Avatar loading options with the default avatar as placeholder; assigned in setupViews before
     * showUserInfo first passes it to ImageLoader.
     */
    private ImageOptions imageOptions;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, because Android rejects them
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymore);

        viewHolder = new ViewFinder(this);
        // Registration is paired with the unregister call in onDestroy, so event handlers never
        // run on a destroyed activity.
        EventBusHelper.getInstance().register(this);
        setupViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    private void setupViews(Bundle savedInstanceState) {
        viewHolder.find(R.id.tv_app_version)
                .setText("当前版本:" + AppInfo.getInstance().getVersionName());
        /*************************************
         * 标题栏
         *************************************/
        final TitleBar titleBar = new TitleBar(viewHolder, R.string.title_my_more);
        titleBar.setLeftButton(R.drawable.back, new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });


        // Must be set before showUserInfo runs, since that method passes it straight to
        // ImageLoader.
        imageOptions = ImageLoader.defaultOptions(R.drawable.avatar_default2);
        //显示个人信息
        UserInfo userInfo = AppConfig.getUserInfo();
        // Shows whatever user AppConfig holds right now; a null user renders the guest state.
        showUserInfo(userInfo);

        // 显示收入
        loadIncome();

        viewHolder.find(R.id.view_my_info_group).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each gated row opens its screen only when MainActivity.checkPermission returns
                // true for the tapped view; when it returns false, the click does nothing more
                // here.
                if (MainActivity.checkPermission(MyMoreActivity.this,view,1)) {
                    startActivity(new Intent(MyMoreActivity.this
                            , MyInfoActivity.class));
                }
            }
        });

        viewHolder.find(R.id.view_my_wallet_group).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.checkPermission(MyMoreActivity.this,view,1)) {
                    startActivity(new Intent(MyMoreActivity.this
                            , MyWalletActivity.class));
                }
            }
        });


        viewHolder.find(R.id.view_my_certification_group).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.checkPermission(MyMoreActivity.this,view,1)) {
                    // Status 1 opens the authentication flow and 2 or higher opens the
                    // authentication details page; any other value, for example 0, makes the tap
                    // do nothing even after the permission check passes.
                    if (AppConfig.approveStatus == 1) {     //未认证，去认证
                        startActivity(new Intent(MyMoreActivity.this, AuthActivity.class));
                    } else if (AppConfig.approveStatus >= 2) {     // 此范围，跳转到认证信息页面
                        startActivity(new Intent(MyMoreActivity.this, AuthInfoActivity.class));
                    }
                }
            }
        });


        // Unlike most rows, sharing calls ShareHelper without the checkPermission gate.
        viewHolder.find(R.id.view_my_share).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.share(MyMoreActivity.this);
            }
        });

        viewHolder.find(R.id.view_my_neighbour_circle).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.checkPermission(MyMoreActivity.this,view,1)) {
                    startActivity(new Intent(MyMoreActivity.this
                            , MyNeighbourCircleActivity.class));
                }
            }
        });

        viewHolder.find(R.id.view_my_collect_posts)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MainActivity.checkPermission(MyMoreActivity.this,view,1)) {
                            // This row opens the IM contacts screen.
                            startActivity(new Intent(MyMoreActivity.this
                                    , IMContactsActivity.class));

                        }
                    }
                });
        viewHolder.find(R.id.view_my_my_app_share)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MainActivity.checkPermission(MyMoreActivity.this,view,1)) {
                            MainActivity.shareApp(MyMoreActivity.this);
                        }
                    }
                });

        viewHolder.find(R.id.view_my_recommend)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MainActivity.checkPermission(MyMoreActivity.this,view,1)) {
                            startActivity(new Intent(MyMoreActivity.this
                                    , MyRecommendHouseActivity.class));
                        }
                    }
                });
        viewHolder.find(R.id.view_my_order_look_house)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MainActivity.checkPermission(MyMoreActivity.this,view,1)) {
                            startActivity(new Intent(MyMoreActivity.this
                                    , MyOrderLookHouse.class));
                        }
                    }
                });
        viewHolder.find(R.id.view_my_house_fixed)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MainActivity.checkPermission(MyMoreActivity.this,view,1)) {
                            startActivity(new Intent(MyMoreActivity.this
                                    , MyHouseSourceActivity.class));
                        }
                    }
                });
        viewHolder.find(R.id.view_my_my_renmai)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MainActivity.checkPermission(MyMoreActivity.this,view,1)) {
                            startActivity(new Intent(MyMoreActivity.this
                                    , MyRenmaiActivity.class));
                        }
                    }
                });
        viewHolder.find(R.id.view_my_feedback)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Feedback opens the customer-service web page inside AdActivity, with no
                        // permission check.
                        AdActivity.start(MyMoreActivity.this, "http://www.service.example/new/customservice/");
                    }
                });
        viewHolder.find(R.id.view_my_call_service)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String phone = "14100000000";
                        // Looks up the customer-service account by its fixed phone number; the
                        // callback then opens a chat with that account directly.
                        UserApi.findUserByPhone(phone).setCallback(new ResponseCallback<UserInfoResponse>() {
                            @Override
                            public void callback(String url, UserInfoResponse object, ResponseStatus status) {
                                // A null response, or one without user_info, ends with a not-found
                                // toast and no chat.
                                if (object == null || object.user_info == null) {
                                    ToastUtil.show(Toast.LENGTH_SHORT, "未找到客服！");
                                    return;
                                }
                                UserInfo userInfo = object.user_info;
                                // 直接与对话，不进通讯录list页面
                                if (!TextUtils.isEmpty(userInfo.uuid)) {
                                    // A chat needs a uuid; its title uses the nickname, or the
                                    // phone number when the nickname is empty, so nickname "" with
                                    // phone "p1" gives the title "p1".
                                    String chatName = !TextUtils.isEmpty(userInfo.nickname) ? userInfo.nickname : userInfo.phone_number;
                                    ChatActivity.start(MyMoreActivity.this, userInfo.uuid, chatName);
                                } else {
                                    ToastUtil.show(Toast.LENGTH_SHORT, "客服忙！");
                                }
                            }
                        }).execute(new ViewFinder(MyMoreActivity.this), new long[0]);
                    }
                });
        viewHolder.find(R.id.view_my_tel_phone_number)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a call dialog preset with the fixed hotline number.
                        new CallDialog(MyMoreActivity.this
                                , "4000000000")
                                .show();
                    }
                });
        viewHolder.find(R.id.view_app_version_upgrage)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the Umeng update check; its result arrives in the listener
                        // registered at the end of setupViews.
                        UmengUpdateAgent.forceUpdate(MyMoreActivity.this);
                    }
                });
        viewHolder.find(R.id.view_my_about_app)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(MyMoreActivity.this
                                , WelcomeActivity.class));
                    }
                });
        viewHolder.find(R.id.view_my_about_contract)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdActivity.start(MyMoreActivity.this, "http://www.service.example/new/html/2015/Relatedprotocol_0717/142.html");
                    }
                });
        // Auto popup is switched off so that the listener below decides what to show for each
        // result.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                // Only these four statuses are handled; any other status code shows nothing.
                switch (updateStatus) {
                    case UpdateStatus.Yes: // has update
                        // Because auto popup is off, the update dialog has to be shown explicitly
                        // here.
                        UmengUpdateAgent.showUpdateDialog(MyMoreActivity.this,
                                updateInfo);
                        break;
                    case UpdateStatus.No: // has no update
                        Toast.makeText(MyMoreActivity.this, "没有更新", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case UpdateStatus.NoneWifi: // none wifi
                        Toast.makeText(MyMoreActivity.this, "没有wifi连接， 只在wifi下更新",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case UpdateStatus.Timeout: // time out
                        Toast.makeText(MyMoreActivity.this, "超时", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(UserInfo userInfo) {
        // A logged-in user gets avatar, display name and phone number plus the extra info group;
        // null switches to the guest label, clears the phone, hides the extra group and restores
        // the default avatar, so the method can be called again whenever the user changes.
        if (userInfo != null) {     //已登录
            // Builds the avatar URL from the user's stored image path.
            String picUrl = ImageUrls.build(
                    10, false, userInfo.image);
            ImageLoader.showImage(viewHolder.find(R.id.sdv_avtar), picUrl, imageOptions);
            // The display name falls back to username when the nickname is null or empty; nickname
            // "" with username "u1" shows "u1".
            String nickname = TextUtils.isEmpty(userInfo.nickname) ?
                    userInfo.username : userInfo.nickname;
            viewHolder.find(R.id.tv_nickname).setText(nickname);
            viewHolder.find(R.id.tv_phone_number).setText(userInfo.phone_number);

            viewHolder.find(R.id.view_my_info_extra).visible();

        } else {    //未登录
            viewHolder.find(R.id.tv_nickname).setText("游客");
            viewHolder.find(R.id.tv_phone_number).setText("");
            viewHolder.find(R.id.view_my_info_extra).gone();
            // The guest state loads no URL, so the avatar is set back to the default drawable by
            // hand.
            viewHolder.find(R.id.sdv_avtar).setImageResource(R.drawable.avatar_default2);
        }
    }

    /**
     * 加载并显示收入
     */
    private void loadIncome() {
        // 初始化收入
        income = new Income();

        // 加载佣金收入
        WalletApi.getWalletInfo()
                .setCallback(new ResponseCallback<ApartmentWalletInfo>() {
                    // Runs when the wallet request finishes; the wallet and assets requests are
                    // independent, so either may answer first, and each one redraws from the
                    // shared Income.
                    @Override
                    public void callback(String webMethod,
                                         ApartmentWalletInfo result, ResponseStatus status) {
                        // Without a result or data, commission stays as it was and the labels are
                        // left unchanged.
                        if (result == null || result.data == null) {
                            return;
                        }

                        // The setter also recomputes the total; commission 120.5 with finance 30
                        // gives a total of 150.5.
                        income.setCommissionIncome(result.data.profitaccout);
                        showIncome();
                    }
                })
                .execute(viewHolder, new long[0]);

        // 加载理财收入
        P2pApi.getAssetsInfo(null)
                .setCallback(new ResponseCallback<AssetsInfoResponse>() {
                    @Override
                    public void callback(String webMethod,
                                         AssetsInfoResponse result, ResponseStatus status) {
                        // accumulateIncome arrives as text and must be present before it can be
                        // parsed.
                        if (result == null || result.body == null
                                || result.body.accumulateIncome == null) {
                            return;
                        }

                        double val;
                        try {
                            // parseDouble turns "12.30" into 12.3; text that is not a number
                            // throws, the error is logged, and finance income keeps its previous
                            // value.
                            val = Double.parseDouble(result.body.accumulateIncome);
                            income.setFinanceIncome(val);
                            showIncome();
                        } catch (Exception e) {
                            Logger.error(TAG, "", e);
                        }
                    }
                })
                .execute(viewHolder, new long[0]);

        // 显示收入
        showIncome();
    }

    /**
     * 显示收入
     */
    private void showIncome() {
        // Each amount is narrowed to float for NumberFormatter and shown with the 元 suffix;
        // loadIncome calls this once with zeros before either request answers, and each callback
        // calls it again.
        viewHolder.find(R.id.tv_income_total)
                .setText(NumberFormatter.format((float) income.totalIncome) + "元");
        viewHolder.find(R.id.tv_income_finance)
                .setText(NumberFormatter.format((float) income.financeIncome) + "元");
        viewHolder.find(R.id.tv_income_commission)
                .setText(NumberFormatter.format((float) income.commissionIncome) + "元");
    }

    /**
     * 收入
     */
    class Income {

        /**
         * 佣金收入
         */
        public double commissionIncome;

        /**
         * 理财收入
         */
        public double financeIncome;

        /**
         * 总收入
         */
        public double totalIncome;

        /**
         * Every setter recomputes totalIncome, so right after a setter call the total equals
         * financeIncome plus commissionIncome.
         */
        public void setFinanceIncome(double financeIncome) {
            this.financeIncome = financeIncome;
            updateTotalIncome();
        }

        public void setCommissionIncome(double commissionIncome) {
            this.commissionIncome = commissionIncome;
            updateTotalIncome();
        }

        /**
         * Stores the sum in totalIncome and also returns it; callers here use only the stored
         * field.
         */
        private double updateTotalIncome() {
            return totalIncome =
                    (financeIncome + commissionIncome);
        }
    }

    /*************************************************
     * 事件
     *************************************************/

    public void onEventMainThread(UpdateUserInfoEvent event){
        // Refetches the current user's profile and redraws the header; income is not reloaded
        // here, unlike after a login.
        Logger.debug(TAG, "onEventMainThread " + event);
        // 获取我的个人信息
        UserApi.getMyInfo(this
                , new ResponseCallback<UserInfoResponse>() {
                    @Override
                    public void callback(
                            String webMethod
                            , UserInfoResponse responseObject
                            , ResponseStatus respStatus) {
                        // Returns early when getAbort() reports true, so no views are updated.
                        if (getAbort()) {
                            return;
                        }

                        Logger.info(TAG, "getMyInfo status code = "
                                + respStatus.getCode() + " laststatus="+getLastStatus());

                        // 显示个人信息
                        if ((responseObject != null)
                                && (responseObject.user_info != null)) {
                            // Only a non-null user_info replaces the header; any other response
                            // leaves the current display as it is.
                            showUserInfo(responseObject.user_info);
                        }
                    }   // callback()
                });
    }   // onEventMainThread()

    /**
     * 登录完成事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(LoginFinishedEvent event) {
        // After login, fetches the profile and also calls loadIncome, which restarts both income
        // requests with a fresh Income.
        Logger.debug(TAG, "onEventMainThread " + event);
        // 获取我的个人信息
        UserApi.getMyInfo(this
                , new ResponseCallback<UserInfoResponse>() {
                    @Override
                    public void callback(
                            String webMethod
                            , UserInfoResponse responseObject
                            , ResponseStatus respStatus) {
                        if (getAbort()) {
                            return;
                        }

                        Log.e(TAG, "getMyInfo status code = "
                                + respStatus.getCode() + " laststatus="+getLastStatus());

                        // 显示个人信息
                        if ((responseObject != null)
                                && (responseObject.user_info != null)) {
                            showUserInfo(responseObject.user_info);
                        }
                    }   // callback()
                });

        // 加载收入
        loadIncome();
    }

    /**
     * 注销事件
     */
    public void onEventMainThread(LoginOutEvent event) {
        // On logout the screen closes rather than switching to the guest view; an exception from
        // finish is logged, not rethrown.
        Logger.debug(TAG, "onEventMainThread event = " + event);
        try {
            finish();
        } catch (Exception e) {
            Logger.error(TAG, "onEventMainThread()", e);
        }
    }
}
