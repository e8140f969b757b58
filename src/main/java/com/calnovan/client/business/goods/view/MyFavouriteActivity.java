/*
 * Shows the user's favourited goods in a two-column grid and opens the goods detail screen when
 * one is tapped. onCreate sets up the header, the grid and the click handling once. onResume
 * requests the favourites each time the screen comes to the front, so the grid is fetched again on
 * every return. The request callback parses the JSON into MyFavourites, copies its goods into
 * favouriteList and gives that same list to the adapter, so a clicked row's position indexes the
 * goods shown in that row. The inner adapter binds each goods item through a FavouriteViewHoler
 * and forwards row clicks to the listener set in initView.
 */
package com.calnovan.client.business.goods.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;
import com.calnovan.client.business.goods.bean.MyFavourites;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyFavouriteActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FavouriteRecyclerViewAdapter adapter;
    /**
     * Assigned only by a successful load in initData, where it also becomes the adapter's data;
     * the click listener indexes into it by row position.
     */
    private List<MyFavourites.FavouriteGoods> favouriteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_my_favourite);
        getContentView().showHeadView();
        getContentView().setTitle("收藏的商品");
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means every return to this screen, not only the
        // first start, requests the list again.
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_favourite);
        adapter = new FavouriteRecyclerViewAdapter();
        // Two goods per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the adapter row index; since favouriteList is the list handed to
                // adapter.replace, it picks the goods drawn in the tapped row.
                MyFavourites.FavouriteGoods favouriteGoods = favouriteList.get(position);
                if (favouriteGoods != null) {
                    String id = favouriteGoods.getGoodsId();
                    // A null or empty id opens nothing; otherwise the detail screen receives the
                    // id under the extra key "goodsid".
                    if (!TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(MyFavouriteActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goodsid", id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initData() {
        MainRequest.myFavourites(new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                // An empty response, a failed parse or a missing data entity each leave the
                // current grid unchanged; onFail is empty, so network errors do the same.
                if (!TextUtils.isEmpty(response)) {
                    MyFavourites myFavourites = GsonUtil.fromGson(response, MyFavourites.class);
                    if (myFavourites != null) {
                        MyFavourites.DataEntity dataEntity = myFavourites.getData();
                        if (dataEntity != null) {
                            List<MyFavourites.FavouriteGoods> list = dataEntity.getFavouriteGoodsList();
                            // A fresh list on each load keeps the addAll below from appending a
                            // second copy of items already shown; until then the shown rows keep
                            // their list.
                            favouriteList = new ArrayList<>();
                            favouriteList.addAll(list);
                            // replace swaps in the new list and notifyDataSetChanged redraws every
                            // row, since individual changes are not tracked.
                            adapter.replace(favouriteList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
            }
        });
    }

    /**
     * 收藏的商品 Recyclerview
     */
    class FavouriteRecyclerViewAdapter extends RecyclerViewBaseAdapter<MyFavourites.FavouriteGoods> implements View.OnClickListener {

        private OnRecyclerViewItemClickListener itemClickListener;

        @Override
        public View createView(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(MyFavouriteActivity.this).inflate(R.layout.best_goods_item, null);
            // Every row view shares this adapter as its click listener; onClick below turns the
            // click into a position.
            v.setOnClickListener(this);
            return v;
        }

        @Override
        public RecyclerViewHolderBase createViewHolder(View view) {
            return new FavouriteViewHoler(view);
        }

        @Override
        public void showData(RecyclerViewHolderBase viewHolder, int i, List<MyFavourites.FavouriteGoods> mItemDataList) {
            FavouriteViewHoler favouriteViewHolder = (FavouriteViewHoler) viewHolder;

            MyFavourites.FavouriteGoods favouriteGoods = mItemDataList.get(i);

            favouriteViewHolder.bestGoodsTitle.setText(favouriteGoods.getGoodsName());
            // The price value is appended after "¥ ", so a price of 12.5 shows as "¥ 12.5"; the
            // original price below is formatted the same way.
            favouriteViewHolder.bestGoodsCurrentPrice.setText("¥ " + favouriteGoods.getPrice());
            favouriteViewHolder.bestGoodsOldPrice.setText("¥ " + favouriteGoods.getOrigPrice());
            // setFlags replaces all paint flags with strike-through alone, which is why
            // anti-aliasing is switched back on in the next step.
            favouriteViewHolder.bestGoodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            favouriteViewHolder.bestGoodsOldPrice.getPaint().setAntiAlias(true);
            LoadImageUtils.getInstance().disPlayImage(MyFavouriteActivity.this, favouriteGoods.getGoodsPic(), favouriteViewHolder.bestGoodsImageView);

            favouriteViewHolder.shopTextView.setText(favouriteGoods.getMerchantName());
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped until setOnItemClickListener has been called; the row's tag is
            // cast to int and passed on as the position.
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(v, (int) v.getTag());
            }
        }

        @Override
        public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

    }

    /**
     * Looks up the views of one best_goods_item row once, so showData can fill them without
     * searching the layout on each bind.
     */
    class FavouriteViewHoler extends RecyclerViewHolderBase {

        public ImageView bestGoodsImageView;
        public TextView bestGoodsTitle;
        public TextView bestGoodsCurrentPrice; // 当前价格
        public TextView bestGoodsOldPrice; //旧价格
        public TextView shopTextView; // 商户店铺


        public FavouriteViewHoler(View itemView) {
            super(itemView);
            bestGoodsImageView = (ImageView) itemView.findViewById(R.id.iv_best_goods);
            bestGoodsTitle = (TextView) itemView.findViewById(R.id.tv_item_best_goods_title);
            bestGoodsCurrentPrice = (TextView) itemView.findViewById(R.id.tv_best_goods_current_price);
            bestGoodsOldPrice = (TextView) itemView.findViewById(R.id.tv_item_best_goods_old_price);
            shopTextView = (TextView) itemView.findViewById(R.id.tv_shop);
        }
    }
}
