/*
 * Runs the app's main screen: a bottom RadioGroup tab bar whose check changes are handled by the
 * MainPersenter singleton, and a left SlidingMenu that lists categories in a grid. onCreate
 * registers the activity with the presenter, builds the sliding menu and tab views, starts the
 * beacon service, then starts the presenter either on a tab picked by a push extra or normally, in
 * which case it also fetches settings and checks for an update. The category panel shows one of
 * three views, loading, retry or content, driven by onEvent(CateGoreResponse), which reads the
 * categories from Constants.cateGoreInfo. Public methods let other code toggle the menu, hide the
 * tab bar, show the red dot or switch tabs.
 */
package com.calnovan.client.business.main.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.business.main.adapter.MySlidingAdapter;
import com.calnovan.client.business.main.bean.CateGoreInfo;
import com.calnovan.client.business.main.bean.CateGoreResponse;
import com.calnovan.client.business.main.bean.MyNotifyMessage;
import com.calnovan.client.business.main.bean.Update;
import com.calnovan.client.business.main.model.CateGorysHepler;
import com.calnovan.client.business.main.model.MainUtils;
import com.calnovan.client.business.main.model.MySettingHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.common.receive.MiPushUtils;
import com.calnovan.client.common.update.UpdateManager;
import com.calnovan.client.framework.ble.IbeaconService;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class MainActivity extends BaseActivity {
    /**
     * Log tag passed to every DebugLog call here: the prefix "ehome" plus the simple class name.
     */
    private static final String TAG = "ehome" + MainActivity.class.getSimpleName();

    private Context context;
    /*********************************************btn*********************************/
    private RadioButton radioButton_my;
    private View view_myNotify;
    /**
     * Request codes matched in onRequestPermissionsResult; a result arriving with any other code
     * is ignored there.
     */
    public static final int permissionTag_location = 201;//定位申请回调码
    public static final int permissionTag_weixin = 202;//微信申请回调码
    /**
     * Length in milliseconds of the window in which a second back press exits.
     */
    private int cancleTime = 2000;
    /**
     * True from a first back press until the cancleTime timer clears it; onBackPressed finishes
     * only while it is true.
     */
    private boolean isCanFrish = false;

    /*********************************************sliding*********************************/
    //slidingData
    private RecyclerView slidingList;
    /**
     * Set only in setSlidingData; getListHeight reads its size, so it must not run before data has
     * arrived.
     */
    private List<CateGoreInfo.DataEntity.Category> Slidingdata;
    /**
     * Computed in setSlidingData right before getListHeight divides it into row heights.
     */
    private int slidingListHeight;
    private MySlidingAdapter mySlidingAdapter;

    /*********************************************提供供外部调用接口的静态类方法*********************************/
    public static MainActivity instance;
    private View view_buttomTab_my;
    private RadioGroup mainRadioGroup;
    private View buttomLine;

    public Button btn_slidingmenu_againLoad;//slidingmenu loading A Load Button
    /**
     * The category panel's loading, retry and content views; each show* method makes exactly one
     * of them visible.
     */
    public View slidingemnu_content, slidingmenu_againload, slidingmenu_loading;//sliding content//sliding AgainLoad//sliding Loading....View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //初始化相关东西
        instance = this;
        // Stores the application context, not the activity, so this field does not hold the
        // activity.
        context = MainApplication.getInstance().getApplicationContext();

        // Registers the activity with the presenter before any MainPersenter.getInstance() call
        // below.
        MainPersenter.regist(this);//注册
        addSlidingmenu();
        // The tab views are looked up and wired to the presenter here, before begin() is called.
        initDisplay();
        //注册小米推送
        MiPushUtils.registMPush();

        //读取IBeacon扫描设备服务
        Intent intentService = new Intent(this, IbeaconService.class);
        // Started on every create; startService on a running service delivers a new start command
        // rather than a second instance.
        startService(intentService);

        //获取推送过来的目标界面标记（否则抛错误）
        Intent intent = getIntent();
        if (intent != null) {
            String mipushtag = intent.getStringExtra("mipushtag");
            DebugLog.d(TAG, "主界面接收到的小米推送切换标记:" + mipushtag);
            // Tag "3" or "5" starts the presenter on that screen and returns early, so the
            // settings fetch and the update check below are skipped for launches from a push.
            if ("3".equals(mipushtag)) {//切换至校园生活界面
                MainPersenter.getInstance().begin("3");
                return;
            } else if ("5".equals(mipushtag)) {//切换至校园商城界面
                MainPersenter.getInstance().begin("5");
                return;
            }
        }

        // A null argument starts the presenter without a target screen.
        MainPersenter.getInstance().begin(null);//请求数据（分类分区等...）
        MySettingHelper.getMySettingDataTem();//请求个人信息用于缓存

        //最后升级检测
        update();

    }

    /**
     * 版本检测
     */
    private void update() {
        MainRequest.update(new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    Update update = GsonUtil.fromGson(response, Update.class);
                    if (update != null) {
                        Update.DataEntity dataEntity = update.getData();
                        // A dialog appears only for a non-empty type other than "1"; for example
                        // type "2" shows it, while "1", "" or null do not. "1".equals comes first,
                        // so a null type cannot throw.
                        if (dataEntity != null && (!"1".equals(dataEntity.getType())) && (!TextUtils.isEmpty(dataEntity.getType()))) {
                            UpdateManager updateManager = new UpdateManager(MainActivity.this, dataEntity.getType(), dataEntity.getUrl());
                            updateManager.showNoticeDialog();
                        }
                    }
                }
            }

            // Network failures are ignored, so a failed check shows nothing and is not retried.
            @Override
            public void onFail(Call call, IOException e) {

            }
        });
    }

    /*************************************************************slidíngmenu 实现逻辑等*******************************************************************************************************/
    private SlidingMenu slidingMenu;

    /**
     * 分类 设置数据
     */
    private void addSlidingmenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);// 设置是左滑还是右滑，还是左右都可以滑，我这里为左滑
        // Swiping is off from the start; ShowSlidingMenu(true) is the only place here that turns
        // it on.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// 设置触摸屏幕的模式
        // The behind offset is how much of the content stays visible when the menu is open.
        slidingMenu.setBehindOffset((int) getResources().getDimension(R.dimen.dp750_150));//设置预留屏幕的宽度
        slidingMenu.setFadeDegree(0.35f);// 设置滑动菜单的渐变程度
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);// 让滑动菜单附加到Activity上
        slidingMenu.setMenu(R.layout.slidingmenu_left);// 为滑动菜单设置布局文件
        slidingMenu.setShadowDrawable(R.drawable.shadow2);//overlay.9
        // Shadow is one fortieth of the screen width, e.g. 1080 px gives 27 px.
        slidingMenu.setShadowWidth(this.getWindowManager().getDefaultDisplay().getWidth() / 40);//宽
        // Touch stays disabled until category data is shown.
        ShowSlidingMenu(false);//隐藏分类功能

        //预加载数据
        CateGorysHepler.getCateGorys();
        //对分类slídingmenu项目进行操作
        slidingmenu_loading = findViewById(R.id.slidingmenu_loading);//sliding Loading....View
        // These lookups work because setMenu above has put the menu layout into this activity's
        // window.
        slidingmenu_againload = findViewById(R.id.slidingmenu_againload);//sliding AgainLoad
        slidingemnu_content = findViewById(R.id.slidingemnu_content);//sliding content
        btn_slidingmenu_againLoad = (Button) findViewById(R.id.slidingmenu_btn_againload22);//slidingmenu loading A Load Button
        btn_slidingmenu_againLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading view first, so the panel never shows stale retry or content
                // while a new fetch is running.
                showSlidingMenuLoading();
                CateGorysHepler.getCateGorys();
            }
        });
    }

    /**
     * 对分类slídingmenu项目进行操作
     */
    private void setSlidingData(List<CateGoreInfo.DataEntity.Category> data) {
        slidingList = (RecyclerView) findViewById(R.id.slidingmenuleft_list);
        Slidingdata = data;
        // Called from onEvent only with at least one category; an empty list would leave
        // layoutManager null.
        int size = Slidingdata.size();
        //设置列数
        StaggeredGridLayoutManager layoutManager = null;
        // Column rule: one to eight items use two columns, nine or more use three.
        if (size > 0 && size <= 8) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);//第一个参数是列数，第二个参数是排列方向（水平或者是竖直）样式为瀑布流
        } else if (size > 8) {
            layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);//第一个参数是列数，第二个参数是排列方向（水平或者是竖直）样式为瀑布流
        }
        slidingList.setLayoutManager(layoutManager);

        //设置高度（右边空白高度不包括footer高度。）
        slidingListHeight = (int) (MainUtils.getScreenHeight()
                - getResources().getDimension(R.dimen.dp750_20) * 2//右边上下两个空白高度
                - getResources().getDimension(R.dimen.dp750_100)//左边线性布局Footer高度
                - MainUtils.getStatusHeight(this)//状态栏
                - MainUtils.getNavigationBarHeight()//导航栏高度
        );

        // Every item gets this same height, so the rows fill the panel without scrolling.
        int itemHeight = getListHeight();
        Log.i("ehome", "高度:" + itemHeight);

        // The adapter is rebuilt on each successful load, replacing the earlier one and its click
        // listener.
        mySlidingAdapter = new MySlidingAdapter(Slidingdata, itemHeight);
        mySlidingAdapter.setClickListener(new MySlidingAdapter.MySlidingAdapterOnClick() {
            @Override
            public void onClickListener(CateGoreInfo.DataEntity.Category category) {
                //设置slidingMenu数据
                MainPersenter.getInstance().slidingMenuClick(category);
            }
        });
        slidingList.setAdapter(mySlidingAdapter);

        // Touch swiping stays off even with data loaded; the menu is opened by the toggle methods.
        ShowSlidingMenu(false);//隐藏分类功能
    }

    private void initDisplay() {
        radioButton_my = (RadioButton) findViewById(R.id.rb_main_my);
        view_myNotify = findViewById(R.id.main_my_notify);
        view_buttomTab_my = findViewById(R.id.main_buttom_tab_my);
        mainRadioGroup = (RadioGroup) findViewById(R.id.rg_main);
        buttomLine = findViewById(R.id.main_buttomline);
        // The presenter receives every tab change, including those made through checkButtomTab.
        mainRadioGroup.setOnCheckedChangeListener(MainPersenter.getInstance());//添加RadioGroup监听事件

        // Both the tab container and its radio button select the "my" tab, so a tap anywhere on
        // the tab switches to it.
        view_buttomTab_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkButtomTab(R.id.rb_main_my);
            }
        });
        radioButton_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkButtomTab(R.id.rb_main_my);
            }
        });
    }


    //按钮切换
    public void checkButtomTab(int id) {
        // RadioGroup.check fires the presenter's listener only when the checked id changes;
        // checking the current tab does nothing.
        mainRadioGroup.check(id);
    }


    //底部切换按钮显示或隐藏
    public void showButtomBar(boolean show) {
        // GONE removes the tab bar and its divider from layout, so content can take their space.
        if (show) {
            mainRadioGroup.setVisibility(View.VISIBLE);
            buttomLine.setVisibility(View.VISIBLE);
        } else {
            mainRadioGroup.setVisibility(View.GONE);
            buttomLine.setVisibility(View.GONE);
        }
    }

    /**
     * 滑动菜单事件的监听该方法可以在任何Fragment和Activity中调用 该方法应该禁掉右边滑动监听
     *
     * @param isShow
     */
    public void ShowSlidingMenu(boolean isShow) {
        // Before addSlidingmenu has created the menu, this call does nothing.
        if (slidingMenu != null) {
            if (isShow) {
                // 设置触摸屏幕的模式，这里设置为全屏，可以左右滑动
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            } else {
                //设置不能滑出
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
        }

    }

    /**
     * sliding 菜单切换
     */
    protected void slidingMenuToggle() {
        if (slidingMenu != null) {
            // The Handler uses the calling thread's looper; a zero delay still defers the toggle
            // until the current message finishes.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    slidingMenu.toggle();

                }

            }, 0);
        }
    }


    /**
     * 根据slidingmenu item数目自动调节数据高度
     */
    public int getListHeight() {
        // Subtracts two margins, then divides by the number of rows: 1–2 items give one row, 3–4
        // two, 5–6 three, 7–8 four, 9 three, 10–12 four; any other count returns 0. Example: 1720
        // − 40 = 1680, and 5 items give 560 px per row.
        int size = Slidingdata.size();
        int itemHeight = 0;

        //高度
        if (size > 0 && size <= 2) {//2
            // The margin is cast to int before doubling, unlike the float arithmetic used for
            // slidingListHeight.
            itemHeight = slidingListHeight - (int) getResources().getDimension(R.dimen.dp750_20) * 2;
        } else if (size >= 3 && size <= 4) {//2，2
            itemHeight = (slidingListHeight - (int) getResources().getDimension(R.dimen.dp750_20) * 2) / 2;
        } else if (size >= 5 && size <= 6) {//3，2，1
            itemHeight = (slidingListHeight - (int) getResources().getDimension(R.dimen.dp750_20) * 2) / 3;
        } else if (size >= 7 && size <= 8) {//4，3
            itemHeight = (slidingListHeight - (int) getResources().getDimension(R.dimen.dp750_20) * 2) / 4;
        } else if (size == 9) {//3，2，2，2
            itemHeight = (slidingListHeight - (int) getResources().getDimension(R.dimen.dp750_20) * 2) / 3;

        } else if (size >= 10 && size <= 12) {
            itemHeight = (slidingListHeight - (int) getResources().getDimension(R.dimen.dp750_20) * 2) / 4;
        }
        return itemHeight;
    }

    /*************************************************************slidíngmenu 隐藏显示(Loading或者AgainLoad或者Content)*******************************************************************************************************/
    /**
     * 显示 加载效果
     */
    private void showSlidingMenuLoading() {
        slidingmenu_loading.setVisibility(View.VISIBLE);
        slidingmenu_againload.setVisibility(View.GONE);
        slidingemnu_content.setVisibility(View.GONE);
    }

    /**
     * 显示 分类内容ListView
     */
    private void showSlidingMenuContext() {
        slidingemnu_content.setVisibility(View.VISIBLE);
        slidingmenu_loading.setVisibility(View.GONE);
        slidingmenu_againload.setVisibility(View.GONE);
    }

    /**
     * 显示 重新加载界面
     */
    private void showSlidingMenuAgainLoad() {
        slidingmenu_againload.setVisibility(View.VISIBLE);
        slidingemnu_content.setVisibility(View.GONE);
        slidingmenu_loading.setVisibility(View.GONE);
    }

    /**
     * 分类接口回调（出现失败的，则提供重试机会，失败一定要做出响应。）
     */
    public void onEvent(CateGoreResponse response) {
        // Res 1 with missing or empty data, or res −1, shows the retry view; other res values
        // leave the panel as it is.
        int res = response.getRes();
        if (res == 1) {
            if (Constants.cateGoreInfo == null || Constants.cateGoreInfo.getData() == null || Constants.cateGoreInfo.getData().getCategorys() == null || Constants.cateGoreInfo.getData().getCategorys().size() == 0) {
                DebugLog.d(TAG, "分类数据服务器返回为null");
                showSlidingMenuAgainLoad();//重载界面
            } else {
                // The content view becomes visible before the list is filled with data.
                showSlidingMenuContext();//显示数据
                setSlidingData(Constants.cateGoreInfo.getData().getCategorys());//加载分类数据
            }
        } else if (res == -1) {//失败提供加载机会
            showSlidingMenuAgainLoad();
        }
    }

    /*************************************************************MainActivity 公共接口区域*******************************************************************************************************/

    /**
     * 提供 显示小红点
     *
     * @param message
     */
    public void onEvent(MyNotifyMessage message) {
        DebugLog.d(TAG, "接收到传递过来的小红点显示请求：" + message.getCode());
        // Code 1 shows the dot, −1 hides it, and other codes change nothing.
        if (message.getCode() == 1) {
            showMyNotify(true);
        } else if (message.getCode() == -1) {
            showMyNotify(false);
        }
    }

    private void showMyNotify(boolean isShow) {
        if (view_myNotify != null) {
            if (isShow) {
                view_myNotify.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the dot but keeps its space, so the tab layout does not shift.
                view_myNotify.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 提供 slidingMenu隐藏展开切换
     */
    public void toggleSlidingMenu() {
        if (slidingMenu != null) {
            // Toggles immediately, unlike slidingMenuToggle, which posts the toggle.
            slidingMenu.toggle();
        }
    }


    /*****************************************************************Activity 进出事件*************************************************************************************************************************************/

    @Override
    protected void onDestroy() {
        // The presenter is shut down before the activity's own teardown.
        MainPersenter.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
        int poses = fragmentManager.getBackStackEntryCount();
        // Fragment back stack entries are popped first; the exit confirmation applies only when
        // none remain.
        if (poses > 0) {//返回栈
            super.onBackPressed();
        } else {//需要二次确认退出
            if (isCanFrish) {//2秒内第二次按下
                finish();
            } else {//第一次按下
                // The first press shows a hint and arms isCanFrish; the delayed task clears it
                // after cancleTime, 2000 ms, so a second press after that starts over.
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "2秒内再按一次退出程序", Toast.LENGTH_SHORT).show();
                isCanFrish = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.this != null) {//避免出现异常
                            isCanFrish = false;
                        }
                    }
                }, cancleTime);
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //获取推送过来的目标界面标记（否则抛错误）
        if (intent != null) {
            String mipushtag = intent.getStringExtra("mipushtag");
            DebugLog.d(TAG, "主界面接收到的小米推送切换标记:" + mipushtag);
            // A push target opens only when getHomeShare() is true; in both branches the method
            // returns without reading "rbid" and without calling super.onNewIntent.
            if ("3".equals(mipushtag)) {//切换至论坛界面，当前小区id必须存在（否则切换页面失败）
                if (MainPersenter.getInstance().getHomeShare()) {//前提是当前小区id必须存在
                    MainPersenter.getInstance().beaginBBS();
                    return;
                } else {
                    DebugLog.d(TAG, "主界面接收到小米推送，目标是小区公告，因没有用户的小区信息，切换页面失败");
                    return;
                }

            } else if ("5".equals(mipushtag)) {//切换至商城界面
                if (MainPersenter.getInstance().getHomeShare()) {//前提是当前小区id必须存在
                    // The tab is switched through the presenter's own mainActivity reference
                    // rather than this.
                    MainPersenter.getInstance().mainActivity.checkButtomTab(R.id.rb_main_shop);
                    return;
                } else {
                    DebugLog.d(TAG, "主界面接收到小米推送，目标是小区商城，因没有用户的小区信息，切换页面失败");
                    return;
                }

            }
        }

        if (intent != null) {
            // "rbid" 3 selects the order tab and 1 the shop tab; 0 (the default) or other values
            // change nothing.
            int i = intent.getIntExtra("rbid", 0);
            if (i == 3) {
                checkButtomTab(R.id.rb_main_order);
            } else if (i == 1) {
                checkButtomTab(R.id.rb_main_shop);
            }
        }
        // setIntent is never called, so getIntent() still returns the intent that first launched
        // the activity.
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // These lifecycle overrides only log the transition after the superclass call.
        super.onResume();
        DebugLog.d(TAG, "onResume.....");
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.d(TAG, "onPause.....");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.d(TAG, "onStop.....");
    }

    /**
     * 获取权限回调
     * 定位回调（重新定位）
     * 微信登陆权限回调处理。
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionTag_location://定位
                // Only the first result is checked; an empty result array, as from a cancelled
                // request, counts as a denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugLog.d(TAG, "再次定位申请成功");
                    //定位权限回调处理
                    if (this != null && MainPersenter.getInstance() != null && MainPersenter.getInstance().cityListFragment != null) {
                        ((CityListFragment) (MainPersenter.getInstance().cityListFragment)).againLocation();
                    }
                } else {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "您已拒绝权限，将会影响程序功能运行", Toast.LENGTH_SHORT).show();
                }
                break;
            case permissionTag_weixin://微信
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugLog.d(TAG, "微信登录权限申请成功");
                    //微信权限回调处理
                    if (this != null && MainPersenter.getInstance() != null && MainPersenter.getInstance().myFragment != null) {
                        ((MyFragment) (MainPersenter.getInstance().myFragment)).weiXinRegist();
                    }
                } else {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "您已拒绝权限，将会影响程序功能运行", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
