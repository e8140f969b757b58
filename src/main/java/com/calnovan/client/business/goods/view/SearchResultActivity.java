/*
 * Shows paged search results for a keyword and optional merchant in a two-column XRecyclerView,
 * with sorting by sales or by price and load-more paging. Requests go through
 * ISearchResultPresenter, which answers with setSearchResultData for each page or showFailMsg on
 * failure. The activity keeps its own list of shown goods in step with the adapter, so a clicked
 * position finds the right goods. refreshType decides whether a returned page is appended or
 * replaces the results: onLoadMore sets it to "load", and setSearchResultData resets it after one
 * append.
 */
package com.calnovan.client.business.goods.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.goods.adapter.SearchResultAdapter;
import com.calnovan.client.business.goods.presenter.ISearchResultPresenter;
import com.calnovan.client.business.goods.presenter.ISearchResultPresenterImpl;
import com.calnovan.client.business.shop.bean.SearchGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 *
 */
public class SearchResultActivity extends BaseActivity implements ISearchResultView, View.OnClickListener {

    private TextView sortPriceTextView;
    private TextView salesTextView;
    private XRecyclerView xRecyclerView;

    private SearchResultAdapter adapter;
    private ISearchResultPresenter iSearchResultPresenter;
    private String merchantId;
    private String categoryId;
    private String keywords;
    /**
     * Null until a sort label is tapped; "1" after the sales label, then "2" or "3" as the price
     * label toggles.
     */
    private String orderType;
    /**
     * Never assigned here, so the first request passes null as the page number.
     */
    private String pageNo;
    private String rows = "10";// 每页大小设为10
    private List<SearchGoods.DataEntity.Goods> list;
    /**
     * Server page numbers kept as strings and parsed to ints when paging; both stay null until the
     * first page arrives.
     */
    private String currentPageNo;
    private String totalPageNo;
    private String refreshType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_search_result);
        getContentView().showHeadView();
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            keywords = intent.getStringExtra("keywords");
            getContentView().setTitle("搜索“" + keywords + "”结果");
            merchantId = intent.getStringExtra("merchantId");
        }
        list = new ArrayList<>();
        iSearchResultPresenter = new ISearchResultPresenterImpl(this);
        // categoryId and orderType are still null on this first request.
        iSearchResultPresenter.getSearchGoods(merchantId, categoryId, keywords, orderType, pageNo, rows);
    }

    private void initView() {
        sortPriceTextView = (TextView) findViewById(R.id.tv_sort_price);
        findViewById(R.id.ll_sort_price).setOnClickListener(this);
        salesTextView = (TextView) findViewById(R.id.tv_sort_sales_volume);
        salesTextView.setOnClickListener(this);
        // The sales label starts highlighted even though no order type has been sent yet.
        salesTextView.setTextColor(getResources().getColor(R.color.red_ed));
        xRecyclerView = (XRecyclerView) findViewById(R.id.xrv_search_result);
        adapter = new SearchResultAdapter();
        xRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        xRecyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh is off, so only the load-more callback below does any work.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Until a page has set both page numbers there is nothing to page from, so
                // load-more does nothing.
                if (TextUtils.isEmpty(currentPageNo) || TextUtils.isEmpty(totalPageNo)) return;
                int currentPage = Integer.parseInt(currentPageNo);
                int totalPage = Integer.parseInt(totalPageNo);
                // With current "2" and total "5", page "3" is requested; on the last page no
                // request is made.
                if (currentPage < totalPage) {
                    refreshType = "load";
                    iSearchResultPresenter.getSearchGoods(merchantId, categoryId, keywords, orderType, (currentPage + 1) + "", rows);
                }
            }
        });
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes list, which holds the same goods in the same order as the
                // adapter rows.
                if (list == null || list.isEmpty()) return;
                SearchGoods.DataEntity.Goods goods = list.get(position);
                if (goods != null) {
                    Intent intent = new Intent(SearchResultActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsid", goods.getGoodsId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setSearchResultData(SearchGoods.DataEntity data) {
        if (data != null) {
            totalPageNo = data.getTotalPageNo();
            currentPageNo = data.getCurrentPageNo();
            List<SearchGoods.DataEntity.Goods> goodsList = data.getGoods();
            // A "load" response is appended and refreshType becomes "refresh"; any other value
            // (null on the first request, or after a completed load) clears list, adapter and
            // recycler state first, so a new sort replaces the results.
            if ("load".equals(refreshType)) {
                refreshType = "refresh";
            } else {
                list.clear();
                adapter.removeAll();
                xRecyclerView.cleanState();
            }
            // The same goods go into both list and adapter so click positions stay aligned with
            // the rows.
            list.addAll(goodsList);
            adapter.append(goodsList);
            adapter.notifyDataSetChanged();
            xRecyclerView.loadMoreComplete();
            if (!TextUtils.isEmpty(currentPageNo) && !TextUtils.isEmpty(totalPageNo)) {
                int currentPage = Integer.parseInt(currentPageNo);
                int totalPage = Integer.parseInt(totalPageNo);
                // Once the current page equals the total, e.g. 5 of 5, load-more is switched off.
                if (currentPage == totalPage) {
                    xRecyclerView.noMoreLoading();
                }
            }
        }
    }

    @Override
    public void showFailMsg() {
        // A failure only ends the load-more indicator; list, adapter and refreshType are left
        // unchanged.
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sort_price:
                // null or "3" becomes "2", and "2" becomes "3", so the first price tap always
                // sends "2" with the ascending icon.
                orderType = "2".equals(orderType) ? "3" : "2";
                Drawable drawable = null;
                if ("2".equals(orderType)) {
                    drawable = getResources().getDrawable(R.drawable.icon_asc);
                } else if ("3".equals(orderType)) {
                    drawable = getResources().getDrawable(R.drawable.icon_desc);
                }
                if (drawable != null) {
                    // setCompoundDrawables draws the drawable only within the bounds set on it, so
                    // they are set from its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sortPriceTextView.setCompoundDrawables(null, null, drawable, null);
                }
                sortPriceTextView.setTextColor(getResources().getColor(R.color.red_ed));
                salesTextView.setTextColor(getResources().getColor(R.color.black));
                // The empty page number asks for the first page again; unless a load-more is
                // pending, the response replaces the shown results.
                iSearchResultPresenter.getSearchGoods(merchantId, categoryId, keywords, orderType, "", rows);
                break;
            case R.id.tv_sort_sales_volume:
                // Sorting by sales removes the price arrow, so only the price label ever shows a
                // direction.
                sortPriceTextView.setCompoundDrawables(null, null, null, null);
                orderType = "1";
                salesTextView.setTextColor(getResources().getColor(R.color.red_ed));
                sortPriceTextView.setTextColor(getResources().getColor(R.color.black));
                iSearchResultPresenter.getSearchGoods(merchantId, categoryId, keywords, orderType, "", rows);
                break;
            default:
                break;
        }
    }
}
