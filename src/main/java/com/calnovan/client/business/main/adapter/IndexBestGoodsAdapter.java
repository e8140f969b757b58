/*
 * Binds the best-goods row of the index page through the RecyclerViewBaseAdapter hooks. createView
 * inflates each item and makes this adapter its click handler, createViewHolder wraps the view,
 * and showData fills it from the goods list. An entry whose goods id is "-100" is drawn as a "see
 * more" tile that opens the category set through setCategoryId and setCategoryTitle via
 * MainPersenter. Ordinary entries show picture, name, price, an optional struck-through original
 * price and at most two badge icons. Clicks on a whole item go to the listener passed to
 * setOnItemClickListener.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;
import com.calnovan.client.business.main.bean.IndexBean;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.util.List;

public class IndexBestGoodsAdapter extends RecyclerViewBaseAdapter<IndexBean.DataEntity.GoodsEntity> implements View.OnClickListener {

    private static final String TAG = "BestGoodsAdapter";

    /**
     * Taken from the parent in createView and later used by showData for image loading, so it is
     * set once any item view has been created.
     */
    private Context context;
    private RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener itemClickListener;
    /**
     * Used only by the "see more" tile, together with the category title below.
     */
    private String categoryId;
    private String categoryTitle;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    @Override
    public void showData(RecyclerViewHolderBase viewHolder, int i, List<IndexBean.DataEntity.GoodsEntity> mItemDataList) {
        BestGoodsRecyclerViewHolder bestGoodsRecyclerViewHolder = (BestGoodsRecyclerViewHolder) viewHolder;
        // A null list or a null entry leaves the holder exactly as it was.
        if (mItemDataList != null) {
            IndexBean.DataEntity.GoodsEntity goodEntity = mItemDataList.get(i);
            if (goodEntity != null) {
                String goodsId = goodEntity.getGoodsId();
                if ("-100".equals(goodsId)) {
                    /** 查看更多 */
                    //隐藏shopTextView
                    bestGoodsRecyclerViewHolder.shopTextView.setVisibility(View.INVISIBLE);
                    //显示查看更多
                    bestGoodsRecyclerViewHolder.bestGoodsImageView.setImageResource(R.drawable.image_see_more);
                    bestGoodsRecyclerViewHolder.bestGoodsImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the category id and the title must be non-empty, otherwise the
                            // "see more" click does nothing.
                            if (!TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(categoryTitle)) {
                                MainPersenter.getInstance().slidingMenuClick(categoryId, categoryTitle);
                            }
                        }
                    });
                } else {
                    bestGoodsRecyclerViewHolder.shopTextView.setVisibility(View.VISIBLE);
                    // Removing the listener and the clickable state undoes the "see more" setup
                    // when a recycled holder that showed that tile now shows an ordinary goods
                    // item.
                    bestGoodsRecyclerViewHolder.bestGoodsImageView.setOnClickListener(null);
                    bestGoodsRecyclerViewHolder.bestGoodsImageView.setClickable(false);
                    /** 图片显示 */
                    LoadImageUtils.getInstance().disPlayImage(context, goodEntity.getGoodsPic(),
                            bestGoodsRecyclerViewHolder.bestGoodsImageView);
                    /** 标题 */
                    bestGoodsRecyclerViewHolder.bestGoodsTitle.setText(goodEntity.getGoodsName());
                    /** 最新价格 */
                    bestGoodsRecyclerViewHolder.bestGoodsCurrentPrice.setText("¥ " + goodEntity.getPrice());
                    /** 原来价格 */
                    if ("0.00".equals(goodEntity.getOrigPrice())) {
                        // INVISIBLE rather than GONE keeps the space of the old price in the
                        // layout, so the other fields do not shift between items with and without
                        // an original price.
                        bestGoodsRecyclerViewHolder.bestGoodsOldPrice.setVisibility(View.INVISIBLE);
                    } else {
                        // setFlags replaces every paint flag, including anti-aliasing, which is
                        // therefore enabled again on the next line.
                        bestGoodsRecyclerViewHolder.bestGoodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        bestGoodsRecyclerViewHolder.bestGoodsOldPrice.getPaint().setAntiAlias(true);
                        bestGoodsRecyclerViewHolder.bestGoodsOldPrice.setText("¥ " + goodEntity.getOrigPrice());
                        bestGoodsRecyclerViewHolder.bestGoodsOldPrice.setVisibility(View.VISIBLE);
                    }
                    /** 显示 图片 刚开始显示两个图片 */
                    String newGoods = goodEntity.getNewGoods();
                    String purchase = goodEntity.getPurchase();
                    String discount = goodEntity.getDiscount();
                    // Both badge slots are made visible first because a recycled holder may have
                    // hidden them; the branches below hide whichever slot stays unused.
                    bestGoodsRecyclerViewHolder.oneImageView.setVisibility(View.VISIBLE);
                    bestGoodsRecyclerViewHolder.twoImageView.setVisibility(View.VISIBLE);
                    // Badges fill the slots in the priority order new, purchase, discount. For
                    // example, new "1", purchase "0" and discount "1" give classify3 then
                    // classify1. When all three are "1", only new and purchase appear.
                    if ("1".equals(newGoods)) {
                        bestGoodsRecyclerViewHolder.oneImageView.setImageResource(R.drawable.classify3);
                        if ("1".equals(purchase)) {
                            bestGoodsRecyclerViewHolder.twoImageView.setImageResource(R.drawable.classify2);
                        } else if ("1".equals(discount)) {
                            bestGoodsRecyclerViewHolder.twoImageView.setImageResource(R.drawable.classify1);
                        } else {
                            bestGoodsRecyclerViewHolder.twoImageView.setVisibility(View.INVISIBLE);
                        }
                    } else if ("1".equals(purchase)) {
                        bestGoodsRecyclerViewHolder.oneImageView.setImageResource(R.drawable.classify2);
                        if ("1".equals(discount)) {
                            bestGoodsRecyclerViewHolder.twoImageView.setImageResource(R.drawable.classify1);
                        } else {
                            bestGoodsRecyclerViewHolder.twoImageView.setVisibility(View.INVISIBLE);
                        }
                    } else if ("1".equals(discount)) {
                        // With only the discount flag set, slot one is hidden and the discount
                        // icon goes into slot two.
                        bestGoodsRecyclerViewHolder.oneImageView.setVisibility(View.INVISIBLE);
                        bestGoodsRecyclerViewHolder.twoImageView.setImageResource(R.drawable.classify1);
                    } else {
                        bestGoodsRecyclerViewHolder.oneImageView.setVisibility(View.INVISIBLE);
                        bestGoodsRecyclerViewHolder.twoImageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = View.inflate(context, R.layout.index_best_goods_item, null);
        /** 设置点击事件 */
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public RecyclerViewHolderBase createViewHolder(View view) {
        return new BestGoodsRecyclerViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The position is taken from the view's tag, which must already hold an Integer; a
            // missing tag fails on unboxing.
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public void setOnItemClickListener(RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
