/*
 * Keeps the integer "type" that arrives in the fragment arguments, restores it from saved state
 * after recreation, and hands it to subclasses through getType2.
 */
package com.calnovan.client.business.maintenance_complaint.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    private int type;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first creation, so the value comes from the arguments; after
        // recreation the saved copy is used.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            type = args.getInt("type");
        } else {
            type = savedInstanceState.getInt("type");
        }
    }

    protected final int getType2() {
        return type;
    }
}
