/*
 * Shows the shop home screen: a pull-to-refresh list of shop categories whose header holds an
 * auto-scrolling ad pager, a horizontal row of featured goods and a horizontal row of featured
 * merchants. init builds all views, and then onCreateView creates an IShopIndexDataPresenterImpl
 * that fills them back through the ShopIndexView callbacks. Each callback shows or hides its own
 * section depending on how many items arrive. Data is requested on pull-to-refresh and each time
 * the fragment is un-hidden. The ad pager is advanced by mHandler, which reposts itself every
 * PHOTOCHANGETIME milliseconds until onDestroyView clears its queue, while taps open goods,
 * merchant, cart, search or call screens and report a click statistic.
 */
package com.calnovan.client.business.main.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.goods.view.GoodsDetailActivity;
import com.calnovan.client.business.goods.view.SearchGoodsActivity;
import com.calnovan.client.business.goods.view.ShoppingCartActivity;
import com.calnovan.client.business.main.JumpLink;
import com.calnovan.client.business.main.adapter.BestGoodsAdapter;
import com.calnovan.client.business.main.adapter.BestShopAdapter;
import com.calnovan.client.business.main.adapter.IndexViewPagerAdater;
import com.calnovan.client.business.main.adapter.ShopCategoryAdapter;
import com.calnovan.client.business.main.bean.CityInfo;
import com.calnovan.client.business.main.bean.IndexBean;
import com.calnovan.client.business.main.bean.ShopIndexBean;
import com.calnovan.client.business.main.presenter.IShopIndexDataPresenter;
import com.calnovan.client.business.main.presenter.IShopIndexDataPresenterImpl;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.shop.view.ShopIndexActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.StatisticsClick;
import com.calnovan.client.framework.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ShopFragment extends Fragment implements ShopIndexView, View.OnClickListener {

    private static final String TAG = "ehome" + ShopFragment.class.getSimpleName();

    private ShopCategoryAdapter shopCategoryAdapter;
    private View headerView;
    private XRecyclerView xRecyclerView;
    private ViewPager adViewPager;
    /**
     * Delay in milliseconds between ad pager auto-advances, and also the delay before the first
     * tick after new ads arrive.
     */
    private static final int PHOTOCHANGETIME = 2000;
    private CircleIndicator indexShopCircleIndicator;

    private RecyclerView selectGoodsRecyclerView;
    private RecyclerView bestShopRecyclerView;

    private View selectGoodsView;
    private View bestShopView;

    private View bestGoodsLayout;
    private View bestShopLayout;

    private IShopIndexDataPresenter iShopIndexDataPresenter;
    private View noListView;
    private Button telButton;
    private TextView sendCommunityTextView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        init(view);
        // The presenter is created after init, so the refresh listener set there only dereferences
        // it when a refresh actually fires.
        iShopIndexDataPresenter = new IShopIndexDataPresenterImpl(this);
        return view;

    }

    @Override
    public void onDestroyView() {
        // Drops every pending AUTOMSG so the self-reposting loop in mHandler stops before the
        // pager it moves is torn down; otherwise it would keep reposting after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    private void init(View view) {

        noListView=view.findViewById(R.id.rl_shop_nolistview);
        telButton= (Button) view.findViewById(R.id.btn_tel);
        sendCommunityTextView = (TextView) view.findViewById(R.id.tv_send_community);

        view.findViewById(R.id.tv_shop_toggle).setOnClickListener(this);
        view.findViewById(R.id.tv_shopping_cart).setOnClickListener(this);
        view.findViewById(R.id.tv_search_goods).setOnClickListener(this);

        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xrv_shop_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);

        // Inflated without a parent and handed to XRecyclerView as a header below, so the ads and
        // featured rows scroll together with the category list.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_shop_list_header,
                null);

        adViewPager = (ViewPager) headerView.findViewById(R.id.vp_shop_index);
        indexShopCircleIndicator = (CircleIndicator) headerView.findViewById(R.id.ci_shop_index);
        selectGoodsView = headerView.findViewById(R.id.ll_select_goods_title);
        bestShopView = headerView.findViewById(R.id.ll_best_shop_title);
        bestGoodsLayout = headerView.findViewById(R.id.ll_select_goods);
        bestShopLayout = headerView.findViewById(R.id.ll_best_shop);

        //精选商品
        LinearLayoutManager selectLayoutManager = new LinearLayoutManager(getActivity());
        selectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectGoodsRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_select_goods);
        selectGoodsRecyclerView.setLayoutManager(selectLayoutManager);

        //最佳店铺
        bestShopRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_best_shop);
        LinearLayoutManager shopLayoutManager = new LinearLayoutManager(getActivity());
        shopLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bestShopRecyclerView.setLayoutManager(shopLayoutManager);

        // Load-more is turned off, which leaves pull-to-refresh as the only trigger of the
        // listener below.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.addHeaderView(headerView);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull re-requests the whole shop index; loadSuccess is the callback that ends
                // the spinner.
                iShopIndexDataPresenter.loadShopIndexData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        shopCategoryAdapter = new ShopCategoryAdapter();
        xRecyclerView.setAdapter(shopCategoryAdapter);

    }

    @Override
    public void loadSuccess() {
        // Stops the pull-to-refresh indicator started by the onRefresh listener in init.
        xRecyclerView.refreshComplete();
    }


    @Override
    public void setShopAdData(final List<IndexBean.DataEntity.AdEntity> adEntity) {
        // A null or empty ad list falls to the else branch, which hides both the pager and its
        // indicator.
        if (adEntity != null && !adEntity.isEmpty()) {
            adViewPager.setVisibility(View.VISIBLE);

            final List<IndexBean.DataEntity.AdEntity> adEntityList;
            if (adEntity.size() > 5) {
                adEntityList = adEntity.subList(0, 4);
            } else {
                adEntityList = adEntity;
            }

            // Clears the old page views before the new adapter is attached, so a refresh starts
            // from an empty pager.
            adViewPager.removeAllViews();
            final IndexViewPagerAdater pagerAdater = new IndexViewPagerAdater(getContext(),
                    adEntityList);
            adViewPager.setAdapter(pagerAdater);

            // Bound after setAdapter so the indicator reads the new page count.
            indexShopCircleIndicator.setViewPager(adViewPager);


            if ((adEntityList.size()) > 1) {
                indexShopCircleIndicator.setVisibility(View.VISIBLE);

            }

            if (imageList != null) {
                // imageList holds a copy used only for the wrap-around check in mHandler; removing
                // the pending AUTOMSG first keeps a single loop running even when this method is
                // called again on refresh.
                imageList.clear();
                imageList.addAll(adEntityList);
                mHandler.removeMessages(AUTOMSG);
                // Restart from page 0, with the first tick PHOTOCHANGETIME later.
                index = 0;
                mHandler.sendEmptyMessageDelayed(AUTOMSG, PHOTOCHANGETIME);

            }


            pagerAdater.setListener(new IndexViewPagerAdater.OnPagerItemClickListener() {
                @Override
                public void onPagerItenClick(int position, View v) {
                    // position indexes the same adEntityList the adapter was built from, so it
                    // matches the tapped page.
                    IndexBean.DataEntity.AdEntity adEntity1 = adEntityList.get(position);

                    if (adEntity1 != null) {
                        JumpLink.jump(getActivity(), adEntity1.getJumpType(),
                                adEntity1.getJumpUrl());
                        // Reports the tap with the ad's id; the first two arguments are fixed
                        // codes, and the goods and merchant handlers below use the same first code
                        // with a different second one.
                        StatisticsClick.click("2","201",adEntity1.getAdId(),"");
                    }

                }
            });


        } else {
            //没有广告，隐藏viewpager
            adViewPager.setVisibility(View.GONE);
            indexShopCircleIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setGoodsData(final List<IndexBean.DataEntity.GoodsEntity> goodsEntity) {
        if (goodsEntity != null && !goodsEntity.isEmpty()) {
            // Fewer than three goods hides the whole featured-goods block, e.g. two items leave it
            // GONE; the early return also leaves the previous adapter in place.
            if (goodsEntity.size() < 3) {
                bestGoodsLayout.setVisibility(View.GONE);
                return;
            }

            selectGoodsRecyclerView.removeAllViews();
            bestGoodsLayout.setVisibility(View.VISIBLE);
            BestGoodsAdapter bestGoodsAdapter = new BestGoodsAdapter();
            // A fresh adapter is built on each call, so goods from an earlier load are not mixed
            // in.
            bestGoodsAdapter.append(goodsEntity);

            selectGoodsRecyclerView.setAdapter(bestGoodsAdapter);
            bestGoodsAdapter
                    .setOnItemClickListener(new RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            DebugLog.i(TAG, "view:" + view + "   postion:" + position);

                            //跳转商品详情
                            String goodsid = goodsEntity.get(position).getGoodsId();

                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("goodsid", goodsid);
                            startActivity(intent);
                            StatisticsClick.click("2","202",goodsid,"");
                        }
                    });

        } else {
            bestGoodsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setMerchantData(final List<ShopIndexBean.DataEntity.MerchantEntity> merchantEntity) {
        if (merchantEntity != null && !merchantEntity.isEmpty()) {
            // The merchant row needs at least two entries; a single entry hides it just like an
            // empty list.
            if (merchantEntity.size() < 2) {
                bestShopLayout.setVisibility(View.GONE);
                return;
            }

            bestShopRecyclerView.removeAllViews();
            bestShopLayout.setVisibility(View.VISIBLE);
            BestShopAdapter bestShopAdapter = new BestShopAdapter();
            // As with goods, each call replaces the adapter instead of appending to the old one.
            bestShopAdapter.append(merchantEntity);

            bestShopRecyclerView.setAdapter(bestShopAdapter);


            bestShopAdapter
                    .setOnItemClickListener(new RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            ShopIndexBean.DataEntity.MerchantEntity merchantEntity1 = merchantEntity
                                    .get(position);
                            // A null entry is skipped, so no intent is started without a merchant
                            // id.
                            if (merchantEntity1 != null) {
                                //跳转到商店首页

                                Intent intent = new Intent(getActivity(), ShopIndexActivity.class);
                                intent.putExtra("merchantId", merchantEntity1.getMerchantId());
                                startActivity(intent);
                                StatisticsClick.click("2","203",merchantEntity1.getMerchantId(),"");
                            }


                        }


                    });


        } else {
            bestShopLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setCategorysData(List<ShopIndexBean.DataEntity.CategorysEntity> categorysEntity) {
        // Any category result, even an empty one, switches back from the failure panel to the
        // list.
        xRecyclerView.setVisibility(View.VISIBLE);
        noListView.setVisibility(View.GONE);

        // Null or empty input keeps the adapter's previous categories instead of clearing them.
        if (categorysEntity != null && !categorysEntity.isEmpty()) {
            shopCategoryAdapter.replace(categorysEntity);
            shopCategoryAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Message code for the ad auto-scroll loop.
     */
    private final int AUTOMSG = 1;

    /**
     * Next ad page to show; it wraps to 0 when it reaches imageList.size().
     */
    private int index;

    private List<IndexBean.DataEntity.AdEntity> imageList = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so messages run on the Looper of the thread that
     * constructs the fragment, which is the thread that touches the pager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTOMSG:
                    // With 3 ads the pages shown go 0, 1, 2, 0, ...: index is shown, incremented
                    // and reset when it equals 3. The first tick re-shows page 0, so the first
                    // visible change comes after two delays (4000 ms).
                    adViewPager.setCurrentItem(index);
                    index++;
                    if (imageList != null && !imageList.isEmpty() &&
                            index == imageList.size()) {
                        index = 0;
                    }
                    // Reposts itself unconditionally, so the loop ends only through removeMessages
                    // or removeCallbacksAndMessages.
                    mHandler.sendEmptyMessageDelayed(AUTOMSG, PHOTOCHANGETIME);

                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void showFailMsg(String code,final String msg) {
        // Only code "0" with a non-empty msg shows the no-list panel; msg is then used as the
        // recruiting phone number, both on the button and as the number dialed from the dialog.
        if("0".equals(code)&&!TextUtils.isEmpty(msg)){
            xRecyclerView.setVisibility(View.GONE);
            noListView.setVisibility(View.VISIBLE);
            // The button's listener is replaced on each failure, so it always dials the latest
            // msg.
            telButton.setText("招募专线："+msg);
            telButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitleText("招募专线")
                            .setCancelText("取消")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .setContentText("拨打电话:"+msg)
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // ACTION_CALL dials at once instead of opening the dialer,
                                    // which Android allows only when the app holds the CALL_PHONE
                                    // permission.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ msg));
                                    startActivity(intent);
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            });
        }else{
            // Any other failure hides the list without showing the panel.
            xRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_toggle://打开侧滑
                ((MainActivity) getActivity()).slidingMenuToggle();
                break;
            case R.id.tv_shopping_cart: //打开购物车
                startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                break;
            case R.id.tv_search_goods://搜索商品
                Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
                intent.putExtra("search", "搜索全商城商品");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the host shows this fragment: it registers itself as the current
        // fragment, reloads the index data and refreshes the delivery label.
        if(!hidden){
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().shopFragment,true);
            iShopIndexDataPresenter.loadShopIndexData();
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());

            CityInfo.DataEntity.City.Home home= Constants.home;
            // When Constants.home is null, the label keeps its previous text.
            if (home!=null){
                sendCommunityTextView.setText("送至："+home.getName());
            }
        }
    }
    
}
