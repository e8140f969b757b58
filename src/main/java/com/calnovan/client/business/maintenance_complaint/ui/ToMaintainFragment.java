package com.calnovan.client.business.maintenance_complaint.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.calnovan.client.R;
import com.calnovan.client.business.common.ui.view.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AdapterItem;
import unnamed.DateTimePickerDialog;
import unnamed.Logger;
import unnamed.ToastMaker;

/**
 * 在线预约上门.
 */
public final class ToMaintainFragment extends ToDoFragment implements CompoundButton.OnCheckedChangeListener {

    private static final String logTag7 = ToMaintainFragment.class.getSimpleName();

    /**
     * Comma-prefixed list of checked categories, rebuilt on each canSubmit and returned as the
     * text suffix.
     */
    private String selectedTypesText;
    private String selectedTimeText;
    /**
     * Epoch millis of the chosen visit. It is 0 until a time is picked, but canSubmit blocks
     * submission before then.
     */
    private long selectedTime;
    private List<MaintainType> maintainTypes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Must follow super.onCreateView, which creates the root holding the action area.
        addBodyLayout(R.layout.maintenance_complaint_to_maintain);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.maintenance_choose_time_bt).setOnClickListener(this);

        // 添加维修种类.
        maintainTypes = new ArrayList<MaintainType>();
        maintainTypes.add(new MaintainType("灯", false));
        maintainTypes.add(new MaintainType("水管", false));
        maintainTypes.add(new MaintainType("墙壁", false));
        maintainTypes.add(new MaintainType("下水道", false));
        maintainTypes.add(new MaintainType("地板", false));
        maintainTypes.add(new MaintainType("其他", false));

        // Every category cell shares these params: a left margin from the dimension resource and
        // half of it at the bottom.
        int marginPx = getActivity().getResources().getDimensionPixelSize(R.dimen.maintenance_choose_type_flow_margin);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginPx;
        params.bottomMargin = marginPx / 2;

        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.maintenance_flow_layout);
        View child = null;
        for (MaintainType type : maintainTypes) {
            // Each cell is inflated without a parent; the flow layout becomes its parent through
            // addView with the shared params.
            child = View.inflate(getActivity(), R.layout.common_maintenance_type_item, null);
            ImageView selectedIndicator = (ImageView) child.findViewById(R.id.maintenance_choose_type_selected_indicator);
            if (type.isChecked()) {
                selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                selectedIndicator.setVisibility(View.GONE);
            }
            ToggleButton typeBtn = (ToggleButton) child.findViewById(R.id.maintenance_choose_type_bt);
            typeBtn.setTextOn(type.getTypeName());
            typeBtn.setTextOff(type.getTypeName());
            typeBtn.setChecked(type.isChecked());
            typeBtn.setOnCheckedChangeListener(this);
            if (type.isChecked()) {
                typeBtn.setBackgroundResource(R.drawable.maintenance_isselect_btbg);
            } else {
                typeBtn.setBackgroundResource(R.drawable.maintenance_unselect_btbg);
            }
            // Tags keyed by view ids store the model object and its check mark on the button, so
            // onCheckedChanged needs no lookup.
            typeBtn.setTag(R.id.maintenance_choose_type_bt, type);
            typeBtn.setTag(R.id.maintenance_choose_type_selected_indicator, selectedIndicator);

            flowLayout.addView(child, params);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Logger.info(logTag7, "onHiddenChanged()");

        // Only the time button's label returns to its prompt on show; the base class clears the
        // text and photos.
        if (!hidden) {
            ((Button) findViewInRoot(R.id.maintenance_choose_time_bt)).setText("预约上门时间");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
        Logger.debug(logTag7, "onCheckedChanged()");

        // Reads back the tags set when the cell was built, and keeps the model flag, background
        // and check mark in step.
        MaintainType maintainType = (MaintainType) compoundButton.getTag(R.id.maintenance_choose_type_bt);
        ImageView selectedIndicator = (ImageView) compoundButton.getTag(R.id.maintenance_choose_type_selected_indicator);

        maintainType.setChecked(selected);

        if (selected) {
            compoundButton.setBackgroundResource(R.drawable.maintenance_isselect_btbg);
            selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            compoundButton.setBackgroundResource(R.drawable.maintenance_unselect_btbg);
            selectedIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Base handler first so the hotline and submit buttons still work.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.maintenance_choose_time_bt:
                DateTimePickerDialog dialogTimePiker = new DateTimePickerDialog(getActivity(), "请选择上门时间",
                        System.currentTimeMillis(), 8, 9, 12, new DateTimePickerDialog.OnPickListener() {
                    @Override
                    public void onPicked(long millis, int hour, int minute) {
                        Logger.debug(logTag7, "selectedHour = " + hour + ", selectedMinites = " + minute);

                        // Takes the day from millis and overrides hour and minute with the picked
                        // values; seconds and milliseconds stay as in millis.
                        Calendar c = Calendar.getInstance(Locale.CHINESE);
                        c.setTime(new Date(millis));
                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.MINUTE, minute);

                        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd E HH:mm", Locale.CHINESE);
                        // selectedTime feeds getCurrentTime and so the base reserve date; the text
                        // is shown on the button and also gates canSubmit.
                        selectedTime = c.getTime().getTime();
                        selectedTimeText = formatDate.format(c.getTime());

                        Button timeBtn = (Button) findViewInRoot(R.id.maintenance_choose_time_bt);
                        timeBtn.setText(selectedTimeText);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialogTimePiker.show(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0L);
                break;
        }
    }

    @Override
    protected boolean canSubmit() {

        Context context = getActivity();

        // Rebuilt from scratch each time so unchecking is reflected: with 灯 and 地板 checked it
        // becomes ",灯,地板". With nothing checked it stays empty and submission is blocked.
        selectedTypesText = "";
        for (MaintainType type : maintainTypes) {
            if (type.checked) {
                selectedTypesText += ("," + type.getTypeName());
            }
        }
        if ("".equals(selectedTypesText)) {
            ToastMaker.make(context, "请选择维修种类", 2000L).show();
            return false;
        } else if (TextUtils.isEmpty(selectedTimeText)) {
            ToastMaker.make(context, "请选择预约上门时间", 2000L).show();
            return false;
        } else {
            return super.canSubmit();
        }
    }

    @Override
    protected String getExtraContent() {
        return selectedTypesText;
    }

    /**
     * Returns the picked visit time instead of now, so the base formats its day as the reserve
     * date.
     */
    @Override
    public long getCurrentTime() {
        return selectedTime;
    }

    /**
     * Model for one category toggle: its label and whether it is checked. canSubmit reads the flag
     * field directly.
     */
    static final class MaintainType implements AdapterItem {

        private String typeName;
        private boolean checked;

        public MaintainType(String typeName, boolean checked) {
            this.typeName = typeName;
            this.checked = checked;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
