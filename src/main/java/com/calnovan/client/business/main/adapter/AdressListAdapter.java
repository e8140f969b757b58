/*
 * Shows the user's saved addresses in a RecyclerView list and turns taps on each row into requests
 * through the MainPersenter singleton: checking a row's radio button asks to make it the default,
 * and the delete icon opens a confirm dialog whose OK asks to delete it. The list is replaced
 * wholesale through setData, which redraws every row; a null list shows no rows.
 */
package com.calnovan.client.business.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.AdressResponse;
import com.calnovan.client.business.main.bean.DelectAdressRequest;
import com.calnovan.client.business.main.bean.UpdateMoRenAdressRequest;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.main.view.AdressListFragment;

import java.util.List;

public class AdressListAdapter extends RecyclerView.Adapter<AdressListAdapter.Viewholder> {

    /**
     * Backing list; may be null, in which case getItemCount reports zero.
     */
    private List<AdressResponse.AdressInfo.Adress> data;
    private Context context;

    public AdressListAdapter(List<AdressResponse.AdressInfo.Adress> data) {
        this.data = data;
    }

    public void setData(List<AdressResponse.AdressInfo.Adress> data) {
            this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
        return new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adresslist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Viewholder holder, final int position) {

            holder.name.setText(data.get(position).getUname());
            holder.phone.setText(data.get(position).getUphone());
            // Builds one line as community, a space, then building, unit and room numbers each
            // followed by its label; e.g. community A, building 3, unit 2, room 101 gives "A
            // 3楼2单元101房间".
            holder.adress.setText(data.get(position).getCommunityName() + " " + data.get(position).getBuildingNo() + "楼"+data.get(position).getUnitNo()+"单元"+data.get(position).getRoomNo()+"房间");
            // Detaches any listener left from a previous binding so the setChecked calls below on
            // a recycled row do not send a default-address request.
            holder.radioButton.setOnCheckedChangeListener(null);
            // Only "1" and "2" are handled; any other value leaves the hint and checked state as
            // the reused view last had them.
            if ("1".equals(data.get(position).getDefaultAddress())) {
                holder.hint.setVisibility(View.VISIBLE);
                holder.radioButton.setChecked(true);
            }else if ("2".equals(data.get(position).getDefaultAddress())){
                holder.hint.setVisibility(View.GONE);
                holder.radioButton.setChecked(false);
            }
            holder.radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the transition to checked sends a request; unchecking a row does
                    // nothing here.
                    if (isChecked == true) {
                        MainPersenter.getInstance().adressListupdateMorenAdressClick(new UpdateMoRenAdressRequest(data.get(position).getId()));
                    }
                }
            });
            holder.delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       // The dialog is built on the presenter's mainActivity and stored in the
                       // deleterDialog field of its address list fragment before it is shown; only
                       // OK sends the delete request, with the id of the row bound at this
                       // position.
                       SweetAlertDialog deleterDialog = Dialogutils.getOkAndNoDialog(MainPersenter.getInstance().mainActivity, 3, "您确定要删除该地址吗？", "  确定  ", new Dialogutils.OnClick() {
                            @Override
                            public void okClick() {
                                MainPersenter.getInstance().adressListDelectAdressClick(new DelectAdressRequest(data.get(position).getId()));
                            }

                            @Override
                            public void noClick() {

                            }
                        });
                    ((AdressListFragment)(MainPersenter.getInstance().adressListFragment)).deleterDialog = deleterDialog;
                    deleterDialog.show();
                }
            });
    }

    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    /**
     * Caches the row's child views once at creation so binding does not look them up again.
     */
    public static class Viewholder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;
        public TextView name;
        public TextView phone;
        public TextView hint;
        public TextView adress;
        public View delect;

        public Viewholder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.adresslist_item_buttom1);
            name = (TextView) itemView.findViewById(R.id.adresslist_item_name);
            phone = (TextView) itemView.findViewById(R.id.adresslist_item_phone);
            hint = (TextView) itemView.findViewById(R.id.adresslist_item_hint);
            adress = (TextView) itemView.findViewById(R.id.adresslist_item_adress);
            // delect is a plain View, as only its click listener is used.
            delect = itemView.findViewById(R.id.adresslist_item_image1);
        }
    }
}
