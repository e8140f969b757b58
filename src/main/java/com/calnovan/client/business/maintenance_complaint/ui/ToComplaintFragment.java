package com.calnovan.client.business.maintenance_complaint.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calnovan.client.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.SelectPopupWindow;
import unnamed.ToastMaker;

public final class ToComplaintFragment extends ToDoFragment {

    private static final String logTag6 = ToComplaintFragment.class.getSimpleName();

    /**
     * Set only by the popup's selection callback. It stays null until the first pick, which
     * canSubmit treats as not ready.
     */
    private String selectedType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Super must run first, because it inflates the root whose action area addBodyLayout looks
        // up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addBodyLayout(R.layout.maintenance_complaint_to_complaint);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.maintenance_choose_complaint_type).setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Logger.info(logTag6, "onHiddenChanged()");

        // The base call has already cleared the text and photos. Here only the type button's label
        // goes back to its prompt when the page becomes visible.
        if (!hidden) {
            ((Button) findViewInRoot(R.id.maintenance_choose_complaint_type)).setText("选择投诉的类型");
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first so the shared hotline and submit buttons still work; ids not
        // matched here fall through both switches.
        super.onClick(view);

        Activity activity = getActivity();

        switch (view.getId()) {
            case R.id.maintenance_choose_complaint_type:
                // The popup is anchored to the button found through the activity, and its width is
                // copied from that button further down.
                View relatedTo = activity.findViewById(R.id.maintenance_choose_complaint_type);
                List<String> itemList = new ArrayList<String>();
                itemList.add("安全秩序");
                itemList.add("清洁绿化");
                itemList.add("客户服务");
                itemList.add("APP使用");
                itemList.add("其他");

                SelectPopupWindow<String> selectWindow = new SelectPopupWindow<>(activity, itemList,
                        new SelectPopupWindow.OnSelectListener<String>() {
                            @Override
                            public void onSelect(String s) {
                                Logger.debug(logTag6, "selected type = " + s);
                                selectedType = s;

                                Button typeBtn = (Button) findViewInRoot(R.id.maintenance_choose_complaint_type);
                                typeBtn.setText(selectedType);
                            }
                        });

                // Popup background is a filled rectangle with all eight corner radii at 10 pixels,
                // sized to the anchor's width so the list lines up under the button.
                float r = 10;
                float[] outerR = new float[]{r, r, r, r, r, r, r, r};
                RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
                ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
                shapeDrawable.getPaint().setColor(Color.parseColor("#FFC0CB"));
                selectWindow.setBackgroundDrawable(shapeDrawable);
                selectWindow.setWidth(relatedTo.getWidth());

                selectWindow.show(relatedTo, 0, 0, 0);
                break;
        }
    }

    @Override
    protected boolean canSubmit() {
        Context context = getActivity();
        // An empty or null type blocks submission with a toast; only a chosen type lets the base
        // checks run.
        if (TextUtils.isEmpty(selectedType)) {
            ToastMaker.make(context, "请选择投诉的类型", 2000L).show();
            return false;
        } else {
            return super.canSubmit();
        }
    }

    @Override
    protected String getExtraContent() {
        // Comma-prefixed so it reads as a suffix: text "noise" with type "其他" is sent as
        // "noise,其他".
        return "," + selectedType;
    }
}
