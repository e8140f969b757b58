/*
 * Offers a day, hour and minute chooser built from three NumberPickers, and reports each change to
 * an optional listener. The day picker always shows seven dated labels centered on the selected
 * day. After each scroll it is rebuilt and reset to the middle, so a scroll moves the stored
 * Calendar by the difference in positions. Hour and minute are kept in separate fields, start from
 * the current time, and are reported together with the Calendar's year, month and day. Passing
 * source 1 hides the hour and minute columns and their separator.
 */
package com.calnovan.client.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calnovan.client.R;

import java.util.Calendar;

@TargetApi(11)
public class CommentDateTimePicker extends FrameLayout {

    /**
     * Number of day labels; the picker range 0 to 6 and the middle index DAYS / 2 = 3 both depend
     * on it.
     */
    private static final int DAYS = 7;

    private OnDateTimeChangedListener callback;

    /**
     * Holds only the chosen date in practice, because the hour and minute pickers never change its
     * time of day.
     */
    private Calendar calendar;
    private int hour;
    private int minute;

    /**
     * The same array is reused for every rebuild of the day labels.
     */
    private String[] displayedDates = new String[DAYS];

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    @SuppressLint("NewApi")
    public CommentDateTimePicker(Context context, int source) {
        super(context);

        calendar = Calendar.getInstance();
        // The starting hour and minute are taken at the moment of construction.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        View view = inflate(context, R.layout.comment_datetime_picker, this);
        TextView hour_min_space = (TextView) view.findViewById(R.id.hour_min_space);
        View hour = view.findViewById(R.id.hour);
        View min = view.findViewById(R.id.min);
        // Only the views are hidden; their pickers are still set up, and hour and minute are still
        // reported.
        if (source == 1) {
            hour_min_space.setVisibility(View.GONE);
            hour.setVisibility(View.GONE);
            min.setVisibility(View.GONE);
        }

        dayPicker = (NumberPicker) findViewById(R.id.day);
        dayPicker.setMinValue(0);
        // Seven positions, one for each label built in updateDayPicker.
        dayPicker.setMaxValue(6);
        updateDayPicker();
        dayPicker.setOnValueChangedListener(dayChangeListener);

        hourPicker = (NumberPicker) findViewById(R.id.hour);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        // The local View named hour shadows the field here, so this.hour is needed to read the
        // int.
        hourPicker.setValue(this.hour);
        hourPicker.setOnValueChangedListener(hourChangeListener);

        minutePicker = (NumberPicker) findViewById(R.id.min);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(minute);
        minutePicker.setOnValueChangedListener(minuteChangeListener);
    }

    @SuppressLint("NewApi")
    private void updateDayPicker() {
        // Works on a copy, so building the labels leaves calendar unchanged.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(calendar.getTimeInMillis());
        // Steps back four days (-7 / 2 - 1 = -4) because the loop adds a day before each label;
        // the labels then run from three days before the selected day to three days after it.
        cal.add(Calendar.DAY_OF_YEAR, -DAYS / 2 - 1);
        // NumberPicker skips a call that passes the array it already holds, and displayedDates is
        // reused, so the values are cleared first to make the new labels take effect.
        dayPicker.setDisplayedValues(null);
        for (int i = 0; i < DAYS; i++) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            displayedDates[i] = (String) DateFormat.format("MM.dd EEEE", cal);
        }
        dayPicker.setDisplayedValues(displayedDates);
        // Index 3 is the selected day itself.
        dayPicker.setValue(DAYS / 2);
        dayPicker.invalidate();
    }

    private NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Because the picker is reset to 3 after every change, oldVal is normally 3; moving to
            // 5 adds two days.
            calendar.add(Calendar.DATE, newVal - oldVal);
            updateDayPicker();
            notifyChanged();
        }
    };

    private NumberPicker.OnValueChangeListener hourChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            hour = hourPicker.getValue();
            notifyChanged();
        }
    };

    private NumberPicker.OnValueChangeListener minuteChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            minute = minutePicker.getValue();
            notifyChanged();
        }
    };

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
        this.callback = callback;
    }

    private void notifyChanged() {
        if (callback != null) {
            // Calendar.MONTH is zero-based, so January arrives as 0.
            callback.onDateTimeChanged(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
        }
    }

    // ===========================================================
    // Inner class
    // ===========================================================

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(CommentDateTimePicker dateTimePicker, int year, int month, int dayOfMonth, int hour, int minute);
    }

}
