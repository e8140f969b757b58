/*
 * Fills recommended-shop cards from ShopIndexBean merchant entries, showing name, description,
 * picture and a new-merchant marker, through the hooks of RecyclerViewBaseAdapter. Taps on a whole
 * card reach onClick and go to the listener from setOnItemClickListener, with the Integer in the
 * view's tag as position.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;
import com.calnovan.client.business.main.bean.ShopIndexBean;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.util.List;

/**
 * 精品推荐 商铺展示 适配器
 */
public class BestShopAdapter extends RecyclerViewBaseAdapter<ShopIndexBean.DataEntity.MerchantEntity>
        implements View.OnClickListener {

    /**
     * Captured in createView and used by LoadImageUtils to load shop pictures.
     */
    private Context context;
    private OnRecyclerViewItemClickListener listener;
    private static final String TAG = "BestShopAdapter";

    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        // Replaces any earlier listener; null makes card taps do nothing.
        this.listener = listener;
    }

    class BestShopViewHolder extends RecyclerViewHolderBase {
        /**
         * 标题 TextView
         */
        public TextView bestShopTitleTextView;
        /**
         * 内容 TextView
         */
        public TextView bestShopContentTextView;
        /**
         * 商铺 图片 ImageView
         */
        public ImageView bestShopImageView;
        /**
         * 新的商铺 ImageView
         */
        public View newMerchantImageView;

        public BestShopViewHolder(View itemView) {
            super(itemView);
            bestShopImageView = (ImageView) itemView.findViewById(R.id.iv_best_shop_item);
            bestShopTitleTextView = (TextView) itemView.findViewById(R.id.tv_best_shop_title);
            bestShopContentTextView = (TextView) itemView.findViewById(R.id.tv_best_shop_content);
            newMerchantImageView = itemView.findViewById(R.id.iv_new_merchant);
        }
    }

    @Override
    public void showData(RecyclerViewHolderBase viewHolder, int i, List<ShopIndexBean.DataEntity.MerchantEntity> mItemDataList) {
        BestShopViewHolder bestShopViewHolder = (BestShopViewHolder) viewHolder;
        if (mItemDataList != null) {
            ShopIndexBean.DataEntity.MerchantEntity merchantEntity = mItemDataList.get(i);
            if (merchantEntity != null) {
                /**
                 * 设置 商铺标题
                 */
                bestShopViewHolder.bestShopTitleTextView.setText(merchantEntity.getMerchantName());
                /**
                 * 设置 商铺内容
                 */
                bestShopViewHolder.bestShopContentTextView.setText(merchantEntity.getMerchantContent());
                /**
                 * 显示商铺图片
                 */
                LoadImageUtils.getInstance().disPlayImage(context, merchantEntity.getMerchantPic(), bestShopViewHolder.bestShopImageView);
                /**
                 * 显示是否为新商铺
                 */
                String newMerchant = merchantEntity.getMerchantNew();
                // Only "1" shows the marker; any other value, null included, sets it GONE, which
                // also frees its space in the layout.
                if ("1".equals(newMerchant)) {
                    bestShopViewHolder.newMerchantImageView.setVisibility(View.VISIBLE);
                } else {
                    bestShopViewHolder.newMerchantImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        // Inflated without a parent, so layout_* attributes on the item root are not applied; the
        // whole card sends clicks to this adapter.
        View view = LayoutInflater.from(context).inflate(R.layout.best_shop_item, null);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public RecyclerViewHolderBase createViewHolder(View view) {
        return new BestShopViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The Integer in the tapped view's tag is passed on as the item position.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
