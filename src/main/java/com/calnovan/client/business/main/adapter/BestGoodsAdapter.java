/*
 * Fills recommended-goods cards from IndexBean goods entries into BestGoodsRecyclerViewHolder rows
 * through the createView, createViewHolder and showData hooks of RecyclerViewBaseAdapter. An entry
 * whose goodsId is "-100" is drawn as a see-more tile that opens the category held in categoryId
 * and categoryTitle through MainPersenter. Other entries show picture, name, prices, shop name and
 * up to two badges. Taps on a whole card reach onClick and go to the listener from
 * setOnItemClickListener, with the Integer in the view's tag as position.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;
import com.calnovan.client.business.main.bean.IndexBean;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.shop.view.ShopIndexActivity;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.util.List;

/**
 * 精品推荐 商品展示 适配器
 */
public class BestGoodsAdapter extends RecyclerViewBaseAdapter<IndexBean.DataEntity.GoodsEntity> implements View.OnClickListener {

    /**
     * Captured in createView and used for image loading and for starting ShopIndexActivity.
     */
    private Context context;
    private RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener itemClickListener;
    /**
     * Set by the caller together with categoryTitle; the see-more tile does nothing on tap unless
     * both are non-empty.
     */
    private String categoryId;
    private String categoryTitle;
    private static final String TAG = "BestGoodsAdapter";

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
        if (mItemDataList != null) {
            final IndexBean.DataEntity.GoodsEntity goodsEntity = mItemDataList.get(i);
            if (goodsEntity != null) {
                String goodsId = goodsEntity.getGoodsId();
                if ("-100".equals(goodsId)) {
                    /**
                     * 如果gooId 是-100的话，则表示是最后一个，显示的图片为“查看更多 ”的图片
                     */
                    bestGoodsRecyclerViewHolder.shopTextView.setVisibility(View.INVISIBLE);
                    bestGoodsRecyclerViewHolder.bestGoodsImageView.setImageResource(R.drawable.image_see_more);
                    //点击效果
                    bestGoodsRecyclerViewHolder.bestGoodsImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(categoryTitle)) {
                                MainPersenter.getInstance().slidingMenuClick(categoryId, categoryTitle);
                            }
                        }
                    });
                } else {
                    /**
                     * 图片资源
                     */
                    LoadImageUtils.getInstance().disPlayImage(context, goodsEntity.getGoodsPic(), bestGoodsRecyclerViewHolder.bestGoodsImageView);
                    // setOnClickListener makes a view clickable even when given null, so the
                    // following setClickable(false) is what lets taps on a recycled see-more
                    // picture fall through to the card's own click handler.
                    bestGoodsRecyclerViewHolder.bestGoodsImageView.setOnClickListener(null);
                    bestGoodsRecyclerViewHolder.bestGoodsImageView.setClickable(false);
                    /**
                     * 标题
                     */
                    bestGoodsRecyclerViewHolder.bestGoodsTitle.setText(goodsEntity.getGoodsName());
                    /**
                     * 现价
                     */
                    bestGoodsRecyclerViewHolder.bestGoodsCurrentPrice.setText("¥ " + goodsEntity.getPrice());
                    /**
                     * 原价
                     */
                    if ("0.00".equals(goodsEntity.getOrigPrice())) {
                        bestGoodsRecyclerViewHolder.bestGoodsOldPrice.setVisibility(View.INVISIBLE);
                    } else {
                        bestGoodsRecyclerViewHolder.bestGoodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // setFlags replaces every paint flag, so anti-aliasing has to be turned
                        // back on after the strike-through flag is set.
                        bestGoodsRecyclerViewHolder.bestGoodsOldPrice.getPaint().setAntiAlias(true);
                        bestGoodsRecyclerViewHolder.bestGoodsOldPrice.setText("¥ " + goodsEntity.getOrigPrice());
                        bestGoodsRecyclerViewHolder.bestGoodsOldPrice.setVisibility(View.VISIBLE);
                    }

                    // Without a merchant name the shop label is hidden; otherwise tapping it opens
                    // ShopIndexActivity with the merchantId extra.
                    if (TextUtils.isEmpty(goodsEntity.getMerchantName())) {
                        bestGoodsRecyclerViewHolder.shopTextView.setVisibility(View.INVISIBLE);
                    } else {
                        bestGoodsRecyclerViewHolder.shopTextView.setVisibility(View.VISIBLE);
                        bestGoodsRecyclerViewHolder.shopTextView.setText(goodsEntity.getMerchantName());
                        bestGoodsRecyclerViewHolder.shopTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ShopIndexActivity.class);
                                intent.putExtra("merchantId", goodsEntity.getMerchantId());
                                context.startActivity(intent);
                            }
                        });
                    }

                    /**
                     * 是否为新品 折扣 特惠等
                     */
                    String newGoods = goodsEntity.getNewGoods();
                    // Each flag counts as set only when it equals "1". The two badge slots are
                    // filled in priority order: new, then special offer, then discount. New plus
                    // discount puts classify3 in slot one and classify1 in slot two, while special
                    // offer plus discount gives classify2 and classify1.
                    String purchase = goodsEntity.getPurchase();
                    String discount = goodsEntity.getDiscount();
                    /**
                     * 新品
                     */
                    bestGoodsRecyclerViewHolder.oneImageView.setVisibility(View.VISIBLE);
                    bestGoodsRecyclerViewHolder.twoImageView.setVisibility(View.VISIBLE);
                    if ("1".equals(newGoods)) {
                        bestGoodsRecyclerViewHolder.oneImageView.setImageResource(R.drawable.classify3);
                        //有特惠
                        if ("1".equals(purchase)) {
                            bestGoodsRecyclerViewHolder.twoImageView.setImageResource(R.drawable.classify2);
                        } else if ("1".equals(discount)) {
                            //有打折
                            bestGoodsRecyclerViewHolder.twoImageView.setImageResource(R.drawable.classify1);
                        } else {
                            //都没有
                            bestGoodsRecyclerViewHolder.twoImageView.setVisibility(View.INVISIBLE);
                        }
                    } else if ("1".equals(purchase)) {
                        //特惠
                        bestGoodsRecyclerViewHolder.oneImageView.setImageResource(R.drawable.classify2);
                        //有打折
                        if ("1".equals(discount)) {
                            bestGoodsRecyclerViewHolder.twoImageView.setImageResource(R.drawable.classify1);
                        } else {
                            //都没有
                            bestGoodsRecyclerViewHolder.twoImageView.setVisibility(View.INVISIBLE);
                        }
                    } else if ("1".equals(discount)) {
                        // With only discount set, the badge goes to the second slot and the first
                        // slot is hidden.
                        bestGoodsRecyclerViewHolder.oneImageView.setVisibility(View.INVISIBLE);
                        bestGoodsRecyclerViewHolder.twoImageView.setImageResource(R.drawable.classify1);
                    } else {
                        /**
                         * 新品 特惠 打折 都没有
                         */
                        bestGoodsRecyclerViewHolder.oneImageView.setVisibility(View.INVISIBLE);
                        bestGoodsRecyclerViewHolder.twoImageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        /**
         * 绑定样式
         */
        context = viewGroup.getContext();
        // Inflating with a null parent means layout_* attributes on the item's root view are not
        // applied; the whole card routes clicks to this adapter's onClick.
        View view = View.inflate(context, R.layout.best_goods_item, null);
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
            // The tag is cast to Integer and passed as the item position, so the view must carry
            // an Integer tag when tapped.
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public void setOnItemClickListener(RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

}
