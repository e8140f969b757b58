/*
 * Shows the pictures of one order's goods as a strip of thumbnails, each with a small count badge.
 * A tap on any thumbnail goes to the shared MainPersenter instance with the whole order rather
 * than the single goods, so every thumbnail of an order leads to the same handler. The goods list
 * and the order are fixed at construction, and no method replaces them.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.model.MainUtils;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.framework.util.DebugLog;

import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ViewHolder>{
    private static final String TAG ="ehome"+ OrderItemAdapter.class.getName();

    private List<OrderInfo.Info.Order.Goods> data;
    private OrderInfo.Info.Order order;
    /**
     * Taken from MainApplication, so it is the application context and is not tied to any single
     * activity.
     */
    private Context context;

    public OrderItemAdapter(List<OrderInfo.Info.Order.Goods> data,OrderInfo.Info.Order order) {
        this.data = data;
        this.order=order;
        context= MainApplication.getInstance().getApplicationContext();
    }

    @Override
    public OrderItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderItemAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.orderlist_images, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderItemAdapter.ViewHolder holder, int position) {
            MainUtils.loadingBitmap2ImageView(R.drawable.ditu2,R.drawable.error2,this.data.get(position).getGoodsPicUrl(),holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.d(TAG, "订单列表项中的列表项的图片点击事件");
                MainPersenter.getInstance().orderitemListContextClick(order);
            }
        });

        //小红点提示
        if(data.get(position).getGoodsNum()>1){
            // The badge appears only for more than one piece. A count of 1 hides it, 5 shows 5,
            // and anything above 99, such as 150, shows ... instead of the number.
            holder.view_notify.setVisibility(View.VISIBLE);
            if(data.get(position).getGoodsNum()>99){
                holder.text_count.setText("...");
            }else{
                holder.text_count.setText(""+data.get(position).getGoodsNum());
            }
        }else{
            // INVISIBLE keeps the badge's space in the layout, unlike GONE. Resetting it on every
            // bind matters because holders are reused, and a holder that last showed a badge would
            // otherwise keep it.
            holder.view_notify.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View view_notify;
        public TextView text_count;

        public ViewHolder(View itemView) {
            super(itemView);
            image=(ImageView) itemView.findViewById(R.id.ehome_orderitem_images);
            view_notify=itemView.findViewById(R.id.ehome_orderitem_hongdian);
            text_count=(TextView) itemView.findViewById(R.id.ehome_orderitem_hongdian_count);
        }
    }
}
