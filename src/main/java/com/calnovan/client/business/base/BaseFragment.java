/*
 * onCreateView builds a fresh BaseView for each view lifecycle and wires its back button to
 * onLeftBtnClick, which does nothing unless overridden; onDestroyView drops the reference.
 */
package com.calnovan.client.business.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment counterpart of BaseActivity: its view is a BaseView that subclasses fill.
 */
public abstract class BaseFragment extends Fragment {
    private BaseView contentView;

    @Override
    public BaseView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses getActivity as the context, so this must run while the fragment is attached.
        contentView = new BaseView(getActivity(), true);
        contentView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftBtnClick();
            }
        });
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here getContentView returns null until the next onCreateView, so callers must not
        // use it between those two calls.
        contentView = null;
    }

    public BaseView getContentView() {
        return contentView;
    }

    /**
     * Header back button.
     */
    public void onLeftBtnClick() {
    }
}
