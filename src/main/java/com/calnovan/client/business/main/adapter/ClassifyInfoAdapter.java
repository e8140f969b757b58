/*
 * Displays the goods of a category in a RecyclerView as cards. Each card shows a picture, name,
 * current price, struck-through original price, merchant name and up to three badge icons. setData
 * replaces the list and addData appends to it, and both redraw every row. Binding fixes the name
 * field at two text lines, loads the picture through MainUtils with placeholder and error
 * drawables, and sets badge visibility from numeric flags. Tapping a card starts
 * GoodsDetailActivity from the activity held by the MainPersenter singleton, passing the goods id
 * under the "goodsid" extra.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.goods.view.GoodsDetailActivity;
import com.calnovan.client.business.main.bean.ClassifyInfoResponse;
import com.calnovan.client.business.main.model.MainUtils;
import com.calnovan.client.business.main.presenter.MainPersenter;

import java.util.List;

public class ClassifyInfoAdapter extends RecyclerView.Adapter<ClassifyInfoAdapter.ViewHolder> {

    private static final String TAG = "ehome" + ClassifyInfoAdapter.class.getName();
    private List<ClassifyInfoResponse.ClassifyInfo.ClassifyGoods> data;

    public ClassifyInfoAdapter(List<ClassifyInfoResponse.ClassifyInfo.ClassifyGoods> data) {
        this.data = data;
    }

    public void setData(List<ClassifyInfoResponse.ClassifyInfo.ClassifyGoods> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends into the existing list in place, so the list given to the constructor or to setData
     * must be non-null and modifiable; the whole view is redrawn afterwards.
     */
    public void addData(List<ClassifyInfoResponse.ClassifyInfo.ClassifyGoods> data) {
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context rather than the parent's context, while still
        // passing the parent so its layout params apply.
        return new ViewHolder(LayoutInflater.from(MainApplication.getInstance()
                .getApplicationContext()).inflate(R.layout.item_classidyinfo, parent, false));
    }

    /**
     * 显示几种图标
     */
    private void showImage(ClassifyInfoResponse.ClassifyInfo.ClassifyGoods classifygoods, ViewHolder holder) {
        // Each flag uses 1 for shown and 2 for hidden; any other value leaves the icon's
        // visibility as it was, which on a recycled holder is whatever the previous item set.
        if (classifygoods.getPurchase() == 1) {
            holder.image_xiangou.setVisibility(View.VISIBLE);
        } else if (classifygoods.getPurchase() == 2) {
            holder.image_xiangou.setVisibility(View.GONE);
        }
        if (classifygoods.getNewGoods() == 1) {
            holder.image_new.setVisibility(View.VISIBLE);
        } else if (classifygoods.getNewGoods() == 2) {
            holder.image_new.setVisibility(View.GONE);
        }
        if (classifygoods.getDiscount() == 1) {
            holder.image_manjian.setVisibility(View.VISIBLE);
        } else if (classifygoods.getDiscount() == 2) {
            holder.image_manjian.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ClassifyInfoResponse.ClassifyInfo.ClassifyGoods classifygoods = data.get(position);
        //处理能两行对齐
        holder.text_info.measure(0, 0);
        int height_info = holder.text_info.getLineHeight();
        android.view.ViewGroup.LayoutParams mLayoutParams = holder.text_info.getLayoutParams();
        mLayoutParams.height = height_info * 2;
        holder.text_info.setLayoutParams(mLayoutParams);

        MainUtils.loadingBitmap2ImageView(R.drawable.ditu2, R.drawable.error2
                , classifygoods.getGoodsPic(), holder.image_bigimage);
        showImage(classifygoods, holder);
        holder.text_info.setText(classifygoods.getGoodsName());
        holder.text_newprice.setText("¥ " + classifygoods.getPrice());
        // Only the exact string "0" hides the old price and clears its text; any other value,
        // including "0.00", is shown with a strike-through.
        if ("0".equals(classifygoods.getOrigPrice())) {
            holder.text_oldprice.setVisibility(View.GONE);
            holder.text_oldprice.setText("");
        } else {
            holder.text_oldprice.setVisibility(View.VISIBLE);
            // setFlags replaces the whole paint flag set, which also drops anti-aliasing, so the
            // next line turns it back on.
            holder.text_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.text_oldprice.getPaint().setAntiAlias(true);
            holder.text_oldprice.setText("¥ " + classifygoods.getOrigPrice());
        }
        holder.text_shopname.setText(classifygoods.getMerchantName());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPersenter.getInstance().mainActivity,
                        GoodsDetailActivity.class);
                // The goods id is read from the list at tap time, using the position captured when
                // this row was bound.
                intent.putExtra("goodsid", data.get(position).getGoodsId());
                MainPersenter.getInstance().mainActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView image_new;
        private ImageView image_manjian;
        private ImageView image_xiangou;
        private ImageView image_bigimage;
        private TextView text_info;
        private TextView text_newprice;
        private TextView text_oldprice;
        private TextView text_shopname;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image_new = (ImageView) itemView.findViewById(R.id.classifyinfo_image_xinpin);
            image_manjian = (ImageView) itemView.findViewById(R.id.classifyinfo_image_manjian);
            image_xiangou = (ImageView) itemView.findViewById(R.id.classifyinfo_image_xiangou);
            image_bigimage = (ImageView) itemView.findViewById(R.id.classifyinfo_image_bigimage);
            text_info = (TextView) itemView.findViewById(R.id.classifyinfo_text_info);
            text_newprice = (TextView) itemView.findViewById(R.id.classifyinfo_text_newprice);
            text_oldprice = (TextView) itemView.findViewById(R.id.classifyinfo_text_oldprice);
            text_shopname = (TextView) itemView.findViewById(R.id.classifyinfo_text_shopname);
        }
    }
}
