/*
 * Abstract RecyclerView view holder that only passes its item view up; the adapters' row holders
 * extend it.
 */
package com.calnovan.client.business.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerViewHolderBase extends RecyclerView.ViewHolder {
    private static final String TAG = RecyclerViewHolderBase.class.getSimpleName();

    public RecyclerViewHolderBase(View itemView) {
        super(itemView);
    }

}
