/*
 * Binds each shop category to a row with a title and icon, an optional ad image and a horizontal
 * strip of its goods. For every row, showData sets the visibility of the title bar, the ad and the
 * goods strip from how many ads and goods the category has, and it builds a fresh BestGoodsAdapter
 * for the strip. A tap on the ad goes through JumpLink and a tap on a goods item opens the goods
 * detail screen; both are also reported to StatisticsClick with the category id. The context taken
 * from the parent in createView is reused for image loading, layout managers and intents.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;
import com.calnovan.client.business.goods.view.GoodsDetailActivity;
import com.calnovan.client.business.main.JumpLink;
import com.calnovan.client.business.main.bean.IndexBean;
import com.calnovan.client.business.main.bean.ShopIndexBean;
import com.calnovan.client.common.net.StatisticsClick;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 类的功能描述：店铺分类Adatper
 */

public class ShopCategoryAdapter extends RecyclerViewBaseAdapter<ShopIndexBean.DataEntity.CategorysEntity> {
    private static final String TAG = "ShopCategoryAdapter";
    private Context context;

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        // Stored for showData and the click listeners, so createView must have run before any row
        // is bound.
        context = viewGroup.getContext();
        // Inflated with no parent, so the layout_ attributes on the item's root element are not
        // applied.
        return LayoutInflater.from(context).inflate(R.layout.shop_category_item, null);
    }

    @Override
    public RecyclerViewHolderBase createViewHolder(View view) {
        return new ShopCategoryViewHolder(view);
    }

    @Override
    public void showData(RecyclerViewHolderBase recyclerViewHolderBase, int i, final List<ShopIndexBean.DataEntity.CategorysEntity> mItemDataList) {
        ShopCategoryViewHolder shopCategoryViewHolder = (ShopCategoryViewHolder) recyclerViewHolderBase;
        // A null list leaves the holder untouched, so it keeps whatever it last showed.
        if (mItemDataList != null) {
            final ShopIndexBean.DataEntity.CategorysEntity categorysEntity = mItemDataList.get(i);
            if (categorysEntity != null) {

                categorysEntity.getCategoryId();
                String categoryName = categorysEntity.getCategoryName();

                // A null or empty name falls back to a placeholder title. Any other name is
                // trimmed, so "  Fruit " shows as "Fruit".
                if (TextUtils.isEmpty(categoryName)) {
                    shopCategoryViewHolder.categoryTitleTextView.setText("无标题");
                } else {
                    shopCategoryViewHolder.categoryTitleTextView.setText(categoryName.trim());
                }
                LoadImageUtils.getInstance().disPlayImage(context, categorysEntity.getPicUrl(), shopCategoryViewHolder.categoryTitleImageView, R.drawable.icon_shop_default);

                final List<IndexBean.DataEntity.AdEntity> adEntityList = categorysEntity.getAd();
                final List<IndexBean.DataEntity.GoodsEntity> goodsEntity = categorysEntity.getGoods();

                // Only the first ad is shown and used for the jump; any further ads are ignored.
                // The title bar is shown or hidden with the ad here, but the goods check below can
                // show it again.
                if (adEntityList != null && !adEntityList.isEmpty()) {
                    shopCategoryViewHolder.categoryAdImageView.setVisibility(View.VISIBLE);
                    shopCategoryViewHolder.categoryTitleView.setVisibility(View.VISIBLE);
                    LoadImageUtils.getInstance().disPlayImage(context, adEntityList.get(0).getAdPic(), shopCategoryViewHolder.categoryAdImageView);
                    shopCategoryViewHolder.categoryAdImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Jumps with the first ad's type and url, then reports the fixed codes
                            // 2 and 204 with the category id and an empty goods id.
                            JumpLink.jumpCategory(context, adEntityList.get(0).getJumpType(), adEntityList.get(0).getJumpUrl());
                            //埋点
                            StatisticsClick.click("2", "204", categorysEntity.getCategoryId(), "");
                        }
                    });

                } else {
                    shopCategoryViewHolder.categoryAdImageView.setVisibility(View.GONE);
                    shopCategoryViewHolder.categoryTitleView.setVisibility(View.GONE);
                }

                if (goodsEntity != null && !goodsEntity.isEmpty()) {
                    // With one or two goods the goods row is hidden.
                    if (goodsEntity.size() >= 3) {
                        // Three or more goods show the title bar even with no ad. A category with
                        // no ad and four goods still gets its title.
                        shopCategoryViewHolder.categoryTitleView.setVisibility(View.VISIBLE);
                        //最下面一个，显示更多
                        shopCategoryViewHolder.categoryRecyclerView.setVisibility(View.VISIBLE);
                        // A new adapter and a new horizontal layout manager are set on every bind,
                        // so a reused holder never keeps the previous category's goods.
                        BestGoodsAdapter bestGoodsAdapter = new BestGoodsAdapter();
                        if (goodsEntity.size() > 5) {
                            // The first five are copied, so the marker is added to the copy and
                            // the category's own goods list is left as it is.
                            List<IndexBean.DataEntity.GoodsEntity> items = new ArrayList<IndexBean.DataEntity.GoodsEntity>(goodsEntity.subList(0, 5));
                            //确定添加一个商品
                            IndexBean.DataEntity.GoodsEntity goodsEntity1 = new IndexBean.DataEntity.GoodsEntity();
                            // The added entry has only its id set, to -100. The category id and
                            // name are handed to the adapter only in this branch. With eight
                            // goods, the strip holds the first five plus this entry, six items in
                            // all.
                            goodsEntity1.setGoodsId("-100");
                            items.add(goodsEntity1);
                            bestGoodsAdapter.append(items);
                            bestGoodsAdapter.setCategoryId(categorysEntity.getCategoryId());
                            bestGoodsAdapter.setCategoryTitle(categorysEntity.getCategoryName());
                        } else {
                            // With three to five goods, the category's own list is passed as it
                            // is, with no added entry and no category id or name.
                            bestGoodsAdapter.append(goodsEntity);
                        }
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        //设置为横向滚动即可
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        shopCategoryViewHolder.categoryRecyclerView.setLayoutManager(linearLayoutManager);
                        shopCategoryViewHolder.categoryRecyclerView.setAdapter(bestGoodsAdapter);

                        //子项点击事件
                        bestGoodsAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, int i) {
                                DebugLog.i(TAG, "view:" + view + "   postion:" + i);
                                // The goods id is read at the tapped index from the category's own
                                // goods list. The report then sends codes 2 and 205 with the
                                // category id and that goods id.
                                if (!goodsEntity.isEmpty()) {
                                    String goodsid = goodsEntity.get(i).getGoodsId();
                                    Intent intent = new Intent(context, GoodsDetailActivity.class);  //启动商品详情页
                                    intent.putExtra("goodsid", goodsid);
                                    context.startActivity(intent);
                                    //埋点
                                    StatisticsClick.click("2", "205", categorysEntity.getCategoryId(), goodsid);
                                }
                            }
                        });
                    } else {
                        // The title bar keeps whatever the ad branch gave it, so here it shows
                        // only when the category has an ad.
                        shopCategoryViewHolder.categoryRecyclerView.setVisibility(View.GONE);
                    }

                } else {
                    // A null or empty goods list also hides the strip, and again only an ad keeps
                    // the title bar visible.
                    shopCategoryViewHolder.categoryRecyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Empty, so a listener passed in is not stored and nothing is notified through it.
     */
    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
    }

    class ShopCategoryViewHolder extends RecyclerViewHolderBase {
        private View categoryTitleView;
        private ImageView categoryTitleImageView, categoryAdImageView;
        private TextView categoryTitleTextView;
        private RecyclerView categoryRecyclerView;

        public ShopCategoryViewHolder(View itemView) {
            super(itemView);
            //分类标题栏
            categoryTitleView = itemView.findViewById(R.id.ll_category_item_title);
            //左侧图标
            categoryTitleImageView = (ImageView) itemView.findViewById(R.id.iv_category_item_title);
            //左侧文字
            categoryTitleTextView = (TextView) itemView.findViewById(R.id.tv_category_item_title);
            //分类标题下面的广告，每次一个
            categoryAdImageView = (ImageView) itemView.findViewById(R.id.iv_shop_category_ad);
            //添加recyclerView,即店铺的多个商品
            categoryRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_category_item);

        }
    }
}
