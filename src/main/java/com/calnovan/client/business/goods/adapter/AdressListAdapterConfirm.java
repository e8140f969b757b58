/*
 * RecyclerView adapter listing delivery addresses, with a radio button marking the default one and
 * a delete control on each row. Each bound row reports the address id to an OnAddressListener:
 * onSelected when its radio button becomes checked, and onDelete when the delete view is clicked.
 * The list is held by reference and swapped as a whole through setData, which redraws every row.
 */
package com.calnovan.client.business.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.AdressResponse;

import java.util.List;

public class AdressListAdapterConfirm extends RecyclerView.Adapter<AdressListAdapterConfirm.Viewholder> {

    private List<AdressResponse.AdressInfo.Adress> data;
    private OnAddressListener listener;
    private Context context;


    public AdressListAdapterConfirm(List<AdressResponse.AdressInfo.Adress> data, OnAddressListener listener) {
        this.data = data;
        this.listener = listener;
    }

    /**
     * Replaces the reference without copying and calls notifyDataSetChanged, so all visible rows
     * are rebound.
     */
    public void setData(List<AdressResponse.AdressInfo.Adress> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        return new Viewholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adresslist_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Viewholder viewholder, final int position) {



        viewholder.name.setText(data.get(position).getUname());
        viewholder.phone.setText(data.get(position).getUphone());
        // Builds one line from the parts with fixed unit suffixes; for example, community A,
        // building 3, unit 2 and room 501 give "A小区3号楼2单元501房间".
        viewholder.adress.setText(data.get(position).getCommunityName() + "小区" + data.get(position).getBuildingNo() + "号楼" + data.get(position).getUnitNo() + "单元" + data.get(position).getRoomNo() + "房间");

        // The listener is detached before setChecked because a recycled holder still carries the
        // previous row's listener. Without this step, restoring the checked state would report
        // onSelected for the wrong address.
        viewholder.radioButton.setOnCheckedChangeListener(null);
        // "1" marks the default address, which shows the hint and checks the radio button; "2"
        // hides the hint and unchecks it.
        if("1".equals(data.get(position).getDefaultAddress())){
            viewholder.hint.setVisibility(View.VISIBLE);
            viewholder.radioButton.setChecked(true);
        }else if("2".equals(data.get(position).getDefaultAddress())){
            viewholder.hint.setVisibility(View.GONE );
            viewholder.radioButton.setChecked(false);
        }


        viewholder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked is reported; unchecking produces no callback.
                if (isChecked && listener != null) {
                    listener.onSelected(data.get(position).getId());
                }
            }
        });

        viewholder.delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(data.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be constructed before any data arrives.
        return data == null ? 0 : data.size();
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView hint;
        public TextView phone;
        public TextView adress;
        public RadioButton radioButton;
        public View delect;

        public Viewholder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.adresslist_item_buttom1);
            name = (TextView) itemView.findViewById(R.id.adresslist_item_name);
            phone = (TextView) itemView.findViewById(R.id.adresslist_item_phone);
            hint = (TextView) itemView.findViewById(R.id.adresslist_item_hint);
            adress = (TextView) itemView.findViewById(R.id.adresslist_item_adress);
            delect = itemView.findViewById(R.id.adresslist_item_image1);
        }
    }

    /**
     * Callbacks carry the address id, not the list position.
     */
    public interface OnAddressListener {
        void onSelected(String id);
        void onDelete(String id);
    }

}
