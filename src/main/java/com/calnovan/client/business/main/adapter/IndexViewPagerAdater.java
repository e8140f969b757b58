/*
 * Supplies the pages of the index ad banner from the ItemPagerAdapter item list. Each getView call
 * inflates a new page and loads the ad picture from its URL into the ImageView. A tap on the page
 * reports its position and view to the listener set through setListener, and taps are ignored
 * while no listener is set.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.IndexBean;
import com.calnovan.client.framework.adapter.ItemPagerAdapter;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.util.List;

//首页viewPage适配器
public class IndexViewPagerAdater extends ItemPagerAdapter<IndexBean.DataEntity.AdEntity> {
    private OnPagerItemClickListener listener;
    private Context context;

    public void setListener(OnPagerItemClickListener listener) {
        this.listener = listener;
    }

    public IndexViewPagerAdater(Context context,List<IndexBean.DataEntity.AdEntity> items) {
        super(items);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        List<IndexBean.DataEntity.AdEntity> list = getItems();
        IndexBean.DataEntity.AdEntity adEntity = list.get(position);
        // convertView is not reused; every call inflates a new page view attached to the parent's
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_viewpager_item_img, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_item);
        String imgUrl = adEntity.getAdPic();
        LoadImageUtils.getInstance().disPlayImage(context, imgUrl, imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position that was passed to getView for this page.
                    listener.onPagerItenClick(position,v);
                }
            }
        });
        return view;
    }

    public interface OnPagerItemClickListener {
        void onPagerItenClick(int position, View v);
    }
}
