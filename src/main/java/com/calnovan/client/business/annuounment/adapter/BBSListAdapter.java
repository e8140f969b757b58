/*
 * Shows the parts of one announcement's detail as RecyclerView rows, each with an optional picture
 * and optional text from a BBSResponse.BBSInfo.BBS entry. setData sorts the incoming entries by
 * sortOrder before swapping them in and refreshing every row. This adapter has no append method,
 * so the whole detail is replaced at once.
 */
package com.calnovan.client.business.annuounment.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.annuounment.bean.BBSResponse;
import com.calnovan.client.business.main.model.MainUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 公告详情适配器
 */
public class BBSListAdapter extends RecyclerView.Adapter<BBSListAdapter.ViewHoLder> {

    /**
     * May be null until setData receives a list; getItemCount then reports zero rows.
     */
    private List<BBSResponse.BBSInfo.BBS> data;

    //构造函数接受数据，准备在activity中首次刷新
    public BBSListAdapter(List<BBSResponse.BBSInfo.BBS> data) {
        this.data = data;
    }

    //首次加载数据时调用该方法
    public void setData(List<BBSResponse.BBSInfo.BBS> data) {
        // A null argument is ignored without logging, and the previous rows stay on screen.
        if (data != null) {
            // 按sortOrder升序排序
            Collections.sort(data, new Comparator<BBSResponse.BBSInfo.BBS>() {
                @Override
                public int compare(BBSResponse.BBSInfo.BBS lhs, BBSResponse.BBSInfo.BBS rhs) {
                    // A negative, zero or positive difference gives ascending order, so sortOrder
                    // values 3, 1, 2 are shown as 1, 2, 3. Collections.sort rearranges the
                    // caller's list in place before the adapter keeps it.
                    return lhs.getSortOrder() - rhs.getSortOrder();
                }
            });

            this.data = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public BBSListAdapter.ViewHoLder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        LayoutInflater layoutInflater = LayoutInflater.from(MainApplication.getInstance().getApplicationContext());//获取此包上下文对象
        View loadlayout = layoutInflater.inflate(R.layout.item_bbs, parent, false);

        //创建并返回一个新ViewHoLder
        ViewHoLder viewHoLder = new ViewHoLder(loadlayout);
        return viewHoLder;
    }

    @Override
    public void onBindViewHolder(BBSListAdapter.ViewHoLder holder, int position) {
        //加载图片和内容，存在的情况下显示，否则隐藏
        if (!TextUtils.isEmpty(data.get(position).getPicUrl())) {//图片存在，显示，不存在隐藏（需要加载图片）
            // Each branch sets visibility explicitly, because recycled holders retain the state of
            // the row that used them before.
            holder.image.setVisibility(View.VISIBLE);
            MainUtils.loadingBitmap2ImageView(R.drawable.ditu2, R.drawable.error2, data.get(position).getPicUrl(), holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        //内容不存在隐藏显示
        if (!TextUtils.isEmpty(data.get(position).getContent())) {
            // Text is set only when it is present; an empty or null content collapses the view
            // with GONE, so it takes no space.
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(data.get(position).getContent());
        } else {
            holder.info.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        //从此时我们的数据已经封装成了list<>要判断其是否为空
        return data == null ? 0 : data.size();
    }

    //自定义适配器稍微复杂一些，需要构建一个内部类用来实现viewholder
    public class ViewHoLder extends RecyclerView.ViewHolder {

        public TextView info;
        public ImageView image;

        /**
         * Finds both child views once, so each bind only sets content and visibility.
         */
        public ViewHoLder(View itemView) {
            super(itemView);
            info = (TextView) itemView.findViewById(R.id.bss_list_info);
            image = (ImageView) itemView.findViewById(R.id.bss_list_image);
        }
    }
}
