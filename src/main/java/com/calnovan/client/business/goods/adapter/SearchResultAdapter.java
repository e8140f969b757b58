/*
 * Adapter for search result rows, built on the createView, createViewHolder and showData hooks of
 * RecyclerViewBaseAdapter. showData fills each row with the goods picture, name, current price,
 * struck-through original price and merchant name. It then picks up to two badge images from three
 * flags, newGoods, purchase and discount, where only "1" counts as set. Row clicks reach this
 * adapter, which is the listener of every row view, and are forwarded with the view's Integer tag
 * to the listener set through setOnItemClickListener. The context captured in createView is the
 * one showData uses for image loading.
 */
package com.calnovan.client.business.goods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;
import com.calnovan.client.business.shop.bean.SearchGoods;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.util.List;

public class SearchResultAdapter extends RecyclerViewBaseAdapter<SearchGoods.DataEntity.Goods> implements View.OnClickListener {
    private static final String TAG = SearchResultAdapter.class.getSimpleName();
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener mListener) {
        this.listener = mListener;
    }

    @Override
    public void showData(RecyclerViewHolderBase viewHolder, int position, List<SearchGoods.DataEntity.Goods> mItemDataList) {
        ShopIndexViewHolder shopIndexViewHolder = (ShopIndexViewHolder) viewHolder;
        SearchGoods.DataEntity.Goods goods = mItemDataList.get(position);

        // A null entry is skipped entirely, leaving the recycled row's views as they were last
        // bound.
        if (goods != null) {
            // 图片
            LoadImageUtils.getInstance().disPlayImage(context, goods.getGoodsPic(), shopIndexViewHolder.photoImageView);
            shopIndexViewHolder.titleTextView.setText(goods.getGoodsName());
            // Prices are shown as given after a "¥ " prefix, with no formatting of decimals.
            shopIndexViewHolder.currentPriceTextView.setText("¥ " + goods.getPrice());
            shopIndexViewHolder.oldPriceTextView.setText("¥ " + goods.getOrigPrice());
            // setFlags replaces the whole flag set, which clears anti-aliasing, so the next line
            // turns it back on after the strike-through is applied.
            shopIndexViewHolder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            shopIndexViewHolder.oldPriceTextView.getPaint().setAntiAlias(true);
            shopIndexViewHolder.shopTextView.setText(goods.getMerchantName());
            // Both badge slots start invisible on every bind because holders are recycled.
            // INVISIBLE rather than GONE keeps their space, so the row layout does not shift.
            shopIndexViewHolder.oneImageView.setVisibility(View.INVISIBLE);
            shopIndexViewHolder.twoImageView.setVisibility(View.INVISIBLE);
            String newGoods =  goods.getNewGoods();
            String purchase = goods.getPurchase();
            String discount = goods.getDiscount();
            // Badges fill in priority order: newGoods (classify3), then purchase (classify2), then
            // discount (classify1), first slot before second. With all three flags set, only the
            // first two badges show.
            if("1".equals(newGoods)){
                shopIndexViewHolder.oneImageView.setVisibility(View.VISIBLE);
                shopIndexViewHolder.oneImageView.setImageResource(R.drawable.classify3);
                if("1".equals(purchase)){
                    shopIndexViewHolder.twoImageView.setVisibility(View.VISIBLE);
                    shopIndexViewHolder.twoImageView.setImageResource(R.drawable.classify2);
                }else if("1".equals(discount)){
                    shopIndexViewHolder.twoImageView.setVisibility(View.VISIBLE);
                    shopIndexViewHolder.twoImageView.setImageResource(R.drawable.classify1);
                }else{
                    shopIndexViewHolder.twoImageView.setVisibility(View.INVISIBLE);
                }
            }else if("1".equals(purchase)){
                shopIndexViewHolder.oneImageView.setVisibility(View.VISIBLE);
                shopIndexViewHolder.oneImageView.setImageResource(R.drawable.classify2);
                if("1".equals(discount)){
                    shopIndexViewHolder.twoImageView.setVisibility(View.VISIBLE);
                    shopIndexViewHolder.twoImageView.setImageResource(R.drawable.classify1);
                }else{
                    shopIndexViewHolder.twoImageView.setVisibility(View.INVISIBLE);
                }
            }else if("1".equals(discount)){
                shopIndexViewHolder.twoImageView.setVisibility(View.VISIBLE);
                shopIndexViewHolder.twoImageView.setImageResource(R.drawable.classify1);
            }else{
                shopIndexViewHolder.oneImageView.setVisibility(View.INVISIBLE);
                shopIndexViewHolder.twoImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.search_result_item, null);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public RecyclerViewHolderBase createViewHolder(View view) {
        return new ShopIndexViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Holder caching the row's seven child views so showData can bind them without lookups.
     */
    class ShopIndexViewHolder extends RecyclerViewHolderBase {
        private ImageView photoImageView;
        private TextView titleTextView;
        private TextView currentPriceTextView;
        private TextView oldPriceTextView;
        public ImageView oneImageView;
        public ImageView twoImageView;
        public TextView shopTextView;

        public ShopIndexViewHolder(View itemView) {
            super(itemView);

            photoImageView = (ImageView) itemView.findViewById(R.id.iv_shop_index_item_photo);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_shop_index_item_title);
            currentPriceTextView = (TextView) itemView.findViewById(R.id.tv_shop_index_item_current_price);
            oldPriceTextView = (TextView) itemView.findViewById(R.id.tv_shop_index_item_old_price);
            oneImageView = (ImageView) itemView.findViewById(R.id.iv_goods_one);
            twoImageView = (ImageView) itemView.findViewById(R.id.iv_goods_two);
            shopTextView = (TextView) itemView.findViewById(R.id.tv_shop);

        }
    }
}
