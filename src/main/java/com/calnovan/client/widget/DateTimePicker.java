/*
 * Lets the user pick a date within a sliding week, plus an hour and minute, and calls back with
 * the result after every change. Each of the three NumberPickers writes one piece of state: the
 * day picker shifts a Calendar, and the hour and minute pickers set plain int fields. After each
 * move the day column is relabelled around the current date and snapped back to its middle slot,
 * so the user can keep scrolling past the week on display.
 */
package com.calnovan.client.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.calnovan.client.R;

import java.util.Calendar;

public class DateTimePicker extends FrameLayout {

    /**
     * Seven day slots; 7 / 2 = 3 is the middle slot, which always holds the selected date.
     */
    private static final int DAYS = 7;

    private OnDateTimeChangedListener callback;

    /**
     * Holds the selected date; it starts at the current time, which also seeds hour and minute.
     */
    private Calendar calendar;
    private int hour;
    private int minute;

    private String[] displayedDates = new String[DAYS];

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public DateTimePicker(Context context) {
        super(context);

        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        inflate(context, R.layout.datetime_picker, this);

        dayPicker = (NumberPicker) findViewById(R.id.day);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(6);
        // The labels are built after the range is set, so the middle slot 3 chosen in
        // updateDayPicker lies inside 0 to 6.
        updateDayPicker();
        dayPicker.setOnValueChangedListener(dayChangeListener);


        hourPicker = (NumberPicker) findViewById(R.id.hour);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        // The picker values match the fields at the start, so the first report agrees with what is
        // shown.
        hourPicker.setValue(hour);
        hourPicker.setOnValueChangedListener(hourChangeListener);

        minutePicker = (NumberPicker) findViewById(R.id.min);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(minute);
        minutePicker.setOnValueChangedListener(minuteChangeListener);
    }

    private void updateDayPicker() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(calendar.getTimeInMillis());

        // Offset of -4 days: -DAYS / 2 is -3 with integer division, and the extra -1 cancels the
        // increment at the top of the first loop pass.
        cal.add(Calendar.DAY_OF_YEAR, -DAYS / 2 - 1);
        // The same array object is set again below; clearing first keeps NumberPicker from
        // skipping it as unchanged.
        dayPicker.setDisplayedValues(null);
        for (int i = 0; i < DAYS; i++) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            displayedDates[i] = (String) DateFormat.format("MM.dd EEEE", cal);
        }
        dayPicker.setDisplayedValues(displayedDates);
        dayPicker.setValue(DAYS / 2);
        dayPicker.invalidate();
    }

    private NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Shifts the date by the distance scrolled, then relabels and recenters; for example,
            // moving from slot 3 to slot 1 goes two days back.
            calendar.add(Calendar.DATE, newVal - oldVal);
            updateDayPicker();
            notifyChanged();
        }
    };

    private NumberPicker.OnValueChangeListener hourChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Reads the picker rather than newVal; both hold the same value here.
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
        // Month is Calendar's zero-based value, so December arrives as 11; the date comes from
        // calendar and the time from the separate fields.
        if (callback != null)
            callback.onDateTimeChanged(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
    }

    // ===========================================================
    // Inner class
    // ===========================================================

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker dateTimePicker, int year, int month, int dayOfMonth, int hour, int minute);
    }

}
