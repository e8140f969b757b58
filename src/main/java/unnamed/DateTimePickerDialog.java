/*
 * Two entry points share build through the private Picked interface. The constructor path shows
 * the dialog after a delay at a given placement and reports the day, hour and minute separately.
 * show(activity, millis, …) instead merges the day, hour and minute into one timestamp. Both read
 * the same fields. The no-arg constructor leaves title null, firstHour 0 and hourCount 24.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picks a day (the week from a start date), an hour and a minute.
 */
public class DateTimePickerDialog {

    private static final int DAYS = 7;

    public interface OnDateTimeSetListener {
        /**
         * onDateTimeSet forwards to onPicked; both have defaults, so an implementer overrides
         * either one.
         */
        default void onDateTimeSet(long millis, int hour, int minute) {
            onPicked(millis, hour, minute);
        }

        default void onPicked(long millis, int hour, int minute) {
        }

        default void onCancel() {
        }
    }

    public interface OnPickListener extends OnDateTimeSetListener {
    }

    public interface DateCallback {
        void onDateSet(long date);
    }

    public interface CancelCallback {
        void onCancel();
    }

    private Activity activity;
    private String title;
    private long startMillis;
    private int firstHour;
    private int hour;
    /**
     * The default of 24, with firstHour at 0, gives the full 0–23 hour range when only the second
     * show is used.
     */
    private int hourCount = 24;
    private OnDateTimeSetListener listener;

    public DateTimePickerDialog() {
    }

    /** Hours offered run from firstHour for hourCount hours; hour is the one shown first. */
    public DateTimePickerDialog(Activity activity, String title, long startMillis, int firstHour, int hour, int hourCount,
            OnDateTimeSetListener listener) {
        this.activity = activity;
        this.title = title;
        this.startMillis = startMillis;
        this.firstHour = firstHour;
        this.hour = hour;
        this.hourCount = hourCount;
        this.listener = listener;
    }

    public void show(final int gravity, final int x, final int y, long delay) {
        // Posts to the main looper after delay ms, so show may be called from any thread. listener
        // must be non-null. The dialog is placed before it is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = build(new Picked() {
                    @Override
                    public void onPicked(long day, int pickedHour, int minute) {
                        listener.onDateTimeSet(day, pickedHour, minute);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });
                PlacedDialog.place(dialog, gravity, x, y);
                dialog.show();
            }
        }, delay);
    }

    public void show(Activity activity, long millis, final DateCallback dateCallback, final CancelCallback cancelCallback) {
        this.activity = activity;
        this.startMillis = millis;
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(millis);
        // Only hour is taken from millis. firstHour and hourCount keep whatever was set before,
        // and the minute wheel always starts at 0.
        this.hour = now.get(Calendar.HOUR_OF_DAY);
        build(new Picked() {
            @Override
            public void onPicked(long day, int pickedHour, int minute) {
                // The day value keeps the start's time of day, so hour and minute are overwritten
                // and seconds cleared. For example, a start of 1 May 09:37 with day index 2, hour
                // 14 and minute 5 gives 3 May 14:05:00.000.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(day);
                calendar.set(Calendar.HOUR_OF_DAY, pickedHour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                dateCallback.onDateSet(calendar.getTimeInMillis());
            }

            @Override
            public void onCancel() {
                cancelCallback.onCancel();
            }
        }).show();
    }

    private interface Picked {
        void onPicked(long day, int hour, int minute);

        void onCancel();
    }

    private AlertDialog build(final Picked picked) {
        final NumberPicker dayPicker = new NumberPicker(activity);
        final NumberPicker hourPicker = new NumberPicker(activity);
        final NumberPicker minutePicker = new NumberPicker(activity);
        String[] days = new String[DAYS];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis);
        for (int i = 0; i < DAYS; i++) {
            // Labels begin with the start date itself; EEEE gives the weekday name in the device
            // locale.
            days[i] = (String) DateFormat.format("MM-dd EEEE", calendar);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(DAYS - 1);
        dayPicker.setDisplayedValues(days);
        hourPicker.setMinValue(firstHour);
        // The top hour is capped at 23, e.g. firstHour 20 with hourCount 8 offers 20–23.
        hourPicker.setMaxValue(Math.min(23, firstHour + hourCount - 1));
        // Clamps the initial hour into the offered range, e.g. hour 6 with range 8–20 shows 8.
        hourPicker.setValue(Math.max(hourPicker.getMinValue(), Math.min(hour, hourPicker.getMaxValue())));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The day column gets weight 2, and the hour and minute columns get 1 each; the minute
        // column receives its own copy of params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        layout.addView(hourPicker, params);
        layout.addView(minutePicker, new LinearLayout.LayoutParams(params));
        return new AlertDialog.Builder(activity).setTitle(title).setView(layout)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button reports onCancel. Closing the dialog with back or an
                        // outside touch reports nothing.
                        picked.onCancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adds the wheel index in days to startMillis, so the value passed on
                        // keeps the start's time of day. The constructor path hands it to
                        // listeners unchanged, so they must apply the hour and minute themselves.
                        Calendar day = Calendar.getInstance();
                        day.setTimeInMillis(startMillis);
                        day.add(Calendar.DAY_OF_YEAR, dayPicker.getValue());
                        picked.onPicked(day.getTimeInMillis(), hourPicker.getValue(), minutePicker.getValue());
                    }
                }).create();
    }
}
