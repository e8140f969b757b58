/*
 * Backs the order list, where each row is a MyOrderItem view built in code and given its order and
 * position on bind. The adapter keeps one list: setData replaces it, addData appends to it and
 * updateStateDataByPosition edits it in place. Each of these is followed by a full redraw.
 */
package com.calnovan.client.business.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.view.MyOrderItem;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.Viewholder> {

    //定义数据
    public List<OrderInfo.Info.Order> data;

    public interface OrderInfoClickListener{
        public void setClickListener();
    }

    public OrderListAdapter(List<OrderInfo.Info.Order> data) {
        this.data = data;
    }


    public void setData(List<OrderInfo.Info.Order> data) {
        if (data != null) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the list currently held, so that list must accept additions. A null argument is
     * ignored and triggers no redraw.
     */
    public void addData(List<OrderInfo.Info.Order> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * position must be a valid index into the current list. Only that order's status changes, but
     * every row is redrawn.
     */
    public void updateStateDataByPosition(int position, int status) {
        if (data != null) {
            data.get(position).setOrderStatus(status);
            notifyDataSetChanged();
        }
    }

    @Override
       public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建view
        MyOrderItem orderItem=new MyOrderItem(parent.getContext());
        OrderListAdapter.Viewholder viewholder = new Viewholder(orderItem);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(Viewholder holder, final int position) {
        holder.orderItem.setData(data.get(position));
        holder.orderItem.setaPosition(position);


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Viewholder extends RecyclerView.ViewHolder{
        private MyOrderItem orderItem;


        //构造器
         public Viewholder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever passes a MyOrderItem as the item
            // view.
            orderItem=(MyOrderItem)itemView;
        }
    }

}
