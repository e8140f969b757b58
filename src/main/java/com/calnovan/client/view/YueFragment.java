/*
 * A fragment that inflates its layout, shows its own simple class name in an intro text view, and
 * wires one button. Clicking the button shows a long toast and then opens P2pRcvPayPlanActivity.
 * Views are looked up through a ViewFinder created in onCreateView.
 */
package com.calnovan.client.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.view.p2p.P2pRcvPayPlanActivity;

import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class YueFragment extends Fragment {
    /**
     * The simple class name serves both as the text shown on screen and inside the toast message.
     */
    private static final String TAG = YueFragment.class.getSimpleName();

    private ViewFinder viewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yue, container, false);

        // This must be built before setupViews runs, because setupViews dereferences viewHelper
        // straight away.
        viewHelper = new ViewFinder(this.getActivity(), view);

        setupListeners();
        setupViews();

        return view;
    }

    private void setupViews() {
        viewHelper.find(R.id.tv_introInfo).setText(TAG);

        viewHelper.find(R.id.btn_gotoNextPage)
                .setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(Toast.LENGTH_LONG, "Clicked Button in " + TAG);

                        // The fragment's host activity is used as the Intent context.
                        Intent intent = new Intent(YueFragment.this.getActivity(), P2pRcvPayPlanActivity.class);
                        startActivity(intent);
                    }
                });
    }

    private void setupListeners() {
    }
}
