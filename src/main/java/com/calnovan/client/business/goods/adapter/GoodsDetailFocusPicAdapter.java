/*
 * Pager adapter for the goods detail carousel. Each page is an image view that shows one focus
 * picture's URL, loaded through LoadImageUtils with the context given at construction.
 */
package com.calnovan.client.business.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnovan.client.R;
import com.calnovan.client.business.goods.bean.GoodsDetailBean;
import com.calnovan.client.framework.adapter.ItemPagerAdapter;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.util.List;

/**
 * 商品详情-轮播图片adapter
 */
public class GoodsDetailFocusPicAdapter extends ItemPagerAdapter<GoodsDetailBean.DataEntity.FocusPicEntity> {
    private static final String TAG = GoodsDetailFocusPicAdapter.class.getSimpleName();

    private Context context;

    public GoodsDetailFocusPicAdapter(Context context, List<GoodsDetailBean.DataEntity.FocusPicEntity> items) {
        super(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh page view is inflated on every call and convertView is not reused. The item at
        // the given position must exist in getItems().
        List<GoodsDetailBean.DataEntity.FocusPicEntity> list = getItems();
        GoodsDetailBean.DataEntity.FocusPicEntity focusPicEntity =  list.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_viewpager_item_img, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_item);
        // The URL is passed on as stored, with no null or empty check here.
        String imgUrl = focusPicEntity.getPicUrl() ;
        // 展示图片
        LoadImageUtils.getInstance().disPlayImage(context, imgUrl, imageView);
        return view;
    }
}
