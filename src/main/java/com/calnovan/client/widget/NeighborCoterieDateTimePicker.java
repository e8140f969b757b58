/*
 * Builds a three-column date and time selector from its own layout, and reports the chosen year,
 * month, day, hour and minute to a listener after each change. The date lives in a Calendar that
 * the day column moves by whole days, while hour and minute live in int fields set by their
 * columns. After each day move, the column's seven labels are rewritten around the new date and
 * the selection jumps back to slot 3, so the visible week follows the choice.
 */
package com.calnovan.client.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.calnovan.client.R;

import java.util.Calendar;

public class NeighborCoterieDateTimePicker extends FrameLayout {

    /**
     * Count of day slots; 7 gives three days on each side of the selected one.
     */
    private static final int DAYS = 7;

    private OnDateTimeChangedListener callback;

    private Calendar calendar;
    private int hour;
    private int minute;

    /**
     * Rewritten in place by updateDayPicker on every day change.
     */
    private String[] displayedDates = new String[DAYS];

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public NeighborCoterieDateTimePicker(Context context) {
        super(context);

        // The time of construction supplies the starting date, hour and minute.
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        inflate(context, R.layout.neighbor_coterie_datetime_picker, this);

        dayPicker = (NumberPicker) findViewById(R.id.day);
        dayPicker.setMinValue(0);
        // The range 0 to 6 lines up with the seven labels.
        dayPicker.setMaxValue(6);
        updateDayPicker();
        dayPicker.setOnValueChangedListener(dayChangeListener);

        hourPicker = (NumberPicker) findViewById(R.id.hour);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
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
        // Starts four days earlier because each loop pass adds one day before formatting; for a
        // selected 10th, the labels run from the 7th to the 13th.
        cal.add(Calendar.DAY_OF_YEAR, -DAYS / 2 - 1);
        dayPicker.setDisplayedValues(null);
        for (int i = 0; i < DAYS; i++) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            // Each label is the month and day followed by the weekday name, formatted for the
            // device locale.
            displayedDates[i] = (String) DateFormat.format("MM.dd EEEE", cal);
        }
        // Set after a null reset, because the array reference never changes between calls.
        dayPicker.setDisplayedValues(displayedDates);
        dayPicker.setValue(DAYS / 2);
        dayPicker.invalidate();
    }

    private NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Adds the slot difference in days, and Calendar carries across month and year ends;
            // for example, moving one slot up from the 31st of a month gives the 1st of the next
            // month.
            calendar.add(Calendar.DATE, newVal - oldVal);
            updateDayPicker();
            notifyChanged();
        }
    };

    private NumberPicker.OnValueChangeListener hourChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Only the field changes; calendar's own hour stays as it was.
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
            // The month is reported zero-based, as Calendar stores it.
            callback.onDateTimeChanged(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
        }
    }

    // ===========================================================
    // Inner class
    // ===========================================================

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(NeighborCoterieDateTimePicker dateTimePicker, int year, int month, int dayOfMonth, int hour, int minute);
    }

}
