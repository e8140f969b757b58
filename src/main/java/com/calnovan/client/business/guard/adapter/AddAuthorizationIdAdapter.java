/*
 * Lists the user's rooms so one can be picked: each MyAttestation key becomes a row showing its
 * full address, and a tap on a row reaches the registered listener with that row's position.
 * createView inflates the row and makes this adapter its click handler, then createViewHolder and
 * showData bind the title.
 */
package com.calnovan.client.business.guard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;
import com.calnovan.client.business.guard.bean.MyAttestation;

import java.util.List;

public class AddAuthorizationIdAdapter extends RecyclerViewBaseAdapter<MyAttestation.DataEntity.Key> implements View.OnClickListener {
    private static final String TAG = "AddAuthorizationIdAdapter";
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void showData(RecyclerViewHolderBase viewHolder, int i, List<MyAttestation.DataEntity.Key> mItemDataList) {
        AddAuthoricationIdViewHolder addAuthoricationIdViewHolder = (AddAuthoricationIdViewHolder) viewHolder;
        if (mItemDataList == null || mItemDataList.isEmpty()) return;
        MyAttestation.DataEntity.Key key = mItemDataList.get(i);
        // Joins community, building, unit and room with the Chinese words for building, unit and
        // room; for building 3, unit 2, room 501 the text is the community name followed by
        // "3号楼2单元501室".
        addAuthoricationIdViewHolder.titleTextView.setText(key.getCommunityName() + key.getBuilding() + "号楼" + key.getUnit() + "单元" + key.getRoom() + "室");
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        // Inflated without a parent, so the root's layout_ attributes in the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.add_authorization_id_item, null);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public RecyclerViewHolderBase createViewHolder(View view) {
        return new AddAuthoricationIdViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Expects the clicked view's tag to hold the row position as an Integer; this class
            // does not set it.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    class AddAuthoricationIdViewHolder extends RecyclerViewHolderBase {

        public TextView titleTextView;

        public AddAuthoricationIdViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.et_add_authorization_id_title);
        }
    }
}
