/*
 * Adapter for the goods rows of the order confirmation list, built on the createView,
 * createViewHolder and showData hooks of RecyclerViewBaseAdapter. Each row shows the goods name, a
 * purchase-count line and the goods picture loaded through LoadImageUtils. The adapter itself is
 * the click listener of every row view and forwards those clicks to the
 * OnRecyclerViewItemClickListener set through setOnItemClickListener.
 */
package com.calnovan.client.business.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;
import com.calnovan.client.business.goods.bean.ConfirmGoods;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.util.List;

public class ConfirmOrderGoodsAdapter extends RecyclerViewBaseAdapter<ConfirmGoods.DataEntity.ConfirmOrder.Goods> implements View.OnClickListener{
    private static final String TAG = ConfirmOrderGoodsAdapter.class.getSimpleName();
    /**
     * Captured from the parent in createView and used by showData for image loading, so showData
     * relies on createView having run first.
     */
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener mListener) {
        this.listener = mListener;
    }

    @Override
    public void showData(RecyclerViewHolderBase viewHolder, int position, List<ConfirmGoods.DataEntity.ConfirmOrder.Goods> mItemDataList) {
        ConfirmOrderGoodsViewHolder confirmOrderGoodsViewHolder = (ConfirmOrderGoodsViewHolder) viewHolder;
        ConfirmGoods.DataEntity.ConfirmOrder.Goods goods = mItemDataList.get(position);

        confirmOrderGoodsViewHolder.titleTextView.setText(goods.getGoodsName());
        // Wraps the count in fixed text; for example, a purchase number of 3 shows "共3件".
        confirmOrderGoodsViewHolder.numberTextView.setText("共" + goods.getPurchaseNum() + "件");

        LoadImageUtils.getInstance().disPlayImage(context, goods.getGoodsPic(), confirmOrderGoodsViewHolder.phototImageView);
    }

    @Override
    public View createView(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_order_goods_item, null);
        // One listener instance serves all rows, so rows are told apart only by the view's tag.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public RecyclerViewHolderBase createViewHolder(View view) {
        return new ConfirmOrderGoodsViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The view's tag is cast to Integer and passed on; this class never sets the tag
            // itself.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }
    public class ConfirmOrderGoodsViewHolder extends RecyclerViewHolderBase{
        public TextView titleTextView;
        public ImageView phototImageView;
        public TextView numberTextView;

        public ConfirmOrderGoodsViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_confirm_order_goods_title);
            phototImageView = (ImageView) itemView.findViewById(R.id.iv_confirm_order_goods);
            numberTextView = (TextView) itemView.findViewById(R.id.tv_confirm_order_goods_number);

        }
    }
}
