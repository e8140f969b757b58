/*
 * Fills the left sliding menu with categories, each row showing the category name and its picture
 * cropped to a circle. Rows get a fixed height when the constructor receives a positive height,
 * and otherwise keep the height from the layout. The picture is fetched as a bitmap with Glide and
 * wrapped in a circular RoundedBitmapDrawable once it is ready. Tapping a row passes its category
 * to the listener set with setClickListener, if one is set.
 */
package com.calnovan.client.business.main.adapter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.CateGoreInfo;

import java.util.List;

public class MySlidingAdapter extends RecyclerView.Adapter<MySlidingAdapter.MyHolder> {
    private List<CateGoreInfo.DataEntity.Category> data;
    /**
     * Only a temporary inside the Glide callback; it is created, applied and reset to null within
     * onResourceReady.
     */
    private RoundedBitmapDrawable bitmapDrawable;
    /**
     * Row height in pixels; zero or a negative value keeps the height defined in the layout file.
     */
    private int height;
    private MySlidingAdapterOnClick click;

    public MySlidingAdapter(List<CateGoreInfo.DataEntity.Category> data,int height) {
        this.data = data;
        this.height = height;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slidingmenu_left_item, parent,false);
        if (height > 0){
            // Replaces the inflated params with match-parent width and the fixed height, e.g. a
            // height of 120 gives every row 120 px.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        }
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // Final copy of the position, so the click listener below can look up the category of this
        // row.
        final int pos = position;
        holder.text.setText(data.get(position).getCategoryName());
        Glide.with(MainApplication.getInstance())
                .load(data.get(position).getCategoryPic())
                .asBitmap()
                .into(new BitmapImageViewTarget(holder.image) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmapDrawable = RoundedBitmapDrawableFactory.create(MainApplication.getInstance().
                                getApplicationContext().getResources(), resource);
                        bitmapDrawable.setCircular(true);
                        holder.image.setImageDrawable(bitmapDrawable);
                        bitmapDrawable = null;
                    }
                });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null){
                    // The category is read from the list when the tap happens, using the position
                    // captured at bind time.
                    click.onClickListener(data.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setClickListener(MySlidingAdapterOnClick click){
        this.click = click;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private ImageView image;
        private View rootView;

        public MyHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.slidingmenuleftlist_name);
            image = (ImageView) itemView.findViewById(R.id.slidingmenuleftlist_image);
            rootView = itemView;
        }

    }

    /**
     * Callback that receives the category of the tapped menu row.
     */
    public interface MySlidingAdapterOnClick {
        public void onClickListener(CateGoreInfo.DataEntity.Category data);
    }
}
