/*
 * Shows the user's own verified identities, one row per MyAttestation key, each with a role label,
 * a matching round icon and the room address. createView inflates the row, createViewHolder looks
 * up its three views once, and showData fills them for position i.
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
import com.calnovan.client.common.widget.CircleImageView;

import java.util.List;

public class MyAttestatinoAdapter extends RecyclerViewBaseAdapter<MyAttestation.DataEntity.Key> {
    private static final String TAG = "MyAttestatinoAdapter";
    private Context context;

    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {

    }

    @Override
    public void showData(RecyclerViewHolderBase viewHolder, int i, List<MyAttestation.DataEntity.Key> mItemDataList) {
        MyAttestationViewHolder myAttestationViewHolder = (MyAttestationViewHolder) viewHolder;
        // An empty or null list leaves the holder untouched; a null key at this position is
        // skipped as well.
        if (mItemDataList == null || mItemDataList.isEmpty()) return;
        MyAttestation.DataEntity.Key key = mItemDataList.get(i);
        if (key != null) {
            String type = key.getType();
            // Type "1" is owner, "2" family and "3" tenant, each with its own label and drawable;
            // any other value sets neither.
            if ("1".equals(type)) {
                myAttestationViewHolder.identityTextView.setText("我是房主");
                myAttestationViewHolder.circleImageView.setImageResource(R.drawable.icon_administrator);
            } else if ("2".equals(type)) {
                myAttestationViewHolder.identityTextView.setText("我是家人");
                myAttestationViewHolder.circleImageView.setImageResource(R.drawable.icon_attestation_family);
            } else if ("3".equals(type)) {
                myAttestationViewHolder.identityTextView.setText("我是租户");
                myAttestationViewHolder.circleImageView.setImageResource(R.drawable.icon_attestation_tenement);
            }
            // Unlike the address in the other adapters, two spaces follow the unit; building 3,
            // unit 2, room 501 reads "3号楼2单元  501室" after the community name.
            myAttestationViewHolder.roomTextView.setText(key.getCommunityName() + key.getBuilding() + "号楼" +
                    key.getUnit() + "单元  " + key.getRoom() + "室");
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        // Inflated without a parent, so the row root's layout_ attributes in the XML are ignored.
        return LayoutInflater.from(context).inflate(R.layout.my_attestation_item, null);
    }

    @Override
    public RecyclerViewHolderBase createViewHolder(View view) {
        return new MyAttestationViewHolder(view);
    }

    class MyAttestationViewHolder extends RecyclerViewHolderBase {

        public CircleImageView circleImageView;
        public TextView identityTextView;
        public TextView roomTextView;

        public MyAttestationViewHolder(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.civ_photo);
            identityTextView = (TextView) itemView.findViewById(R.id.tv_identity);
            roomTextView = (TextView) itemView.findViewById(R.id.tv_room);
        }
    }
}
