/*
 * Looks up, once per inflated best_goods_item view, the views BestGoodsAdapter fills for one
 * recommended-goods card. It keeps them in public fields so showData can set them without repeated
 * findViewById calls.
 */
package com.calnovan.client.business.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewHolderBase;

/**
 * 精品推荐 商品展示 Item持有者
 */
public class BestGoodsRecyclerViewHolder extends RecyclerViewHolderBase {
    /**
     * 商品ImageView
     */
    public ImageView bestGoodsImageView;

    /**
     * 商品标题
     */
    public TextView bestGoodsTitle;

    /**
     * 商品现价
     */
    public TextView bestGoodsCurrentPrice;

    /**
     * 商品原价
     */
    public TextView bestGoodsOldPrice;
    /**
     * 商品上面第一个ImageView
     */
    public ImageView oneImageView;
    /**
     * 商品上面第二个ImageView
     */
    public ImageView twoImageView;

    /**
     * Merchant name label; the adapter hides it on the see-more tile or when the name is empty,
     * and otherwise makes it open the shop page.
     */
    public TextView shopTextView;

    private static final String TAG = "BestGoodsRecyclerViewHolder";

    public BestGoodsRecyclerViewHolder(View itemView) {
        super(itemView);
        /**
         * 初始化布局
         */
        bestGoodsImageView = (ImageView) itemView.findViewById(R.id.iv_best_goods);
        bestGoodsTitle = (TextView) itemView.findViewById(R.id.tv_item_best_goods_title);
        bestGoodsCurrentPrice = (TextView) itemView.findViewById(R.id.tv_best_goods_current_price);
        bestGoodsOldPrice = (TextView) itemView.findViewById(R.id.tv_item_best_goods_old_price);
        // The two badge slots; BestGoodsAdapter picks their drawables and visibility from the new,
        // special offer and discount flags.
        oneImageView = (ImageView) itemView.findViewById(R.id.iv_goods_one);
        twoImageView = (ImageView) itemView.findViewById(R.id.iv_goods_two);
        shopTextView = (TextView) itemView.findViewById(R.id.tv_shop);
    }
}
