/*
 * Shows the details of one investment product that arrives in the launching Intent under "data".
 * It fills the header text views and builds a five-page ViewPager. A RadioGroup and a sliding
 * cursor image stay in step with that pager. After that it posts two requests, for bid figures and
 * the investors list. Clicking one of three items posts a request for a contract text. Every
 * request carries an int tag, and onSuccess switches on that tag to decide which views or which
 * new screen get the result. The investments field is set in setupData, and the click handlers and
 * testData read it, so they assume setupData has already run.
 */
package com.calnovan.client.view.p2p;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.p2p.P2pInvestorsBean;
import com.calnovan.client.bean.p2p.P2pUserBean;
import com.calnovan.client.bean.p2p.contract;
import com.calnovan.client.bean.p2p.header;
import com.calnovan.client.bean.p2p.investments;
import com.calnovan.client.view.p2p.fragment.P2pItemAccountHistFgmt;
import com.calnovan.client.view.p2p.fragment.P2pItemDangerFgmt;
import com.calnovan.client.view.p2p.fragment.P2pItemInfoFgmt;
import com.calnovan.client.view.p2p.fragment.P2pItemKeepFgmt;
import com.calnovan.client.view.p2p.fragment.P2pItemPlantFgmt;

import java.util.ArrayList;

import unnamed.ApiRequestType;
import unnamed.DensityUtil;

public class P2pItemDTLAct2 extends NetWorkActivity {

    @ViewInject(R.id.cursor)
    ImageView cursor;// 动画图片
    /**
     * Read from the decoded cursor drawable in InitImageView; the listener's page step is derived
     * from it.
     */
    int bmpW;// 图片宽度
    /**
     * Page the cursor was last moved to; onPageSelected animates from this index to the new one
     * and then overwrites it.
     */
    int currIndex;// 当前页卡编号
    float offset;// 偏移量
    /**
     * Pages in order of their pager index 0 to 4; the radio buttons ipd_rb_01 to ipd_rb_05 map
     * onto the same indexes.
     */
    ArrayList<Fragment> fragmentList; //fragment容器

    @ViewInject(R.id.group)
    private RadioGroup group;

    @ViewInject(R.id.vPager)
    public static ViewPager mPager;

    private investments investments;
    @ViewInject(R.id.p2p_main_lv_item_tv_name)
    private TextView p2p_main_lv_item_tv_name;

    @ViewInject(R.id.p2p_main_lv_item_tv_code)
    private TextView p2p_main_lv_item_tv_code;

    @ViewInject(R.id.p2p_main_lv_item_tv_point)
    private TextView p2p_main_lv_item_tv_point;

    @ViewInject(R.id.p2p_main_lv_item_tv_time)
    private TextView p2p_main_lv_item_tv_time;

    @ViewInject(R.id.p2p_main_lv_item_tv_t2)
    private TextView p2p_main_lv_item_tv_t2;

    @ViewInject(R.id.p2p_main_lv_item_tv_account)
    private TextView p2p_main_lv_item_tv_account;

    @ViewInject(R.id.p2p_main_lv_item_tv_account_has)
    private TextView p2p_main_lv_item_tv_account_has;

    @ViewInject(R.id.p2p_main_lv_item_tv_account_plan)
    private TextView p2p_main_lv_item_tv_account_plan;

    @ViewInject(R.id.p2p_main_lv_item_tv_account_time)
    private TextView p2p_main_lv_item_tv_account_time;



    /**
     * Request tags passed to sendConnectionPOST and matched again in onSuccess; each network call
     * needs a distinct value here.
     */
    private static final int INFO = 10;
    private static final int List = 11;
    private static final int TEXT1 = 12;
    private static final int TEXT2 = 13;
    private static final int TEXT3 = 14;
    /**
     * Public static text slots; setupData first gives them fixed labels and then overwrites them
     * with fields of the incoming investments.
     */
    public static String tv_info;
    public static String tv_danger;
    public static String tv_keep;
    public static String tv_plan;
    public static int type = 2;

    /**
     * Kept apart from fragmentList so the investors response can be handed straight to this page.
     */
    private P2pItemAccountHistFgmt fgmt;



    @Override
    protected int setView() {
        return R.layout.activity_p2p_item_dtl2;
    }


    @Override
    protected void onFailure(String result, int where) {

    }

    @OnClick(R.id.p2p_item_01)
    public void showLoanContract(View v) {
        // The three contract handlers differ only in header name, request type and tag; the tag
        // chooses the title and the getter used when the reply arrives.
        header header = new header("product.loanContract");
        P2pUserBean bean = new P2pUserBean();
        bean.setProductId(investments.getProductId());
        sendConnectionPOST(ApiRequestType.LOAN_CONTRACT, bean, header, TEXT1, false, com.calnovan.client.bean.p2p.contract.class);
    }
    @OnClick(R.id.p2p_item_02)
    public void showServiceAgreement(View v) {
        header header = new header("product.serviceAgreement");
        P2pUserBean bean = new P2pUserBean();
        bean.setProductId(investments.getProductId());
        sendConnectionPOST(ApiRequestType.SERVICE_AGREEMENT, bean, header, TEXT2, false, com.calnovan.client.bean.p2p.contract.class);
    }
    @OnClick(R.id.p2p_item_03)
    public void showGuaranteeContract(View v) {
        header header = new header("product.guaranteeContract");
        P2pUserBean bean = new P2pUserBean();
        bean.setProductId(investments.getProductId());
        sendConnectionPOST(ApiRequestType.GUARANTEE_CONTRACT, bean, header, TEXT3, false, com.calnovan.client.bean.p2p.contract.class);
    }

    @Override
    protected void setupData() {
        //标题设置
        setGLeft(true, R.drawable.return_selector);
        setGCenter(true, "产品详情");

        // Tapping a radio button moves the pager to the matching page. The pager listener checks
        // the button back, so both stay in step whichever one the user touches.
        group = (RadioGroup) findViewById(R.id.group);
        group.check(R.id.ipd_rb_01);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                switch (arg1) {
                    case R.id.ipd_rb_01:
                        mPager.setCurrentItem(0);
                        break;
                    case R.id.ipd_rb_02:
                        mPager.setCurrentItem(1);
                        break;
                    case R.id.ipd_rb_03:
                        mPager.setCurrentItem(2);
                        break;
                    case R.id.ipd_rb_04:
                        mPager.setCurrentItem(3);
                        break;
                    case R.id.ipd_rb_05:
                        mPager.setCurrentItem(4);
                        break;
                    default:
                        break;
                }
            }
        });
        // InitImageView must run first: the page listener created inside InitViewPager computes
        // its step from offset and bmpW when it is constructed.
        InitImageView();
        InitViewPager();
        //数据集初始化
        tv_info = "产品描述";
        tv_danger = "风险担保";
        tv_keep = "担保信息";
        tv_plan = "回款计划";
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPager.getLayoutParams();
        // The height is the value dp2px returns for 20f, multiplied by 30.
        layoutParams.height = DensityUtil.dp2px(mContext, 20f) * 30;//初始化Pager高度
        // If no "data" extra was passed, investments is null and the next line throws.
        investments = (investments) getIntent().getSerializableExtra("data");
        tv_info = investments.getDescription();
        tv_danger = investments.getGuaranteeInfo();
        tv_keep = investments.getRiskMeasures();
        tv_plan = investments.getProductId();

        p2p_main_lv_item_tv_name.setText(investments.getName());
        p2p_main_lv_item_tv_code.setText(investments.getProductId());
        p2p_main_lv_item_tv_point.setText(investments.getRate()+"%");
        p2p_main_lv_item_tv_time.setText(investments.getPeriod()+"个月");
        p2p_main_lv_item_tv_t2.setText(investments.getT2());

        // Must run after investments is assigned, because both request bodies read its product id.
        testData();

    }

    /**
     * Posts the bid-info request under INFO and the investors request under List. Each reply is
     * routed by its tag, so the order in which they come back does not matter.
     */
    private void testData() {
        header header = new header("user.bidInfo");
        P2pUserBean body = new P2pUserBean();
        body.setProductId(investments.getProductId());
        sendConnectionPOST(ApiRequestType.BID_INFO, body, header, INFO, false, com.calnovan.client.bean.p2p.investments.class);

        header header1 = new header("product.investors");
        P2pUserBean body1 = new P2pUserBean();
        body1.setProductId(investments.getProductId());
        sendConnectionPOST(ApiRequestType.INVESTORS, body1, header1, List, false, P2pInvestorsBean.class);
    }

    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        fragmentList = new ArrayList<>();
        fragmentList.add(new P2pItemPlantFgmt());
        fragmentList.add(new P2pItemInfoFgmt());
        fragmentList.add(new P2pItemKeepFgmt());
        fragmentList.add(new P2pItemDangerFgmt());
        // This page receives the investor records in onSuccess through the fgmt field.
        fgmt = new P2pItemAccountHistFgmt(this);
        fragmentList.add(fgmt);
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.p2p_tab_cursor).getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor within one fifth of the screen, using integer division for the width.
        // Example: screenW 1080 and bmpW 100 give 1080/5 = 216, then (216 - 100) / 2 = 58, minus 3
        // = 55.
        offset = (screenW / 5 - bmpW) / 2 - 3;
        Matrix matrix = new Matrix();
        // The starting translation sits 30 pixels left of offset; with the example above it moves
        // the image 25 pixels right.
        matrix.postTranslate(offset - 30, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        /**
         * Distance the cursor travels per page, fixed when the listener is created. Example:
         * offset 55 and bmpW 100 give 210 pixels per page.
         */
        float one = offset * 2 + bmpW;// 相邻页卡间偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The animation is built from the old currIndex before it is overwritten. Example:
            // going from page 0 to page 2 with a step of 210 slides from x = 0 to x = 420.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
            currIndex = arg0;
            // Without fill-after the cursor would jump back to its start once the 300 ms animation
            // ended.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);

            // Syncs the radio group when the page changes by swiping, which the radio listener
            // alone would not catch.
            switch (arg0) {
                case 0:
                    group.check(R.id.ipd_rb_01);
                    break;
                case 1:
                    group.check(R.id.ipd_rb_02);
                    break;
                case 2:
                    group.check(R.id.ipd_rb_03);
                    break;
                case 3:
                    group.check(R.id.ipd_rb_04);
                    break;
                case 4:
                    group.check(R.id.ipd_rb_05);
                    break;
                default:
                    break;
            }
        }

    }



    public class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> mfragmentList;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fm,
                              ArrayList<Fragment> fragmentList) {
            super(fm);
            this.mfragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instance stored in the list for that position, rather than
            // creating a new one on each call.
            Fragment fragment = mfragmentList.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            // Five with the list built in InitViewPager.
            return mfragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }
    }



    @Override
    protected <T> void onSuccess(String result, int where, T ret) {
        // Each case casts ret to the bean class passed with the matching request.
        switch (where){
            case List:
                P2pInvestorsBean P2pInvestors = (P2pInvestorsBean) ret;
                if(P2pInvestors != null){
                    fgmt.setList(P2pInvestors.getRecords());
                }
                break;
            case INFO:
                investments bean = (investments) ret;
                // Unlike the other cases, this one has no null check before reading the bid
                // figures.
                p2p_main_lv_item_tv_account.setText(bean.getInvestAmount());
                p2p_main_lv_item_tv_account_has.setText(bean.getAlreadyReturn());
                p2p_main_lv_item_tv_account_plan.setText(bean.getExpectedReturn());
                p2p_main_lv_item_tv_account_time.setText(bean.getValueDate());
                break;
            case TEXT1:
                // A null reply opens nothing; otherwise the text screen receives a title under
                // "name" and the contract body under "data".
                contract contract = (com.calnovan.client.bean.p2p.contract) ret;
                if(contract != null){
                    Intent intent = new Intent(mContext,P2pTextAct.class);
                    intent.putExtra("name","借款合同");
                    intent.putExtra("data",contract.getContract());
                    startActivity(intent);
                }
                break;
            case TEXT2:
                contract contract1 = (com.calnovan.client.bean.p2p.contract) ret;
                if(contract1 != null){
                    Intent intent = new Intent(mContext,P2pTextAct.class);
                    intent.putExtra("name","出借人服务协议");
                    // The service agreement reads getAgreement, while the loan and guarantee cases
                    // both read getContract.
                    intent.putExtra("data",contract1.getAgreement());
                    startActivity(intent);
                }
                break;
            case TEXT3:
                contract contract2 = (com.calnovan.client.bean.p2p.contract) ret;
                if(contract2 != null){
                    Intent intent = new Intent(mContext,P2pTextAct.class);
                    intent.putExtra("name","保证合同");
                    intent.putExtra("data",contract2.getContract());
                    startActivity(intent);
                }
                break;
        }

    }



}
