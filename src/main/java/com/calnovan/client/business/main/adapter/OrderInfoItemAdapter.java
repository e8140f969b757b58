/*
 * Shows the goods of one order as rows with a picture, name, price and bought count, and opens the
 * goods detail screen when a row is tapped. Each bind and each tap reads the list given to the
 * constructor or to setData directly. setData replaces that list and redraws every row. Rows come
 * from the orderinfo_item layout, and ViewHolder looks up the child views once, so binding only
 * sets values.
 */
package com.calnovan.client.business.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.goods.view.GoodsDetailActivity;
import com.calnovan.client.business.main.bean.OrderData;
import com.calnovan.client.business.main.model.MainUtils;
import com.calnovan.client.framework.util.DebugLog;

import java.util.List;

public class OrderInfoItemAdapter extends RecyclerView.Adapter<OrderInfoItemAdapter.ViewHolder>{

    /**
     * Goes in front of the price text, so a price of 12.5 shows as ¥12.5.
     */
    private static final String TAG_MONRY="¥";
    private List<OrderData.OrderInfo.GoodsInfo> data;
    /**
     * Serves as the Intent's context and also starts the detail activity, so it must be a live
     * activity for as long as rows can be tapped.
     */
    private android.app.Activity rootActivity;

    public OrderInfoItemAdapter(List<OrderData.OrderInfo.GoodsInfo> data,android.app.Activity rootActivity) {
        this.data = data;
        this.rootActivity=rootActivity;
    }
    /**
     * The list must not be empty, because the first element's picture is read for the log line
     * before the list is stored.
     */
    public void setData(List<OrderData.OrderInfo.GoodsInfo> data){
        DebugLog.d("ehome", "接受数据:" + data.get(0).getGoodsPic());
        this.data = data;

        notifyDataSetChanged();
    }

    @Override
    public OrderInfoItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.orderinfo_item,parent,false);
        return new OrderInfoItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderInfoItemAdapter.ViewHolder holder, final int position) {
        // Only the last row hides its dotted separator: with three goods, position 2 hides it and
        // positions 0 and 1 are left alone.
        if(position==data.size()-1){
            holder.dottedLine.setVisibility(View.GONE);
        }
        OrderData.OrderInfo.GoodsInfo goodsInfo=data.get(position);
        if(goodsInfo!=null){
            holder.name.setText(goodsInfo.getGoodsName());
            holder.price.setText(TAG_MONRY+goodsInfo.getGoodsPrice());
            // A bought count of 3 shows as X 3.
            holder.number.setText("X "+goodsInfo.getUserBoughtNum());
            //加载图片
              MainUtils.loadingBitmap2ImageView(R.drawable.ditu2,R.drawable.error2,goodsInfo.getGoodsPic(),holder.image);
            // The listener reads data when the tap happens, using the position captured at bind
            // time. After setData, the goods id therefore comes from the new list at that index.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.d("ehome", "订单详情页点击商品详情列");
                    Intent intent = new Intent(rootActivity, GoodsDetailActivity.class);
                    intent.putExtra("goodsid", data.get(position).getGoodsId());
                    DebugLog.d("ehome", "启动商品详情页，传递商品id：" + data.get(position).getGoodsId());
                    rootActivity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView image;
        private TextView name;
        private TextView price;
        private TextView number;
        private View dottedLine;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView=itemView.findViewById(R.id.orderinfo_item_rootview);
            image=(ImageView) itemView.findViewById(R.id.orderinfo_item_image);
            name=(TextView) itemView.findViewById(R.id.orderinfo_item_name);
            price=(TextView) itemView.findViewById(R.id.orderinfo_item_price);
            number=(TextView) itemView.findViewById(R.id.orderinfo_item_munber);
            dottedLine=itemView.findViewById(R.id.orderinfo_item_dottedline);
        }
    }



}
