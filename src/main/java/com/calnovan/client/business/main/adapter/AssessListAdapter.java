/*
 * Shows a list of goods comments in a RecyclerView. setData swaps in a new list and redraws
 * everything. onCreateViewHolder builds each row in code with no layout file, and onBindViewHolder
 * fills its name, stars, text and picture. listData starts as an empty list and setData turns null
 * into a new empty list, so getItemCount and binding never meet a null list.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnovan.client.business.main.bean.AssessListResponse;
import com.calnovan.client.framework.util.LoadImageUtils;
import com.calnovan.client.framework.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments given on one order: per goods item its picture, name, stars and text. Rows are
 * built in code.
 */
public class AssessListAdapter extends RecyclerView.Adapter<AssessListAdapter.ViewHolder> {
    /**
     * Never null (see setData). The list passed in is kept by reference and not copied.
     */
    private List<AssessListResponse.DataEntity.GoodsComment> listData = new ArrayList<>();

    public void setData(List<AssessListResponse.DataEntity.GoodsComment> data) {
        // With null input, getItemCount returns 0 instead of throwing.
        listData = data != null ? data : new ArrayList<AssessListResponse.DataEntity.GoodsComment>();
        // Full refresh with no per-item animation, because the whole list may have been replaced.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AssessListResponse.DataEntity.GoodsComment comment = listData.get(position);
        holder.name.setText(comment.getGoodsName());
        String score = comment.getCommentScore();
        // A null or empty score shows zero stars; "4" becomes 4.0f, or four filled stars.
        holder.rating.setRating(TextUtils.isEmpty(score) ? 0 : Float.parseFloat(score));
        holder.content.setText(comment.getCommentContent());
        // Image loading is handed to LoadImageUtils, using the context of the row itself.
        LoadImageUtils.getInstance().disPlayImage(holder.itemView.getContext(), comment.getGoodsPic(), holder.image);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Keeps the four child views as fields, so binding does not look them up in the tree.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final RatingBar rating;
        final TextView content;

        ViewHolder(Context context) {
            // A bare LinearLayout becomes the item view.
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            // RecyclerView.LayoutParams is used because the row is a direct child of the
            // RecyclerView. It takes the full width and the height of its content.
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 12dp converted to pixels, used for the row padding and again for the gap before the
            // text column.
            int pad = UIUtil.dip2px(context, 12);
            row.setPadding(pad, pad, pad, pad);
            row.setOrientation(LinearLayout.HORIZONTAL);

            // Side of the square picture, 60dp in pixels.
            int size = UIUtil.dip2px(context, 60);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(size, size));

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(pad, 0, 0, 0);
            // Width 0 with weight 1 lets the text column take all the width left after the
            // picture.
            row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            name = new TextView(context);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTextSize(15);
            column.addView(name);

            // Small indicator style. setIsIndicator below makes it display-only, so a tap cannot
            // change the shown score.
            rating = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
            // Five stars with whole steps, to match scores from "0" to "5".
            rating.setNumStars(5);
            rating.setStepSize(1);
            rating.setIsIndicator(true);
            column.addView(rating, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            content = new TextView(context);
            content.setTextColor(Color.parseColor("#666666"));
            content.setTextSize(14);
            column.addView(content);
        }
    }
}
