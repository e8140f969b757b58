/*
 * Renders the keys the user has issued to others in a ListView: each row shows name, phone, days
 * remaining, role and address of a MyIssuedKey key. getView reuses a recycled row when given one,
 * keeping its view lookups in a holder stored as the row's tag, so findViewById runs only once per
 * row view.
 */
package com.calnovan.client.business.guard.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.guard.bean.MyIssuedKey;
import com.calnovan.client.framework.adapter.ItemAdapter;

import java.util.List;

public class AuthorizationAdapter extends ItemAdapter<MyIssuedKey.DataEntity.Key> {
    private static final String TAG = "AuthorizationAdapter";

    public AuthorizationAdapter(List<MyIssuedKey.DataEntity.Key> items) {
        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuthorizationViewHolder viewHolder;
        // A new row is inflated and its holder stored as tag; the else branch relies on that tag
        // being this holder type.
        if (convertView == null) {
            viewHolder = new AuthorizationViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.authorication_item, null);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_authorization_name);
            viewHolder.phoneTextView = (TextView) convertView.findViewById(R.id.tv_authorication_phone);
            viewHolder.deadlineTextView = (TextView) convertView.findViewById(R.id.tv_authorization_deadline);
            viewHolder.typeTextView = (TextView) convertView.findViewById(R.id.tv_authorication_type);
            viewHolder.addressTextView = (TextView) convertView.findViewById(R.id.tv_authorication_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AuthorizationViewHolder) convertView.getTag();
        }
        MyIssuedKey.DataEntity.Key key = getItem(position);
        viewHolder.nameTextView.setText(key.getName());
        viewHolder.phoneTextView.setText(key.getPhone());
        String residualTime = key.getResidualTime();
        // Empty or null residual time clears the text explicitly, because a recycled row would
        // otherwise still show the previous key's deadline.
        if (TextUtils.isEmpty(residualTime)) {
            viewHolder.deadlineTextView.setText("");
        } else {
            // For a residual time of "7" the row reads "还有7天", meaning seven days left.
            viewHolder.deadlineTextView.setText("还有" + key.getResidualTime() + "天");
        }
        String type = key.getType();
        // Type "2" is labelled family and "3" tenant, matching the type codes used for myKey.
        if ("2".equals(type)) {
            viewHolder.typeTextView.setText("(家人)");
        } else if ("3".equals(type)) {
            viewHolder.typeTextView.setText("(租户)");
        }
        viewHolder.addressTextView.setText(key.getCommunityName() + key.getBuilding() + "号楼" + key.getUnit() + "单元" + key.getRoom() + "室");
        return convertView;
    }

    class AuthorizationViewHolder {
        TextView nameTextView;
        TextView phoneTextView;
        TextView deadlineTextView;
        TextView typeTextView;
        TextView addressTextView;
    }
}
