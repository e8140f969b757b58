/*
 * Shows the announcement list in a RecyclerView, filling each row from one AnnInfo entry with a
 * title, a time, and an optional picture and body text. setData swaps in a whole list for a first
 * load, while addData appends further pages to the current list; both then refresh every row with
 * notifyDataSetChanged. Tapping a row runs three steps in order: it stores the entry in
 * Constants.annInfo, asks MainPersenter to open the detail view, then sends a BBSRequest carrying
 * the entry's afficheId through BBSHelper.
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
import com.calnovan.client.business.annuounment.bean.AnnuounmentResponse;
import com.calnovan.client.business.annuounment.bean.BBSRequest;
import com.calnovan.client.business.annuounment.modle.BBSHelper;
import com.calnovan.client.business.main.model.MainUtils;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.DebugLog;

import java.util.List;

/**
 * 公告列表适配器
 */
public class AnnuounmentListAdapter extends RecyclerView.Adapter<AnnuounmentListAdapter.ViewHoLder> {

    /**
     * Backing list, which may be null from the constructor; getItemCount then reports zero rows.
     * addData appends into this same list object, so a list handed in earlier is modified, not
     * copied.
     */
    private List<AnnuounmentResponse.DataEntity.AnnInfo> data;

    //构造函数接受数据，准备在activity中实现首次刷新和加载更多
    public AnnuounmentListAdapter(List<AnnuounmentResponse.DataEntity.AnnInfo> data) {
        this.data = data;
    }

    //首次加载数据时调用该方法
    public void setData(List<AnnuounmentResponse.DataEntity.AnnInfo> data) {
        // A null argument keeps the current rows and only logs, so the view is never cleared this
        // way.
        if (data != null) {
            this.data = data;
            notifyDataSetChanged();
        } else {
            DebugLog.d("ehome", "公告列表适配器首次刷新数据为null");
        }
    }

    //加载更多数据
    public void addData(List<AnnuounmentResponse.DataEntity.AnnInfo> data) {
        if (data != null) {
            // Appends instead of replacing, so earlier pages keep their positions and new rows
            // follow them. This needs the constructor or setData to have supplied a non-null list
            // first.
            this.data.addAll(data);
            this.notifyDataSetChanged();
        } else {
            DebugLog.d("ehome", "公告列表适配器加载更多的数据为null");
        }
    }

    @Override
    public AnnuounmentListAdapter.ViewHoLder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        LayoutInflater layoutInflater = LayoutInflater.from(MainApplication.getInstance().getApplicationContext());//获取此包上下文对象
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row root's layout params are resolved against it.
        View loadlayout = layoutInflater.inflate(R.layout.item_annuounmentlist, parent, false);

        //创建并返回一个新ViewHoLder
        ViewHoLder viewHoLder = new ViewHoLder(loadlayout);
        return viewHoLder;
    }

    @Override
    public void onBindViewHolder(final ViewHoLder holder, final int position) {
        //装填数据
        holder.title.setText(data.get(position).getAfficheTitle());//公告标题
        holder.time.setText(data.get(position).getCreateTimeStr());//公告发布时间

        //有图片时显示图片并隐藏分隔线，否则隐藏图片并显示分隔线
        if (!TextUtils.isEmpty(data.get(position).getPicUrl())) {//图片地址存在，显示图片，隐藏分隔线
            //加载图片
            holder.image.setVisibility(View.VISIBLE);
            // Picture and divider are mutually exclusive. Each branch sets both, because a
            // recycled holder keeps the visibility left by whichever row used it before.
            holder.line.setVisibility(View.GONE);
            MainUtils.loadingBitmap2ImageView(R.drawable.ditu2, R.drawable.error2, data.get(position).getPicUrl(), holder.image);
        } else {//图片不存在，隐藏图片，显示分隔线
            holder.image.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        }

        //加载内容，内容存在的情况下显示，否则隐藏
        if (!TextUtils.isEmpty(data.get(position).getContent())) {
            // Visibility is set in both branches for the same reason: a recycled holder may carry
            // a hidden or shown body from another row.
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(data.get(position).getContent());
        } else {
            holder.content.setVisibility(View.GONE);
        }

        //item行的点击事件监听
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            // The global entry is set before the detail view opens, and the detail request uses
            // that same entry's afficheId, so all three steps refer to one announcement.
            @Override
            public void onClick(View v) {
                //发送要展示的公告信息
                Constants.annInfo = data.get(position);

                //加载公告详情界面
                MainPersenter.getInstance().AnnuounmentClick();

                //发送公告详情数据获取请求
                BBSHelper.getFristData(new BBSRequest(data.get(position).getAfficheId()));
            }
        });
    }

    /**
     * Returns zero while no list has been supplied, for example after new
     * AnnuounmentListAdapter(null).
     */
    @Override
    public int getItemCount() {
        //从此时我们的数据已经封装成了list<>要判断其是否为空
        return data == null ? 0 : data.size();
    }

    //自定义适配器稍微复杂一些，需要构建一个内部类用来实现viewholder
    public class ViewHoLder extends RecyclerView.ViewHolder {


        /**
         * The whole row view, which takes the click listener so the entire item is tappable.
         */
        public View rootView;
        public TextView title;
        public TextView time;
        public TextView content;
        public ImageView image;
        public View line;

        /**
         * Looks up the child views once per holder, so each bind only sets content and visibility.
         * line is a plain View used as the divider.
         */
        public ViewHoLder(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.announcement_list_item_title);
            time = (TextView) itemView.findViewById(R.id.announcement_list_item_time);
            content = (TextView) itemView.findViewById(R.id.announcement_list_item_content);
            image = (ImageView) itemView.findViewById(R.id.announcement_list_item_image);
            line = itemView.findViewById(R.id.announcement_list_item_line);
        }
    }
}
