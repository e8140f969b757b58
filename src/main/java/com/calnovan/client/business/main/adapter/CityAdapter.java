/*
 * Shows a list of cities in a RecyclerView, one row per entry, each with the city name and a
 * divider line. Binding hides the divider under the last row only. A tap first stores the city's
 * id in the global Constants.cityID and then hands the city object to the registered listener.
 * With no listener registered a tap does nothing, and the stored id is not updated either.
 */
package com.calnovan.client.business.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.CityInfo;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.DebugLog;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.LocationAdapterViewHolder> {
    public static final String TAG = "ehome" + CityAdapter.class.getName();

    private List<CityInfo.DataEntity.City> data;
    private CityLocationOnclickListener clickListener;

    public CityAdapter(List<CityInfo.DataEntity.City> data){
        this.data = data;
    }

    /**
     * Only swaps the backing list reference and does not notify the adapter, so the rows on screen
     * change only after the caller triggers a refresh.
     */
    public void setData(List<CityInfo.DataEntity.City> data) {
        this.data = data;
    }

    public void setLocationClickListener(CityLocationOnclickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public LocationAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationAdapterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_city_item, parent,false));
    }

    @Override
    public void onBindViewHolder(LocationAdapterViewHolder holder, final int position) {
        holder.cityName.setText(data.get(position).getCityName());
        // Comparing with size minus one hides the separator under the final row only; the else
        // branch restores it because a recycled holder may still carry the hidden state from an
        // earlier last row.
        if (position == data.size()-1){
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    DebugLog.d(TAG,"列表点击城市："+data.get(position).getCityName());
                    // The id is written globally before the callback runs, so the listener can
                    // already read the new Constants.cityID.
                    Constants.cityID = data.get(position).getCityId();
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
        public TextView cityName;
        public View line;
        public LocationAdapterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            cityName = (TextView) itemView.findViewById(R.id.location_city_name);
            line = itemView.findViewById(R.id.location_city_line);
        }
    }

    /**
     * Callback that receives the city entry of the tapped row.
     */
    public interface CityLocationOnclickListener {
        public void LocationOnclick(CityInfo.DataEntity.City city);
    }
}
