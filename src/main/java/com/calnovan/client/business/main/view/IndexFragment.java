/*
 * Drives the app's home screen for the chosen community. It shows service shortcuts, an ad
 * carousel that moves on by itself, renovation pictures, a best-goods strip, one nearby merchant
 * with its goods, and a long banner. The presenter is created in onCreateView and loads the data
 * on pull-to-refresh and each time the fragment is shown again. It answers through the IndexView
 * setters, most of which hide their section on null or empty input. setServiceData stores flags
 * and a global phone number that onClick reads later. A Handler message loop pages the ads every
 * two seconds; setADData starts it and onDestroyView stops it, while EventBus delivers community
 * changes that retitle the screen.
 */
package com.calnovan.client.business.main.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.goods.view.GoodsDetailActivity;
import com.calnovan.client.business.guard.view.GuardIndexActivity;
import com.calnovan.client.business.guard.view.NoAttestationActivity;
import com.calnovan.client.business.main.JumpLink;
import com.calnovan.client.business.main.adapter.BestGoodsAdapter;
import com.calnovan.client.business.main.adapter.IndexBestGoodsAdapter;
import com.calnovan.client.business.main.adapter.IndexViewPagerAdater;
import com.calnovan.client.business.main.bean.CityInfo;
import com.calnovan.client.business.main.bean.GetAuthorization;
import com.calnovan.client.business.main.bean.IndexBean;
import com.calnovan.client.business.main.model.MainUtils;
import com.calnovan.client.business.main.presenter.IIndexDataPresenter;
import com.calnovan.client.business.main.presenter.IIndexDataPresenterImpl;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.shop.view.ShopIndexActivity;
import com.calnovan.client.common.global.BrowserConstants;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.StatisticsClick;
import com.calnovan.client.common.widget.CommunityDecorateView;
import com.calnovan.client.common.widget.RefreshableView;
import com.calnovan.client.framework.browser.Browser;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.LoadImageUtils;
import com.calnovan.client.framework.util.SharedUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;

public class IndexFragment extends Fragment implements IndexView, View.OnClickListener {

    private View renovationIndexView;               //小区装修布局
    private RecyclerView bestGoodsRecyclerView;
    private View bestGoodsLayout;                   //最佳商品布局
    private View nearShopLayout;                    //周边商家布局
    private TextView nearShopTitleTextView;         //周边商家名称
    private RatingBar nearShopRatingBar;            //周边商家星星
    private View nearShopTitleView;                 //周边商家跳转布局
    private RecyclerView nearShopRecylerView;       //周边商家商品
    private ImageView shopTagOneImageView;          //周边商家标签1 图片
    private ImageView shopTagTwoImageView;          //周边商家标签2 图片
    private TextView monthOrderTextView;            //周边商家月销量
    private ImageView nearShopImageView;            //周边商家图片
    /**
     * Replaced by a new adapter on each setGoodsData call that has enough goods.
     */
    private BestGoodsAdapter bestGoodsAdapter;

    private CommunityDecorateView communityDecorateView;//小区装修组件

    private ViewPager indexAdViewPager;
    private CircleIndicator indexAdCircleIndicator;

    private View openDoorView;                      //开门禁布局

    private View noticeView;                        //消息布局

    private View repairView;                        //报修布局

    private View tenementView;                        //物业布局

    private View payView;                           //缴费布局

    private TextView tv_homeName;                      //小区名称

    private ImageView cooperationImageView;             //长条形广告

    private RefreshableView refreshableView;

    private View view_red_point;

    private CityInfo.DataEntity.City.Home home;

    private static final String TAG = "ehome" + IndexFragment.class.getSimpleName();

    private IIndexDataPresenter iIndexDataPresenter;

    private List<IndexBean.DataEntity.GoodsEntity> bestGoodsList = new ArrayList<>();

    /**
     * Set to true only when setServiceData meets service id 5 (isOpenDoor) or 4 (isRepair).
     * setServiceData clears them before reading a non-empty list. They decide whether the door and repair
     * clicks act or show the "not opened" dialog.
     */
    private boolean isOpenDoor = false;
    private boolean isRepair = false;
    /**
     * Milliseconds between carousel pages, and also the wait before the first step after
     * setADData.
     */
    private static final int PHOTOCHANGETIME = 2000;
    /**
     * Message code of the carousel step; it is removed before each restart in setADData and in
     * onDestroyView.
     */
    private final int AUTOMSG = 1;
    /**
     * Copy of the ads now in the pager; its size tells the carousel when to wrap back to page 0.
     */
    private List<IndexBean.DataEntity.AdEntity> imageList = new ArrayList<>();

    /**
     * Next page the carousel will select; setADData resets it to 0 whenever it restarts the loop.
     */
    private int index;

    // 广告轮播：定时切换到下一页
    private Handler mHandler = new Handler() {
        // Each AUTOMSG selects page index, moves index on and queues the next step, so the loop
        // runs until its message is removed. With three ads the steps select pages 0, 1 and 2.
        // After page 2, index becomes 3, which equals the size, so it resets to 0. The first step
        // selects page 0 again, so page 1 appears about four seconds after setADData.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AUTOMSG:
                    indexAdViewPager.setCurrentItem(index);
                    index++;
                    mHandler.sendEmptyMessageDelayed(AUTOMSG, PHOTOCHANGETIME);
                    if (imageList != null) {
                        if (!imageList.isEmpty()) {
                            if (index == imageList.size()) {
                                index = 0;
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent receives community changes for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        // Views are bound in init before the presenter exists. The refresh listener set there only
        // reads iIndexDataPresenter when a refresh happens, which is after this assignment.
        init(view);
        iIndexDataPresenter = new IIndexDataPresenterImpl(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending carousel step, so the loop stops touching the ViewPager of a view
        // being torn down; setADData starts it again.
        mHandler.removeMessages(AUTOMSG);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init(View view) {

        view_red_point = view.findViewById(R.id.view_red_point);

        shopTagOneImageView = (ImageView) view.findViewById(R.id.iv_shop_tag_one);
        shopTagTwoImageView = (ImageView) view.findViewById(R.id.iv_shop_tag_two);

        openDoorView = view.findViewById(R.id.ll_index_open_door);
        // The open-door, notice, repair and property views all send their clicks to this
        // fragment's onClick switch.
        openDoorView.setOnClickListener(this);

        noticeView = view.findViewById(R.id.ll_index_notice);
        noticeView.setOnClickListener(this);

        payView = view.findViewById(R.id.ll_index_pay);

        repairView = view.findViewById(R.id.ll_index_repair);
        repairView.setOnClickListener(this);

        tenementView = view.findViewById(R.id.ll_index_tenement);
        tenementView.setOnClickListener(this);

        indexAdViewPager = (ViewPager) view.findViewById(R.id.vp_index);
        indexAdCircleIndicator = (CircleIndicator) view.findViewById(R.id.ci_index);

        cooperationImageView = (ImageView) view.findViewById(R.id.iv_cooperation);

        communityDecorateView = (CommunityDecorateView) view.findViewById(R.id.cd_decorate);

        renovationIndexView = view.findViewById(R.id.rv_renovation_index);

        bestGoodsLayout = view.findViewById(R.id.ll_best_goods);

        nearShopLayout = view.findViewById(R.id.ll_near_shop);

        nearShopTitleTextView = (TextView) view.findViewById(R.id.tv_near_shop_title_txt);

        nearShopRatingBar = (RatingBar) view.findViewById(R.id.rb_near_shop_score);

        nearShopTitleView = view.findViewById(R.id.rl_near_shop);

        monthOrderTextView = (TextView) view.findViewById(R.id.tv_month_order);
        nearShopImageView = (ImageView) view.findViewById(R.id.riv_near_shop);

        // The best-goods strip scrolls horizontally, while the nearby shop's goods use a
        // three-column vertical grid.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        tv_homeName = (TextView) view.findViewById(R.id.tv_community_title);
        bestGoodsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_best_goods);
        bestGoodsRecyclerView.setLayoutManager(linearLayoutManager);
        // Both lists are made non-focusable, so they do not take focus from the layout around
        // them.
        bestGoodsRecyclerView.setFocusableInTouchMode(false);
        bestGoodsRecyclerView.setFocusable(false);

        GridLayoutManager linearLayoutManager1 = new GridLayoutManager(getActivity(), 3);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);


        nearShopRecylerView = (RecyclerView) view.findViewById(R.id.rv_near_shop);
        nearShopRecylerView.setLayoutManager(linearLayoutManager1);
        nearShopRecylerView.setFocusableInTouchMode(false);
        nearShopRecylerView.setFocusable(false);

        tv_homeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the global Constants.home, not the home field set by setHomeName. When
                // there is no home or no matching city, the click only logs.
                if (Constants.home == null) {
                    DebugLog.d(TAG, "点击小区名称启动小区列表出错，home为null");
                } else {
                    CityInfo.DataEntity.City tem_city = MainUtils.getCityByHome(Constants.home);
                    if (tem_city == null) {
                        DebugLog.d(TAG, "根据home查询city返回值为null");
                    } else {
                        DebugLog.d(TAG, "根据home查询city返回值:" + tem_city.toString());
                        // MainPersenter handles the city; this fragment only supplies the city
                        // found from the current home.
                        MainPersenter.getInstance().indexFragmentClick(tem_city);
                    }
                }
            }
        });

        refreshableView = (RefreshableView) view.findViewById(R.id.refresh_root);
        // Pull-to-refresh reloads all index data; showFailMsg and loadSuccess both close the
        // refresh indicator.
        refreshableView.setRefreshListener(new RefreshableView.RefreshListener() {
            @Override
            public void onRefresh(RefreshableView view) {
                iIndexDataPresenter.loadIndexData();
            }
        });

    }

    /**
     * EventBus hands any posted Home to this method by its onEvent naming convention; a null Home
     * is logged and ignored.
     */
    public void onEvent(CityInfo.DataEntity.City.Home home) {
        if (home != null) {
            setHomeName(home);
        } else {
            DebugLog.d(TAG, "method: onEvent(),接收到的home参数为null");
        }
    }

    /**
     * 设置当前小区名称
     */
    public void setHomeName(CityInfo.DataEntity.City.Home home) {
        // Writes to tv_homeName, so it needs the view that onCreateView binds.
        this.home = home;
        tv_homeName.setText(home.getName());
    }

    @Override
    public void setServiceData(List<IndexBean.DataEntity.ServiceEntity> list) {
        // Null or empty input returns before the flags are cleared, so the earlier flags, phone
        // number and red dot stay as they were.
        if (list == null || list.isEmpty()) return;
        isOpenDoor = false;
        isRepair = false;
        for (IndexBean.DataEntity.ServiceEntity servicesEntity : list) {
            // Ids other than 2, 4, 5 and 99 change nothing.
            String id = servicesEntity.getServiceId();//1-门禁 2－通知 3－缴费 4－报修 5 开门 99-物业
            if ("3".equals(id)) {
                // 缴费不做处理
            } else if ("99".equals(id)) {
                // Stored globally for the property dialog in onClick; if several id-99 entries
                // arrive, the last one wins.
                Constants.tenementTel = servicesEntity.getTargetParam();
            } else if ("4".equals(id)) {
                isRepair = true;
            } else if ("5".equals(id)) {
                isOpenDoor = true;
            } else if ("2".equals(id)) {
                // The notice count is parsed as an int. A positive number shows the red dot: "3"
                // shows it, and "0" leaves it as it is. Only the notice click hides it again.
                String targetParam = servicesEntity.getTargetParam();
                if (!TextUtils.isEmpty(targetParam)) {
                    int i = Integer.parseInt(targetParam);
                    if (i > 0) {
                        if (view_red_point != null) {
                            view_red_point.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setADData(final List<IndexBean.DataEntity.AdEntity> adEntityList) {
        // With no ads, both the pager and its indicator are hidden.
        if (adEntityList == null || adEntityList.isEmpty()) {

            indexAdViewPager.setVisibility(View.GONE);
            if (indexAdCircleIndicator != null) {
                indexAdCircleIndicator.setVisibility(View.GONE);
            }
        } else {
            List<IndexBean.DataEntity.AdEntity> adEntities = adEntityList;
            // A list longer than five is cut to its leading entries; subList gives a view of the
            // original list, not a copy.
            if (adEntities.size() > 5) {
                adEntities = adEntities.subList(0, 4);
            }
            // On every non-empty call the pager gets a new adapter built from this list.
            indexAdViewPager.removeAllViews();
            indexAdViewPager.setVisibility(View.VISIBLE);
            IndexViewPagerAdater indexViewPagerAdater = new IndexViewPagerAdater(getActivity(), adEntities);
            indexViewPagerAdater.setItems(adEntities);
            indexAdViewPager.setAdapter(indexViewPagerAdater);
            if (indexAdCircleIndicator != null) {
                indexAdCircleIndicator.setViewPager(indexAdViewPager);
            }
            // The indicator is made visible only when there are two or more ads.
            if (adEntities.size() > 1) {
                if (indexAdCircleIndicator != null) {
                    indexAdCircleIndicator.setVisibility(View.VISIBLE);
                }
            }
            // The ads are copied into imageList so the carousel wraps at their count. Any pending
            // step is removed before restarting at page 0, so repeated loads never run two loops
            // at once.
            if (imageList != null) {
                imageList.clear();
                imageList.addAll(adEntities);
                mHandler.removeMessages(AUTOMSG);

                index = 0;
                mHandler.sendEmptyMessageDelayed(AUTOMSG, PHOTOCHANGETIME);
            }
            indexViewPagerAdater.setListener(new IndexViewPagerAdater.OnPagerItemClickListener() {
                @Override
                public void onPagerItenClick(int position, View view) {
                    // position indexes the untrimmed list. The trimmed list is its leading part,
                    // so the same ad is found. The click opens the ad's link and records statistic
                    // 102 with the ad id.
                    IndexBean.DataEntity.AdEntity adEntity = adEntityList.get(position);
                    if (adEntity != null) {
                        JumpLink.jump(getActivity(), adEntity.getJumpType(), adEntity.getJumpUrl());
                        StatisticsClick.click("1", "102", adEntity.getAdId(), "");
                    }
                }
            });

        }
    }


    @Override
    public void setRenovationData(List<IndexBean.DataEntity.RenovationEntity> list) {
        // Empty data hides the renovation section. Otherwise the old images are cleared, and then
        // each entity's sign-up pictures are added in list order.
        if (list == null || list.isEmpty()) {
            renovationIndexView.setVisibility(View.GONE);
        } else {
            renovationIndexView.setVisibility(View.VISIBLE);
            communityDecorateView.clearImages();
            for (IndexBean.DataEntity.RenovationEntity renovationEntity : list) {
                try {
                    communityDecorateView.setImage(renovationEntity.getSignUpPics());
                } catch (JSONException e) {
                    DebugLog.i(TAG, e.toString());
                }
            }
        }
    }

    @Override
    public void setGoodsData(final List<IndexBean.DataEntity.GoodsEntity> list) {
        // The section needs at least three goods: two goods hide it, three show it.
        if (list == null || list.size() < 3) {
            bestGoodsLayout.setVisibility(View.GONE);
        } else {
            bestGoodsRecyclerView.removeAllViews();
            bestGoodsLayout.setVisibility(View.VISIBLE);
            // A new adapter on each call replaces the previous one and its data instead of adding
            // to them.
            bestGoodsAdapter = new BestGoodsAdapter();
            bestGoodsAdapter.append(list);
            bestGoodsRecyclerView.setAdapter(bestGoodsAdapter);
            bestGoodsAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    DebugLog.i(TAG, "view:" + view + "   postion:" + postion);
                    // The click reads the list captured by this call. It opens goods detail with
                    // the goods id under "goodsid" and records statistic 103.
                    if (!list.isEmpty()) {
                        String goodsid = list.get(postion).getGoodsId();
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent.putExtra("goodsid", goodsid);
                        startActivity(intent);

                        StatisticsClick.click("1", "103", goodsid, "");
                    }
                }
            });
        }
    }

    @Override
    public void setPerimeterData(final List<IndexBean.DataEntity.PerimeterEntity> list) {
        // Only the first merchant is shown; any further entries are ignored.
        if (list == null || list.isEmpty()) {
            nearShopLayout.setVisibility(View.GONE);
        } else {
            final IndexBean.DataEntity.PerimeterEntity perimeterEntity = list.get(0);
            // A null first merchant hides only its title row; nearShopLayout keeps whatever
            // visibility it had before.
            if (perimeterEntity == null) {
                nearShopTitleView.setVisibility(View.GONE);
            } else {
                nearShopLayout.setVisibility(View.VISIBLE);
                nearShopTitleView.setVisibility(View.VISIBLE);
                nearShopTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShopIndexActivity.class);
                        intent.putExtra("merchantId", perimeterEntity.getMerchantId());
                        startActivity(intent);
                    }
                });
                nearShopTitleTextView.setText(perimeterEntity.getMerchantName());
                String commentScore = perimeterEntity.getCommentScore();
                // The shop image is always the bundled drawable; no picture is loaded from the
                // merchant data.
                nearShopImageView.setImageResource(R.drawable.ehome_orderitem_image1);

                // An empty score leaves the rating bar as it was. Otherwise the text is parsed as
                // a float, so "4.5" sets a rating of 4.5.
                if (!TextUtils.isEmpty(commentScore)) {
                    float f = Float.parseFloat(commentScore);
                    nearShopRatingBar.setRating(f);
                }

                ArrayList<String> tags = perimeterEntity.getTagIds();
                // At most two tags are shown, each turned into an icon by setTagRes; any later
                // tags are ignored.
                if (tags != null && !tags.isEmpty()) {
                    if (tags.size() > 0) {
                        shopTagOneImageView.setImageResource(setTagRes(tags.get(0)));
                    }
                    if (tags.size() > 1) {
                        shopTagTwoImageView.setImageResource(setTagRes(tags.get(1)));
                    }
                }
                // Shows, for example, 月售12单 for a monthly order count of 12.
                monthOrderTextView.setText("月售" + perimeterEntity.getMonthOrderNum() + "单");
                final List<IndexBean.DataEntity.GoodsEntity> goodsList = perimeterEntity.getGoods();
                // Old rows are removed first; a null goods list sets no new adapter.
                nearShopRecylerView.removeAllViews();
                if (goodsList != null) {
                    IndexBestGoodsAdapter bestGoodsAdapter = new IndexBestGoodsAdapter();
                    bestGoodsAdapter.replace(goodsList);
                    bestGoodsAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int postion) {
                            DebugLog.i(TAG, "view:" + view + "   postion:" + postion);
                            if (!list.isEmpty()) {
                                // The goods id is read by position through list.get(0).getGoods().
                                // Goods detail then opens, and statistic 104 is recorded with the
                                // merchant id and the goods id.
                                String goodsid = list.get(0).getGoods().get(postion).getGoodsId();
                                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                                intent.putExtra("goodsid", goodsid);
                                startActivity(intent);
                                StatisticsClick.click("1", "104", perimeterEntity.getMerchantId(), goodsid);
                            }
                        }
                    });
                    nearShopRecylerView.setAdapter(bestGoodsAdapter);
                }
            }
        }
    }

    /**
     * Maps tag ids "1" to "4" to their icons; any other id, null included, returns 0.
     */
    private int setTagRes(String i) {
        if ("1".equals(i)) {
            return R.drawable.image_brand;
        } else if ("2".equals(i)) {
            return R.drawable.image_fast_send;
        } else if ("3".equals(i)) {
            return R.drawable.image_feature;
        } else if ("4".equals(i)) {
            return R.drawable.image_relieved;
        }
        return 0;
    }

    @Override
    public void showFailMsg(String code, String msg) {
        // A failed load only ends the pull-to-refresh; code and msg are not shown.
        refreshableView.finishRefresh();
    }

    @Override
    public void authorization(GetAuthorization.DataEntity data) {
        // onClick disables the door view before asking for authorization, and it is enabled again
        // here first, even when data is null, so the next tap works.
        openDoorView.setClickable(true);
        if (data != null) {
            String authenticationState = data.getAuthenticationState();
            // State "1" saves the whole response as JSON under "device_info" in shared preferences
            // and opens the guard screen with the keys. State "2" opens the not-verified screen.
            // Any other state does nothing.
            if ("1".equals(authenticationState)) {
                SharedUtils.put(getActivity(), "device_info", GsonUtil.toGson(data));
                Intent intent = new Intent(getActivity(), GuardIndexActivity.class);
                intent.putParcelableArrayListExtra("keys", data.getKeys());
                startActivity(intent);
            } else if ("2".equals(authenticationState)) {
                startActivity(new Intent(getActivity(), NoAttestationActivity.class));
            }
        }
    }

    @Override
    public void setCooperation(final IndexBean.DataEntity.Cooperation cooperation) {
        if (cooperation != null) {
            final String id = cooperation.getId();
            // An empty id hides the banner. A non-empty id shows the banner and loads the picture.
            if (TextUtils.isEmpty(id)) {
                cooperationImageView.setVisibility(View.GONE);
            } else {
                cooperationImageView.setVisibility(View.VISIBLE);
                String picUrl = cooperation.getPicUrl();

                LoadImageUtils.getInstance().disPlayImage(getContext(), picUrl, cooperationImageView);

                final String jumpUrl = cooperation.getJumpUrl();
                cooperationImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps with type "-1" and the banner URL, then records statistic 105 with
                        // the cooperation id.
                        JumpLink.jump(getActivity(), "-1", jumpUrl);
                        StatisticsClick.click("1", "105", id, "");
                    }
                });
            }
        } else {
            // A null cooperation hides the banner, just as an empty id does.
            cooperationImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadSuccess() {
        // A successful load also ends the pull-to-refresh.
        refreshableView.finishRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on show and hide transactions. Each time the fragment is shown again, it becomes
        // MainPersenter's current fragment and reloads all its sections.
        if (!hidden) {
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().indexFragment, true);
            iIndexDataPresenter.loadIndexData();
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_index_notice:
                // INVISIBLE hides the notice dot but keeps its layout space. The dot comes back
                // only when setServiceData sees a positive notice count.
                MainPersenter.getInstance().indexNoticeClick();
                if (view_red_point != null) {
                    view_red_point.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.ll_index_open_door:
                if (isOpenDoor) {
                    // Taps stay blocked until authorization enables the view again, so repeated
                    // taps do not send more authorization requests.
                    openDoorView.setClickable(false);
                    iIndexDataPresenter.getAuthorization();
                } else {
                    // Without service 5, a dismissible dialog says that door access is not open
                    // for this community.
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog
                            .setContentText("该小区暂未开通门禁")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
            case R.id.ll_index_repair:
                if (isRepair) {
                    // Opens the repair page in the in-app browser and records statistic 101.
                    Browser.startBrowserActivity(getActivity(), "维修", BrowserConstants.fixIndexUrl());
                    StatisticsClick.click("1", "101", "", "");
                } else {
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog
                            .setContentText("该小区暂未开通维修")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
            case R.id.ll_index_tenement:
                // Shows the number stored from service 99. Confirming places the call at once with
                // ACTION_CALL, which Android allows only when the app holds the CALL_PHONE
                // permission.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitleText("联系物业")
                        .setCancelText("取消")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .setContentText("拨打电话:" + Constants.tenementTel)
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constants.tenementTel));
                                startActivity(intent);
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }

    }

}
