/*
 * Binds shop rows that each hold a top image and a horizontal goods strip. createView stores the
 * parent's context, and ShopViewHolder reads it to build the strip's layout manager, so createView
 * must run before createViewHolder. Binding never reads the item list: each row gets a new, empty
 * BestGoodsAdapter, and only the top image's visibility depends on the position.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;

import java.util.List;

public class ShopListAdapter extends RecyclerViewBaseAdapter {
    private final static String TAG = "ShopListAdapter";

    /**
     * 上下文对象
     */
    private Context context;

    @Override
    public View createView(ViewGroup parent, int position) {
        context = parent.getContext();
        View view = View.inflate(context, R.layout.shop_list_item, null);
        return view;
    }

    @Override
    public RecyclerViewHolderBase createViewHolder(View view) {
        return new ShopViewHolder(view);
    }

    @Override
    public void showData(RecyclerViewHolderBase holder, int position, List mItemDataList) {
        // The new adapter set just below gets no goods appended, so every row's strip starts
        // empty.
        ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
        //BestGoodsAdapter
        shopViewHolder.recyclerView.setAdapter(new BestGoodsAdapter());
        // Rows at even positions (0, 2, 4) hide the top image. Odd positions show it.
        if (position % 2 == 0) {
            shopViewHolder.shopitemImageView.setVisibility(View.GONE);
        } else {
            shopViewHolder.shopitemImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts to RecyclerViewHolderBase and hands the call to the base class unchanged. The cast
        // relies on createViewHolder only returning ShopViewHolder.
        super.onBindViewHolder((RecyclerViewHolderBase) holder, position);
    }

    /**
     * Empty, so a listener passed in is not stored.
     */
    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
    }

    class ShopViewHolder extends RecyclerViewHolderBase {
        //顶部广告
        private ImageView shopitemImageView;
        //最好的商品
        public RecyclerView recyclerView;

        public ShopViewHolder(View itemView) {
            super(itemView);
            //recyclerView
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_shop_item);
            // Reads the adapter's context field, which createView sets. Reaching that field is why
            // the holder must be an inner, non-static class.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            shopitemImageView = (ImageView) itemView.findViewById(R.id.iv_shop_item);
        }
    }

}
