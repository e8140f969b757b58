/*
 * Lists the home entries of a city in a RecyclerView, one row each with name and address, and
 * hides the divider line under the last row. Tapping a row logs its position and passes the
 * matching entry to the registered listener. With no listener set, taps are ignored. setData only
 * swaps the backing list, so the caller must refresh the adapter before the rows change.
 */
package com.calnovan.client.business.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.CityInfo;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.LocationAdapterViewHolder>{
    public static final String TAG = "ehome" + HomeAdapter.class.getName();

    private List<CityInfo.DataEntity.City.Home> data;
    private HomeLocationOnclickListener clickListener;

    public HomeAdapter(List<CityInfo.DataEntity.City.Home> data){
        this.data = data;
    }

    public void setData(List<CityInfo.DataEntity.City.Home> data) {
        this.data = data;
    }

    public void setLocationClickListener(HomeLocationOnclickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public LocationAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocationAdapterViewHolder holder = new LocationAdapterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_home_item, parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(LocationAdapterViewHolder holder, final int position) {
        holder.text1.setText(data.get(position).getName());
        holder.text2.setText(data.get(position).getAddress());
        // Only the final row loses its separator; other rows set it visible again because holders
        // are recycled and may have been the last row before.
        if (position == data.size()-1){
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is neither logged nor forwarded.
                if (clickListener != null){
                    Log.i(TAG,"列表点击第："+position+"个项目");
                    clickListener.LocationOnclick(data.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class LocationAdapterViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView text1;
        public TextView text2;
        public View line;
        public LocationAdapterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            text1 = (TextView) itemView.findViewById(R.id.location_home_text1);
            text2 = (TextView) itemView.findViewById(R.id.location_home_text2);
            line = itemView.findViewById(R.id.location_home_line);
        }
    }

    /**
     * Callback that receives the home entry of the tapped row.
     */
    public interface HomeLocationOnclickListener {
        public void LocationOnclick(CityInfo.DataEntity.City.Home home);
    }
}
