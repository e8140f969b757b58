/*
 * The app's main screen: five bottom tabs that swap fragments into one container, a sliding layer
 * holding a grid of neighbour-circle shortcuts, and a left sliding menu with the user's profile,
 * balances and a role-dependent grid of shortcuts. On creation it registers for bus events, builds
 * the views, loads categories, the profile and balances, starts an IM login or reconnect, and
 * listens for local IM broadcasts that raise the static new-message and new-contact flags. Actions
 * are gated by checkPermission against AppConfig.permissionLevel, and the token in AppConfig
 * decides whether data loads run. Bus events drive later refreshes, tab switches and finishing,
 * and onDestroy wipes the stored session through logout.
 */
package com.calnovan.client.business.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.apartment.ApartmentWalletInfo;
import com.calnovan.client.bean.o2o.ActivityCategoryListResponse;
import com.calnovan.client.bean.o2o.O2oShopBalanceResponse;
import com.calnovan.client.bean.p2p.AssetsInfoResponse;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.business.init.InitActivity;
import com.calnovan.client.business.login.LoginActivity;
import com.calnovan.client.event.AuthFailEvent;
import com.calnovan.client.event.ImNewFriendsEvent;
import com.calnovan.client.event.ImNewMessagesEvent;
import com.calnovan.client.event.LoginFinishedEvent;
import com.calnovan.client.event.LoginOutEvent;
import com.calnovan.client.event.MainSwitchEvent;
import com.calnovan.client.event.UpdateUserInfoEvent;
import com.calnovan.client.event.UserDomainChangeEvent;
import com.calnovan.client.view.AroundFragment;
import com.calnovan.client.view.HomeFragment;
import com.calnovan.client.view.NeighbourFragment;
import com.calnovan.client.view.ShopFragment;
import com.calnovan.client.view.ShopMangerActivity;
import com.calnovan.client.view.WuyeMangerActivity;
import com.calnovan.client.view.YueFragment;
import com.calnovan.client.view.apartment.MyHouseSourceActivity;
import com.calnovan.client.view.apartment.MyRecommendHouseActivity;
import com.calnovan.client.view.im.IMContactsActivity;
import com.calnovan.client.view.im.IMHomeActivity;
import com.calnovan.client.view.my.MyInfoActivity;
import com.calnovan.client.view.my.MyMoreActivity;
import com.calnovan.client.view.my.MyNeighbourCircleActivity;
import com.calnovan.client.view.my.MyWalletActivity;
import com.calnovan.client.view.o2o.O2oNeighborsCoterieReleaseActivity;
import com.calnovan.client.view.o2o.O2oNeighborsCoterieSharedActivity;
import com.calnovan.client.widget.ImImageView;
import com.calnovan.framework.widget.SlidingLayer;

import java.util.Arrays;

import unnamed.ActivityCategoryApi;
import unnamed.ApiRequest;
import unnamed.P2pApi;
import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AuthDialog;
import unnamed.ApartmentWalletApi;
import unnamed.EventBusHelper;
import unnamed.HomeApi;
import unnamed.IMCallback;
import unnamed.ImSdkManager;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ItemAdapter;
import unnamed.ItemRenderer;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NavigationHelper;
import unnamed.NetworkUtil;
import unnamed.NumberFormatter;
import unnamed.PrefsUtil;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.RoleDialog;
import unnamed.ShareHelper;
import unnamed.StartupHelper;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.ViewFinder;

public class MainActivity extends FragmentActivity {
    /**
     * Set to true by ImReceiver when a message broadcast arrives; this class itself never sets it
     * back to false, so clearing it is left to callers of setHasNewMessages.
     */
    public static boolean hasNewMessages;
    /**
     * Raised by ImReceiver on contact or buddy-request broadcasts; unlike hasNewMessages it is
     * assigned directly, so no ImImageView refresh follows.
     */
    public static boolean hasNewContacts;
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Parallel to tabIds: entry i is the fragment type for tab i. Index 2 is never built here,
     * because clicking tab 2 toggles the sliding layer and createFragment has no branch for
     * YueRadio.
     */
    private static final Class<?>[] fragmentClasses = {HomeFragment.class,
            NeighbourFragment.class, YueFragment.class,
            ShopFragment.class, AroundFragment.class
    };

    /**
     * The order of these ids defines the tab index used by selectTab, by the "selectedindex" extra
     * in onActivityResult and by MainSwitchEvent.index.
     */
    private static final int[] tabIds = new int[]{
            R.id.HomeRadio, R.id.NeighbourRadio, R.id.YueRadio,
            R.id.ShopRadio, R.id.AroundRadio,
    };

    /**
     * Static, so it is shared by every instance: it becomes true in onCreate and false in
     * onDestroy.
     */
    public static boolean isActive = false;

    /**
     * Holds at most the current tab's fragment, because createFragment nulls the previous tab's
     * entry on every switch. Returning to a tab therefore builds a fresh fragment.
     */
    private Fragment[] fragments;
    private ViewFinder viewFinder;
    /**
     * Hosts the neighbour-circle grid; it is opened and closed by tab 2 and closed before any
     * shortcut in the grid launches an activity.
     */
    public SlidingLayer slidingLayer;
    /**
     * Recreated on each shortcut click, so a "type_name" from an earlier click never carries over
     * into the next intent.
     */
    private Bundle pendingBundle;

    /**
     * Only one receiver is kept registered at a time; registerReceivers runs from onCreate and
     * again on each LoginFinishedEvent, and it unregisters this one before replacing it.
     */
    private ImReceiver receiver;
    /**
     * Kept in a field rather than a local because the status listener's main-thread runnables
     * dismiss it later, after reconnectIm has returned.
     */
    private ProgressDialog reconnectDialog;

    /**
     * Besides storing the flag, pushes it to every ImImageView so all unread badges on screen
     * change together.
     */
    public static void setHasNewMessages(boolean bHasNew) {
        hasNewMessages = bHasNew;
        ImImageView.refreshAll(bHasNew);
    }

    /**
     * Pairs a label string id with an icon drawable id. The label id also acts as the key in the
     * click switches, so reusing a label for two items would give them the same action.
     */
    class GridItem {
        public int titleId;
        public int imageId;

        public GridItem(int titleId, int imgId) {
            this.titleId = titleId;
            this.imageId = imgId;
        }
    }

    private SlidingMenu slidingMenu;

    /**
     * The eight shortcuts of the sliding layer grid. Their array order sets their grid position,
     * and each titleId must match a case in openCoterieActivity to do anything when tapped.
     */
    private GridItem[] coterieItems = {
            new GridItem(R.string.coterie_pingjia, R.drawable.ic_coterie_pingjia),
            new GridItem(R.string.coterie_touzi, R.drawable.ic_coterie_touzi),
            new GridItem(R.string.coterie_gonggao, R.drawable.ic_coterie_gonggao),
            new GridItem(R.string.coterie_zhishi, R.drawable.ic_coterie_zhishi),
            new GridItem(R.string.coterie_qiuzhi, R.drawable.ic_coterie_qiuzhi),
            new GridItem(R.string.coterie_sign, R.drawable.ic_coterie_sign),
            new GridItem(R.string.coterie_fabu, R.drawable.ic_coterie_fabu),
            new GridItem(R.string.coterie_intro, R.drawable.ic_coterie_intro),
    };

    /**
     * Default menu grid, used for any permission level other than 5 or 6, including guests at
     * level 0.
     */
    private GridItem[] menuItems = {
            new GridItem(R.string.my_pay, R.drawable.ic_my_paybill),
            new GridItem(R.string.my_coterie, R.drawable.ic_my_coterie),
            new GridItem(R.string.my_chat, R.drawable.ic_my_chat),
            new GridItem(R.string.my_wallet, R.drawable.ic_my_copouns),
            new GridItem(R.string.my_recommand_house, R.drawable.ic_my_recommand),
            new GridItem(R.string.my_housesource, R.drawable.ic_my_housesource),
            new GridItem(R.string.my_shareapp, R.drawable.ic_my_shareapp),
            new GridItem(R.string.my_more, R.drawable.ic_my_more),
    };

    /**
     * Menu grid for permission level 5: same as the default, except the share-app slot opens the
     * property-management screen.
     */
    private GridItem[] menuItemsRole5 = {
            new GridItem(R.string.my_pay, R.drawable.ic_my_paybill),
            new GridItem(R.string.my_coterie, R.drawable.ic_my_coterie),
            new GridItem(R.string.my_chat, R.drawable.ic_my_chat),
            new GridItem(R.string.my_wallet, R.drawable.ic_my_copouns),
            new GridItem(R.string.my_recommand_house, R.drawable.ic_my_recommand),
            new GridItem(R.string.my_housesource, R.drawable.ic_my_housesource),
            new GridItem(R.string.my_wuye_manager, R.drawable.ic_wuyemanager),
            new GridItem(R.string.my_more, R.drawable.ic_my_more),
    };

    /**
     * Menu grid for permission level 6: same as the default, except the share-app slot opens the
     * order-management screen.
     */
    private GridItem[] menuItemsRole6 = {
            new GridItem(R.string.my_pay, R.drawable.ic_my_paybill),
            new GridItem(R.string.my_coterie, R.drawable.ic_my_coterie),
            new GridItem(R.string.my_chat, R.drawable.ic_my_chat),
            new GridItem(R.string.my_wallet, R.drawable.ic_my_copouns),
            new GridItem(R.string.my_recommand_house, R.drawable.ic_my_recommand),
            new GridItem(R.string.my_housesource, R.drawable.ic_my_housesource),
            new GridItem(R.string.my_order_manager, R.drawable.ic_order_manager),
            new GridItem(R.string.my_more, R.drawable.ic_my_more),
    };

    /**
     * Reassigned on every initMenu call; the grid's click listener reads it at click time to turn
     * a position back into its GridItem.
     */
    ItemAdapter menuAdapter;
    /**
     * -1 means no tab has been shown yet, so createFragment has no previous fragment to drop on
     * the first selectTab(0).
     */
    private int currentIndex = -1;
    /**
     * Starting at 0 means the first back press always shows the toast, because the current time
     * minus 0 is far above one second.
     */
    private long lastBackPressTime = 0;
    /**
     * Start of the current ten-second window in which repeated AuthFailEvents are ignored.
     */
    private long lastAuthFailTime = 0;

    Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_main);

        isActive = true;
        savedState = savedInstanceState;
        viewFinder = new ViewFinder(this);
        // Registered before the loads below start, so events their callbacks post (such as
        // AuthFailEvent from loadUserInfo) reach this activity's handlers.
        EventBusHelper.getInstance().register(this);

        // initViews must run before initData: it attaches the sliding menu layout and builds the
        // menu grid, which loadBalances and loadUserInfo then update.
        initViews(savedInstanceState);
        initData();
        registerReceivers();
        // Asks the Umeng update agent to check whether a newer app build is available.
        UmengUpdateAgent.update(this);
    }

    /**
     * Each call also starts an IM login or reconnect through autoLogin, then replaces the
     * local-broadcast receiver.
     */
    private void registerReceivers() {
        autoLogin();
        // Without this, a second call would leave two receivers registered and each IM broadcast
        // would be handled twice.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        receiver = new ImReceiver();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Five actions: ImReceiver sorts them into a message group and a contact group.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calnovan.im.newmessage");
        filter.addAction("com.calnovan.im.contactschange");
        filter.addAction("com.calnovan.im.buddyrequest");
        filter.addAction("chat_view_update");
        filter.addAction("contacts_update");
        lbm.registerReceiver(receiver, filter);
    }

    /**
     * Three paths. If the application is ready and IM is connected, it reconnects; if ready but
     * not connected, it logs into IM directly. Otherwise it shows a progress dialog and waits for
     * the application's login listener. Success and failure end the same way, because onFailure
     * calls onSuccess: the dialog is closed and loginIm is tried, and loginIm does nothing when
     * there is no token or user.
     */
    private void autoLogin() {
        if (MainApplication.isReady()) {
            if (ActivityStack.isImConnected()) {
                reconnectIm();
            } else {
                loginIm();
            }
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在自动登录，请稍候.....");
            dialog.show();
            MainApplication.addLoginListener(new MainApplication.Listener() {
                @Override
                public void onSuccess() {
                    // The listener may be called off the main thread, so dismissing the dialog and
                    // starting the IM login are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the dismiss if the dialog is no longer showing.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            loginIm();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    onSuccess();
                }
            });
        }
    }

    /**
     * Status 0 logs in again and status 1 reports failure; either one ends this call's status
     * listener. Any other status leaves the dialog showing.
     */
    public void reconnectIm() {
        // A new dialog is shown on each call and stored in the field that the status callbacks
        // read.
        reconnectDialog = new ProgressDialog(this);
        reconnectDialog.setMessage("正在重新链接，请稍候.....");
        reconnectDialog.show();
        ImSdkManager.getInstance().addStatusListener(new ImSdkManager.StatusListener() {
            @Override
            public void onStatusChanged(int status, String reason) throws RemoteException {
                if (0 == status) {
                    // Here "this" is the anonymous status listener, not the activity, so only this
                    // call's listener is detached and later status changes no longer reach it.
                    ImSdkManager.getInstance().removeStatusListener(this);
                    // The status callback can throw RemoteException, which marks it as a remote
                    // callback; dialog and toast work is therefore posted to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (reconnectDialog.isShowing()) {
                                reconnectDialog.dismiss();
                            }
                            loginIm();
                        }
                    });
                } else if (1 == status) {
                    ImSdkManager.getInstance().removeStatusListener(this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (reconnectDialog.isShowing()) {
                                reconnectDialog.dismiss();
                            }
                            Toast.makeText(MainActivity.this, "链接失败，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Precondition: AppConfig needs a non-empty token and a non-null user, otherwise the call does
     * nothing. A successful login leaves no trace here, because the success and status callbacks
     * are empty; a failure only shows a toast with the reason, posted to the main thread.
     */
    private void loginIm() {
        UserInfo userInfo = AppConfig.getUserInfo();
        if (!TextUtils.isEmpty(AppConfig.token) && null != userInfo) {
            Log.i("im", "imLogin appid=" + AppConfig.imAppId);
            Log.i("im", "imLogin username=" + userInfo.phone_number + " uuid=" + userInfo.uuid);
            // Credentials come from AppConfig's IM app id and secret, the user's uuid and the
            // current session token.
            ImSdkManager.getInstance().login(AppConfig.imAppId, AppConfig.imSecret, userInfo.uuid, AppConfig.token, new IMCallback() {
                @Override
                public void onSuccess(String s) throws RemoteException {

                }

                @Override
                public void onFailure(final int i, final String s) throws RemoteException {
                    Log.e("im", " im_login failed   code = " + i + ", reason = " + s);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(Toast.LENGTH_SHORT, "IM 登录失败！" + s);
                        }
                    });

                }

                @Override
                public void onStatus(int i) throws RemoteException {

                }
            });
        }
    }

    /**
     * Starts this activity from the given context with a plain intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public void openIm() {
        MainActivity.openImHome(MainActivity.this);
    }

    /**
     * Gated at permission level 1. A user without a token or profile is sent to LoginActivity. If
     * IM has no client yet, it logs in behind a loading dialog and opens IMHomeActivity only when
     * the client exists afterwards; with a client already present it opens IMHomeActivity at once.
     */
    public static void openImHome(final Activity context) {
        // The caller must be an Activity, because checkPermission casts the context to show its
        // dialogs.
        if (!MainActivity.checkPermission(context, context.getWindow().getDecorView(), 1)) {
            return;
        }
        UserInfo userInfo = AppConfig.getUserInfo();
        if (TextUtils.isEmpty(AppConfig.token) || null == userInfo) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            if (null == MainApplication.getImSession().getClient()) {
                final LoadingDialog wxLoadingDlg = LoadingDialog.show(context, "正在登录...");
                Log.i("im", "imLogin appid=" + AppConfig.imAppId);
                Log.i("im", "imLogin username=" + userInfo.phone_number + " uuid=" + userInfo.uuid);
                ImSdkManager.getInstance().login(AppConfig.imAppId, AppConfig.imSecret, userInfo.uuid, AppConfig.token, new IMCallback() {
                    @Override
                    public void onSuccess(String ret) throws RemoteException {
                        Log.e("im", " login success   ret = " + ret);
                        wxLoadingDlg.cancel();
                        // The client is checked again after a successful login; if it is still
                        // null, the loading dialog simply closes and no screen opens.
                        if (null != MainApplication.getImSession().getClient()) {
                            context.startActivity(new Intent(context, IMHomeActivity.class));
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) throws RemoteException {
                        Log.e("im", " im_login failed   code = " + i + ", reason = " + s);
                        wxLoadingDlg.cancel();
                        ToastUtil.show(Toast.LENGTH_SHORT, "IM 登录失败！");
                    }

                    @Override
                    public void onStatus(int i) throws RemoteException {

                    }
                });
            } else {
                context.startActivity(new Intent(context, IMHomeActivity.class));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Because logout() clears the token, the permission level and the stored token and
        // profile, destroying this screen ends the login session.
        isActive = false;
        EventBusHelper.getInstance().unregister(this);
        logout();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Undoes the registration made in registerReceivers, so the receiver does not outlive the
        // activity.
        lbm.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Flips the sliding layer between open and closed with animation; tab 2 calls this instead of
     * switching fragments.
     */
    public void toggleSlidingLayer() {
        if (slidingLayer.isOpened()) {
            slidingLayer.closeLayer(true);
        } else {
            slidingLayer.openLayer(true);
        }
    }

    /**
     * Wires the tab buttons, shows the home tab, fills the sliding layer's shortcut grid, then
     * builds the sliding menu and its contents.
     */
    private void initViews(Bundle savedInstanceState) {
        // The array is sized from fragmentClasses but the loop runs over tabIds; both hold five
        // entries, and that match keeps every tab index valid.
        fragments = new Fragment[fragmentClasses.length];
        for (int i = 0; i < tabIds.length; i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;
            final ViewFinder btnView = viewFinder.find(tabIds[i]);
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab 2 keeps the current fragment in place and only opens or closes the
                    // sliding layer. Any other tab closes an open layer first, so the new content
                    // is not hidden behind it.
                    if (index != 2) {
                        if (slidingLayer.isOpened()) {
                            slidingLayer.closeLayer(true);
                        }
                        selectTab(index);
                    } else {
                        toggleSlidingLayer();
                    }
                }
            });
        }

        FragmentManager fm = getSupportFragmentManager();
        RadioGroup grp = (RadioGroup) viewFinder.find(R.id.TabRadioGroup).getView();
        // Checking the radio button does not fire the buttons' click listeners, so selectTab(0) is
        // called explicitly to load the content that matches it.
        grp.check(R.id.HomeRadio);
        selectTab(0);

        // Each cell shows an item's icon and label. Tapping the icon needs permission level 1 and
        // then opens the matching neighbour-circle screen.
        ItemAdapter gridAdapter = new ItemAdapter<>(this,
                viewFinder.find(R.id.coterie_grid_view).getGridView(),
                R.layout.item_grid_slipping, new ItemRenderer<GridItem>() {
            @Override
            public void render(ViewFinder aq, final GridItem info, int position, View convertView, ViewGroup parent) {
                // Only icons at valid positions get an image and a click listener; the label below
                // is set in every case.
                if (position >= 0 && position < coterieItems.length) {
                    aq.find(R.id.item_img).setImageResource(info.imageId).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MainActivity.checkPermission(MainActivity.this, view, 1)) {
                                openCoterieActivity(info.titleId);
                            }
                        }

                        // coterie_pingjia opens the release screen with request code 10. Every
                        // other case opens the shared screen with request code 11 and a
                        // "type_name" extra holding that item's localized label; for example, the
                        // notice item sends getString(R.string.coterie_gonggao). Both request
                        // codes are handled in onActivityResult, each handled case closes the
                        // sliding layer, and an unknown id does nothing.
                        private void openCoterieActivity(int titleId) {
                            Intent intent = new Intent(MainActivity.this, O2oNeighborsCoterieSharedActivity.class);
                            pendingBundle = new Bundle();
                            switch (titleId) {
                                case R.string.coterie_pingjia:
                                    Intent intent2 = new Intent(MainActivity.this, O2oNeighborsCoterieReleaseActivity.class);
                                    slidingLayer.closeLayer(true);
                                    startActivityForResult(intent2, 10);
                                    break;
                                case R.string.coterie_touzi:
                                    pendingBundle.putString("type_name", getString(R.string.coterie_touzi));
                                    intent.putExtras(pendingBundle);
                                    slidingLayer.closeLayer(true);
                                    startActivityForResult(intent, 11);
                                    break;
                                case R.string.coterie_gonggao:
                                    slidingLayer.closeLayer(true);
                                    pendingBundle.putString("type_name", getString(R.string.coterie_gonggao));
                                    intent.putExtras(pendingBundle);
                                    startActivityForResult(intent, 11);
                                    break;
                                case R.string.coterie_zhishi:
                                    slidingLayer.closeLayer(true);
                                    pendingBundle.putString("type_name", getString(R.string.coterie_zhishi));
                                    intent.putExtras(pendingBundle);
                                    startActivityForResult(intent, 11);
                                    break;
                                case R.string.coterie_qiuzhi:
                                    slidingLayer.closeLayer(true);
                                    pendingBundle.putString("type_name", getString(R.string.coterie_qiuzhi));
                                    intent.putExtras(pendingBundle);
                                    startActivityForResult(intent, 11);
                                    break;
                                case R.string.coterie_huodong:
                                    slidingLayer.closeLayer(true);
                                    pendingBundle.putString("type_name", getString(R.string.coterie_huodong));
                                    intent.putExtras(pendingBundle);
                                    startActivityForResult(intent, 11);
                                    break;
                                case R.string.coterie_sign:
                                    slidingLayer.closeLayer(true);
                                    pendingBundle.putString("type_name", getString(R.string.coterie_sign));
                                    intent.putExtras(pendingBundle);
                                    startActivityForResult(intent, 11);
                                    break;
                                case R.string.coterie_fabu:
                                    slidingLayer.closeLayer(true);
                                    pendingBundle.putString("type_name", getString(R.string.coterie_fabu));
                                    intent.putExtras(pendingBundle);
                                    startActivityForResult(intent, 11);
                                    break;
                                case R.string.coterie_xianzhi:
                                    slidingLayer.closeLayer(true);
                                    pendingBundle.putString("type_name", getString(R.string.coterie_xianzhi));
                                    intent.putExtras(pendingBundle);
                                    startActivityForResult(intent, 11);
                                    break;
                                case R.string.coterie_intro:
                                    slidingLayer.closeLayer(true);
                                    pendingBundle.putString("type_name", getString(R.string.coterie_intro));
                                    intent.putExtras(pendingBundle);
                                    startActivityForResult(intent, 11);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                aq.find(R.id.item_lbl).setTextRes(info.titleId);
            }

            @Override
            public String getItemKey(GridItem info) {
                // Grid items supply no key to the adapter.
                return null;
            }
        });
        gridAdapter.setItems(Arrays.asList(coterieItems));
        viewFinder.find(R.id.coterie_grid_view).setAdapter(gridAdapter);

        // Assigned after the tab listeners are created; that works because the listeners and the
        // shortcut clicks read the field only when clicked, by which time it is set.
        slidingLayer = (SlidingLayer) viewFinder.find(R.id.slidingLayer).getView();
        initSlidingMenu();
        initMenu();
    }

    /**
     * Returns true when AppConfig.permissionLevel is at least allowPermission. Otherwise it
     * returns false after giving feedback. A required level above 2 shows an "insufficient
     * permission" toast. For a required level of 1 or 2, level 0 opens AuthDialog and level 1
     * opens RoleDialog. Examples: level 0 needing 1 gets AuthDialog, level 1 needing 5 gets the
     * toast, and level 5 needing 5 passes. The context must be an Activity whenever a dialog may
     * be shown.
     */
    public static boolean checkPermission(Context context, View view, int allowPermission) {
        boolean allowed = true;

        if (AppConfig.permissionLevel < allowPermission) { //现在权限等级 小于 需要的权限 等级
            if (allowPermission > 2) {
                ToastUtil.show(Toast.LENGTH_SHORT, "权限不足");
            } else {
                if (AppConfig.permissionLevel < 1) {
                    new AuthDialog((Activity) context).show();
                } else if (AppConfig.permissionLevel < 2) {
                    new RoleDialog((Activity) context).show();
                } else {
                    //权限不够
                    ToastUtil.show(Toast.LENGTH_SHORT, "权限不足");
                }
            }
            allowed = false;
        }
        return allowed;
    }

    /**
     * Builds a left-side menu from layout_mainmenu and attaches it to the whole window. The
     * content fades by 0.35 while the menu slides.
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // Swiping on the content cannot open the menu, so it opens only through toggleSlidingMenu.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_ofs);
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_wid);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(MainActivity.this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setMenu(R.layout.layout_mainmenu);
        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
            }
        });
    }

    /**
     * Reloads the profile and balances only when the menu is about to open; closing it triggers no
     * network requests.
     */
    public void toggleSlidingMenu() {
        if (!slidingMenu.isMenuShowing()) {
            refreshData();
        }
        slidingMenu.toggle();
    }

    /**
     * Runs from initViews, after a finished login and after each profile load. Each run redraws
     * the header, zeroes the shown balances, and rebuilds the grid's click listener and adapter
     * with the item set for the current permission level.
     */
    private void initMenu() {
        ImageOptions imageOptions = ImageLoader.createOptions(R.drawable.ic_default_avatar);
        UserInfo userInfo = AppConfig.getUserInfo();
        if (userInfo != null) {
            String url = ImageUrls.buildUrl(10, false, userInfo.image);
            ImageLoader.display(viewFinder.find(R.id.avatarImgView), url, imageOptions);
            // An empty nickname falls back to the username.
            viewFinder.find(R.id.nicknameTxt).setText(TextUtils.isEmpty(userInfo.nickname) ? userInfo.username : userInfo.nickname);
            viewFinder.find(R.id.labelPhoneTxt).setText(userInfo.phone_number);
            viewFinder.find(R.id.labelNicknameTxt).show();
        } else {
            // With no stored profile the header shows a guest label, clears the phone, hides the
            // nickname label and shows the not-logged-in image.
            viewFinder.find(R.id.nicknameTxt).setText("游客");
            viewFinder.find(R.id.labelPhoneTxt).setText("");
            viewFinder.find(R.id.labelNicknameTxt).hide();
            viewFinder.find(R.id.avatarImgView).setImageResource(R.drawable.ic_notlogin);
        }

        viewFinder.find(R.id.userInfoLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.checkPermission(MainActivity.this, view, 1)) {
                    startActivity(new Intent(MainActivity.this, MyInfoActivity.class));
                    // The menu is still showing at this point, so the delayed toggle closes it
                    // without reloading data; the 200 ms delay lets the new screen start first.
                    AppUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleSlidingMenu();
                        }
                    }, 200);
                }
            }
        });

        // Zeroes the shown amounts before new data arrives; it does nothing until loadBalances has
        // created the summary.
        resetBalances();

        GridView gridView = viewFinder.find(R.id.menuGridView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Ignores positions outside the adapter's current items.
                if (pos < 0 || pos >= menuAdapter.getCount()) {
                    return;
                }
                GridItem item = (GridItem) menuAdapter.getItem(pos);
                // Most entries need level 1; the property manager needs level 5 and the order
                // manager needs level 6, while pay and more are not gated. A failed check returns
                // early, leaving the menu open under the dialog or toast; every other path,
                // including unknown items, closes the menu after 200 ms.
                switch (item.titleId) {
                    case R.string.my_wallet:
                        if (MainActivity.checkPermission(MainActivity.this, view, 1)) {
                            startActivity(new Intent(MainActivity.this, MyWalletActivity.class));
                        } else {
                            return;
                        }
                        break;
                    case R.string.my_coterie:
                        if (MainActivity.checkPermission(MainActivity.this, view, 1)) {
                            startActivity(new Intent(MainActivity.this, MyNeighbourCircleActivity.class));
                        } else {
                            return;
                        }
                        break;
                    case R.string.my_pay:
                        NavigationHelper.openPage(MainActivity.this);
                        break;
                    case R.string.my_housesource:
                        if (MainActivity.checkPermission(MainActivity.this, view, 1)) {
                            startActivity(new Intent(MainActivity.this, MyHouseSourceActivity.class));
                        } else {
                            return;
                        }
                        break;
                    case R.string.my_wuye_manager:
                        if (MainActivity.checkPermission(MainActivity.this, view, 5)) {
                            startActivity(new Intent(MainActivity.this, WuyeMangerActivity.class));
                        } else {
                            return;
                        }
                        break;
                    case R.string.my_order_manager:
                        if (MainActivity.checkPermission(MainActivity.this, view, 6)) {
                            startActivity(new Intent(MainActivity.this, ShopMangerActivity.class));
                        } else {
                            return;
                        }
                        break;
                    case R.string.my_recommand_house:
                        if (MainActivity.checkPermission(MainActivity.this, view, 1)) {
                            startActivity(new Intent(MainActivity.this, MyRecommendHouseActivity.class));
                        } else {
                            return;
                        }
                        break;
                    case R.string.my_more:
                        startActivity(new Intent(MainActivity.this, MyMoreActivity.class));
                        break;
                    case R.string.my_chat:
                        if (MainActivity.checkPermission(MainActivity.this, view, 1)) {
                            startActivity(new Intent(MainActivity.this, IMContactsActivity.class));
                        } else {
                            return;
                        }
                        break;
                    case R.string.my_shareapp:
                        if (MainActivity.checkPermission(MainActivity.this, view, 1)) {
                            MainActivity.shareApp(MainActivity.this);
                        } else {
                            return;
                        }
                        break;
                    default:
                        break;
                }
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleSlidingMenu();
                    }
                }, 200);
            }
        }).getGridView();

        menuAdapter = new ItemAdapter<>(this, gridView, R.layout.item_grid_mymenu, new ItemRenderer<GridItem>() {
            @Override
            public void render(ViewFinder aq, GridItem item, int position, View convertView, ViewGroup parent) {
                aq.find(R.id.menu_item_img).setImageResource(item.imageId);
                aq.find(R.id.menu_item_lbl).setTextRes(item.titleId);
            }

            @Override
            public String getItemKey(GridItem gridItem) {
                return null;
            }
        });
        // Only levels 5 and 6 get their own item sets. Since initMenu runs again after login and
        // profile loads, the grid follows the latest permission level.
        if (AppConfig.permissionLevel == 5) {
            menuAdapter.setItems(Arrays.asList(menuItemsRole5));
        } else if (AppConfig.permissionLevel == 6) {
            menuAdapter.setItems(Arrays.asList(menuItemsRole6));
        } else {
            menuAdapter.setItems(Arrays.asList(menuItems));
        }
        gridView.setAdapter(menuAdapter);
    }

    /**
     * Each setter recomputes the total from the licai and commission fields, so after the first
     * two calls the total is 0; setBalance leaves the total unchanged.
     */
    private void resetBalances() {
        if (balances != null) {
            balances.setLicaiTotal(0.0);
            balances.setBalance(0.0);
            balances.setCommissionTotal(0.0);
            updateBalanceViews();
        }
    }

    /**
     * Builds the share text, prefixed with the user's invite code when a profile exists, and hands
     * it to ShareHelper. It then limits the panel to five social platforms and opens it, in that
     * order.
     */
    public static void shareApp(Activity activity){
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        String title = "安家宝分享";
        String targetUrl = "http://www.homeapp.example/new/html/special/app/";
        String content = (AppConfig.getUserInfo() != null?"邀请码："+AppConfig.getUserInfo().invite_code + "\n":"") +
                "亲，快来用华景业主专属手机APP“安家宝”吧！" +
                "投诉，报修，查询邮包；发布活动，邻里交流；物业公告、房价走势，理财管理等各种服务应有尽有，" +
                "马上点击网址：" + targetUrl + " 直接下载，快来体验吧！";
        ShareHelper.share(activity, mController, content, title, targetUrl, "");
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
        mController.openShare(activity, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays 0 unless a successful result supplies an index, so a cancelled or failed result
        // never switches the fragment below.
        int selectedindex = 0;
        // Only the two request codes used by the neighbour-circle shortcuts are handled.
        if (requestCode == 10 || requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the result intent is expected to carry "entrykey", and any
                // "selectedindex" it carries must lie within 0 to 4, because both are used without
                // checks.
                selectedindex = data.getIntExtra("selectedindex", 0);
                String entrykey = data.getStringExtra("entrykey");
                // "bottombar" (any case) only moves the radio selection to tabIds[selectedindex];
                // checking a radio does not change the shown fragment.
                if (entrykey.equalsIgnoreCase("bottombar")) {
                    ViewFinder tabsView = viewFinder.find(tabIds[selectedindex]);
                    tabsView.setChecked(true);
                }
            } else {
                // A cancelled result puts the radio selection back on the home tab without
                // reloading content.
                if (resultCode == RESULT_CANCELED) {
                    ViewFinder tabsView = viewFinder.find(tabIds[0]);
                    tabsView.setChecked(true);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
            // Only index 1 also swaps the content. For example, a result with index 3 and
            // "bottombar" checks the shop radio but leaves the current fragment showing, while
            // index 1 checks the neighbour radio and shows NeighbourFragment.
            if (1 == selectedindex) {
                selectTab(selectedindex);
            }
        }
    }

    /**
     * When no categories are cached in AppConfig they are fetched; otherwise the cache and session
     * are restored through StartupHelper. Both paths then refresh the profile and balances.
     */
    private void initData() {
        if (null == AppConfig.categoryData) {
            loadCategories();
        } else {
            StartupHelper.restoreCache();
            StartupHelper.restoreSession();
        }
        refreshData();
    }

    /**
     * Needs a non-empty token; without one, guests trigger no profile or balance requests.
     */
    private void refreshData() {
        if (!TextUtils.isEmpty(AppConfig.token)) {
            loadUserInfo();
            loadBalances();
        }
    }

    /**
     * Null until the first loadBalances, which is why resetBalances checks it first.
     */
    private AssetSummary balances;

    /**
     * The menu's asset figures. The total is licai plus commission, and the balance is kept
     * outside it. Example: licai 120.5 and commission 30 give a total of 150.5, while a balance of
     * 80 is shown separately.
     */
    class AssetSummary {
        public double licaiTotal;
        public double commissionTotal;
        public double balance;
        public double total;

        public void setLicaiTotal(double licai_total) {
            this.licaiTotal = licai_total;
            computeTotal();
        }

        public void setCommissionTotal(double yongjin_total) {
            this.commissionTotal = yongjin_total;
            computeTotal();
        }

        /**
         * Unlike the other setters this does not recompute the total, because the balance is not
         * part of it.
         */
        public void setBalance(double leftmoney) {
            this.balance = leftmoney;
        }

        private double computeTotal() {
            total = licaiTotal + commissionTotal;
            return total;
        }
    }

    /**
     * Replaces the summary with a zeroed one, then sends three independent requests that each fill
     * one field and redraw. Arrival order does not matter, since each setter writes only its own
     * field and the total is rebuilt from both inputs. The last call shows zeros at once, before
     * any response.
     */
    private void loadBalances() {
        balances = new AssetSummary();
        HomeApi.getShopBalance().setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object response, ResponseStatus status) {
                handleShopBalance(url, (O2oShopBalanceResponse)response, status);
            }

            public void handleShopBalance(String url, O2oShopBalanceResponse result, ResponseStatus status) {
                // The balance arrives as a string; a value that fails to parse is logged and the
                // views keep their previous numbers.
                if (result != null && result.balance != null) {
                    try {
                        double val = Double.parseDouble(result.balance);
                        balances.setBalance(val);
                        updateBalanceViews();
                    } catch (Exception e) {
                        Logger.error(TAG, "", e);
                    }
                }
            }
        }).execute(viewFinder);
        ApartmentWalletApi.get()
                .setCallback(new ResponseCallback() {
                    @Override
                    public void callback(String url, Object response, ResponseStatus status) {
                        handleApartmentWallet(url, (ApartmentWalletInfo)response, status);
                    }

                    public void handleApartmentWallet(String url, final ApartmentWalletInfo result,
                                                      ResponseStatus status) {
                        // A missing response or data object leaves the commission at zero.
                        if (null == result || null == result.data) {
                            return;
                        }
                        balances.setCommissionTotal(result.data.profitaccout);
                        updateBalanceViews();
                    }
                }).execute(viewFinder);
        P2pApi.getAssets(null).setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object response, ResponseStatus status) {
                handleAssets(url, (AssetsInfoResponse)response, status);
            }

            public void handleAssets(String url, AssetsInfoResponse result, ResponseStatus status) {
                // Nothing changes unless the body and the accumulated income are both present.
                if (result != null && result.body != null && result.body.accumulateIncome != null) {
                    try {
                        double val = Double.parseDouble(result.body.accumulateIncome);
                        balances.setLicaiTotal(val);
                        updateBalanceViews();
                    } catch (Exception e) {
                        Logger.error(TAG, "", e);
                    }
                }
            }
        }).execute(viewFinder);
        updateBalanceViews();
    }

    /**
     * Needs a non-null summary. Each amount is narrowed to float for NumberFormatter.format and
     * given the currency suffix.
     */
    private void updateBalanceViews() {
        viewFinder.find(R.id.menuTotalTxt).setText(NumberFormatter.format((float)balances.total) + "元");
        viewFinder.find(R.id.menuLicaiTotalTxt).setText(NumberFormatter.format((float)balances.licaiTotal) + "元");
        viewFinder.find(R.id.menuCommissionTotalTxt).setText(
                NumberFormatter.format((float)balances.commissionTotal) + "元");
        viewFinder.find(R.id.menuBalanceTxt).setText(NumberFormatter.format((float)balances.balance) + "元");
    }

    /**
     * Stores the category list in AppConfig when a response arrives; a null response leaves it
     * unset, so the next launch fetches it again.
     */
    private void loadCategories() {
        ApiRequest<ActivityCategoryListResponse> request = ActivityCategoryApi.getCategories();
        request.setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object response, ResponseStatus status) {
                handleCategories(url, (ActivityCategoryListResponse)response, status);
            }

            public void handleCategories(String url, ActivityCategoryListResponse list, ResponseStatus status) {
                if (list != null) {
                    AppConfig.setCategories(list.data);
                }
            }
        });
        request.execute(viewFinder, -1);
    }

    /**
     * Tab selection from clicks and startup carries no channel name, so the Neighbour and Shop
     * fragments receive AppConfig's lookup for null.
     */
    public void selectTab(int idx) {
        showFragment(idx, null);
    }

    /**
     * Out-of-range indexes are ignored. Otherwise the fragment is built or reused, placed in the
     * content container and committed, and only then is currentIndex updated, so createFragment
     * still sees the previous tab.
     */
    private void showFragment(int idx, String channelName) {
        FragmentManager fm = getSupportFragmentManager();
        if (idx < 0 || idx >= fragmentClasses.length) {
            return;
        }
        createFragment(fm, idx, channelName);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.Contents, fragments[idx]);
        ft.commit();
        currentIndex = idx;
    }

    /**
     * Builds the fragment for idx if it is not cached. Home and Around are created from their
     * class names; Neighbour and Shop get a channel that AppConfig looks up by name. Then the
     * previous tab's cached fragment is dropped. Example: going from tab 0 to tab 3 builds
     * ShopFragment and nulls fragments[0], so returning to tab 0 builds a new HomeFragment.
     * Re-selecting the current tab keeps its instance.
     */
    private void createFragment(FragmentManager fm, int idx, String channelName) {
        switch (tabIds[idx]) {
            case R.id.HomeRadio:
                if (fragments[idx] == null) {
                    fragments[idx] = HomeFragment.instantiate(this, fragmentClasses[idx].getName());
                }
                break;
            case R.id.NeighbourRadio:
                if (fragments[idx] == null) {
                    fragments[idx] = NeighbourFragment.newInstance(AppConfig.getNeighbourChannel(channelName));
                }
                break;
            case R.id.ShopRadio:
                if (fragments[idx] == null) {
                    fragments[idx] = ShopFragment.newInstance(AppConfig.getShopChannel(channelName));
                }
                break;
            case R.id.AroundRadio:
                if (fragments[idx] == null) {
                    fragments[idx] = AroundFragment.instantiate(this, fragmentClasses[idx].getName());
                }
                break;
        }
        if (currentIndex >= 0 && currentIndex != idx) {
            fragments[currentIndex] = null;
        }
    }

    /**
     * Exits only on a second press within one second. With last=0, a press at 5000 ms shows the
     * toast and stores 5000; a press at 5600 (600 ms later) exits; a press at 6200 instead (1200
     * ms later) shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 1000) {
            Toast.makeText(this, "再点击一次退出程序！", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            InitActivity.exitApp(this);
        }
    }

    /**
     * After a login the header and grid are redrawn, the receiver is re-registered (which also
     * reruns the IM auto-login), and the balances are reloaded.
     */
    public void onEventMainThread(LoginFinishedEvent event) {
        Log.d(TAG, "onEventMainThread " + event);
        initMenu();
        registerReceivers();
        loadBalances();
    }

    public void onEventMainThread(MainSwitchEvent event) {
        Log.d(TAG, "onEventMainThread " + event);
        // event.index is used to read tabIds before showFragment checks its range, so it must lie
        // within 0 to 4.
        RadioGroup grp = (RadioGroup) viewFinder.find(R.id.TabRadioGroup).getView();
        grp.check(tabIds[event.index]);
        // The channel name only takes effect when the fragment is built. If event.index is already
        // the current tab, the cached fragment is kept and the new channel is ignored.
        showFragment(event.index, event.channelName);
    }

    /**
     * Reloads the profile, which also stores a new current domain when the response carries one.
     */
    public void onEventMainThread(UserDomainChangeEvent event) {
        Log.d(TAG, "onEventMainThread " + event);
        loadUserInfo();
    }

    /**
     * Finishing leads to onDestroy, which clears the session through logout.
     */
    public void onEventMainThread(LoginOutEvent event) {
        Log.d(TAG, "onEventMainThread " + event);
        finish();
    }

    /**
     * Refetches the profile and redraws the menu. Unlike loadUserInfo it ignores the status code,
     * shows no errors and does not update the domain.
     */
    public void onEventMainThread(UpdateUserInfoEvent event) {
        Logger.debug(TAG, "onEventMainThread " + event);
        UserApi.getMyInfo(this, new ResponseCallback() {
            @Override
            public void callback(String url, Object response, ResponseStatus status) {
                handleUserInfo(url, (UserInfoResponse)response, status);
            }

            public void handleUserInfo(String url, UserInfoResponse result, ResponseStatus status) {
                // Skips all handling when the callback reports it was aborted.
                if (!getAbort()) {
                    Logger.info(TAG, "getMyInfo status code = " + status.getCode() + " laststatus=" + getLastStatus());
                    if (result != null && result.user_info != null) {
                        AppConfig.setUserInfo(result);
                        initMenu();
                    }
                }
            }
        });
    }

    /**
     * Clears the IM session if one exists, resets the session ids, token, domain and permission
     * level, and blanks the stored token and profile. Afterwards checkPermission fails for any
     * level of 1 or more, and refreshData skips all requests.
     */
    public static void logout() {
        if (null != MainApplication.getImSession()) {
            MainApplication.getImSession().clear();
        }
        AppConfig.setSession(-1, -1, "");
        AppConfig.token = "";
        AppConfig.currentDomain = null;
        AppConfig.permissionLevel = 0;
        PrefsUtil.put("common", "token", "");
        PrefsUtil.put("common", "userinfo", "");
    }


    /**
     * Throttled to one prompt per ten seconds: an event at 20000 ms opens LoginActivity, one at
     * 25000 ms is ignored, and one at 31000 ms opens it again.
     */
    public void onEventMainThread(AuthFailEvent event) {
        Log.d(TAG, "onEventMainThread " + event);
        long ms = System.currentTimeMillis();
        if (ms - lastAuthFailTime < 10000) {
            return;
        }
        lastAuthFailTime = ms;
        ToastUtil.show(Toast.LENGTH_SHORT, "权限不足，请重新登录！");
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * With no response, it shows a toast only when the network is unavailable. A non-200 status
     * either posts AuthFailEvent for code "401" or shows the server message, falling back to the
     * code. On success it stores the domain and profile and redraws the menu.
     */
    private void loadUserInfo() {
        UserApi.getMyInfo(this, new ResponseCallback() {
            @Override
            public void callback(String url, Object response, ResponseStatus status) {
                handleUserInfo(url, (UserInfoResponse)response, status);
            }

            public void handleUserInfo(String url, UserInfoResponse result, ResponseStatus status) {
                if (getAbort()) {
                    return;
                }

                Log.e(TAG, "getMyInfo status code = " + status.getCode() + " laststatus=" + getLastStatus());
                if (result == null || status.getCode() != 200) {
                    if (result == null) {
                        if(!NetworkUtil.isNetworkAvailable()) {
                            ToastUtil.show(Toast.LENGTH_SHORT, "无网络连接");
                        }
                        return;
                    }
                    // Logs the full error response as JSON to help diagnose server failures.
                    Gson gson = new Gson();
                    Log.e(TAG, gson.toJson(result));
                    // "401" is treated as an expired login and posts AuthFailEvent, which is
                    // throttled in its handler.
                    if ("401".equalsIgnoreCase(result.code)) {
                        //登录信息无效
                        EventBusHelper.getInstance().post(new AuthFailEvent());
                        ToastUtil.show(Toast.LENGTH_SHORT, "您的登录信息已过期，请重新登录！");
                    } else {
                        // Falls back to the response code when the server sends no message text.
                        ToastUtil.show(Toast.LENGTH_SHORT,
                                !TextUtils.isEmpty(result.message) ? result.message : result.code);
                    }
                } else {
                    // The domain is replaced only when the response includes one, so the previous
                    // domain is kept otherwise.
                    if (result.current_domain != null) {
                        AppConfig.setDomain(result);
                    }
                    AppConfig.setUserInfo(result);
                    initMenu();
                }
            }
        });
    }

    /**
     * Turns IM local broadcasts into flags and bus events. New-message and chat-update actions set
     * the message flag and refresh the badges; contact-change, buddy-request and contacts-update
     * actions set the contact flag. Other actions are never delivered, because of the filter in
     * registerReceivers.
     */
    class ImReceiver extends BroadcastReceiver {
        private ImReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("im", "Receiver : " + intent.getAction());
            if ("com.calnovan.im.newmessage".equals(intent.getAction()) || "chat_view_update".equals(intent.getAction())) {
                // Uses the static setter rather than the field so every ImImageView badge redraws.
                setHasNewMessages(true);
                EventBusHelper.getInstance().post(new ImNewMessagesEvent());
            } else if ("com.calnovan.im.contactschange".equals(intent.getAction())
                    || "com.calnovan.im.buddyrequest".equals(intent.getAction())
                    || "contacts_update".equals(intent.getAction())) {
                hasNewContacts = true;
                EventBusHelper.getInstance().post(new ImNewFriendsEvent());
            }
        }
    }
}
