/*
 * Shows a popup with two wheels: seven days starting today and one-hour slots from 08:00 to 20:00.
 * Everything is built once in the constructor, and show only displays the popup, optionally after
 * a delay. The selected flag separates a confirm from any other close, so each showing reports
 * exactly one of onTimeSelected or onCancel.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

public class DeliveryTimePicker {

    public interface OnTimeSelectedListener {
        void onTimeSelected(long date, int hour, String hourLabel);

        void onCancel();
    }

    private static final int DAYS = 7;
    private static final int FIRST_HOUR = 8;
    private static final int LAST_HOUR = 20;

    private final Activity activity;
    private final PopupWindow popup;
    /**
     * Midnight timestamps whose indexes match the day wheel.
     */
    private final long[] days = new long[DAYS];
    /**
     * Twelve one-hour slots: index i covers FIRST_HOUR + i to the next hour. For example, index 0
     * is "08:00-09:00" and index 11 is "19:00-20:00".
     */
    private final String[] hourLabels = new String[LAST_HOUR - FIRST_HOUR];
    private boolean selected;

    public DeliveryTimePicker(Activity activity, String title, final OnTimeSelectedListener listener) {
        this.activity = activity;
        String[] dayLabels = new String[DAYS];
        Calendar day = Calendar.getInstance();
        // Clears the time so each entry in days is midnight. Because this runs at construction, a
        // picker kept past midnight still starts from the day it was built.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < DAYS; i++) {
            days[i] = day.getTimeInMillis();
            // Stepping by DAY_OF_YEAR lets Calendar carry over month and year ends.
            dayLabels[i] = (String) DateFormat.format("MM月dd日 EEEE", day);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        for (int i = 0; i < hourLabels.length; i++) {
            hourLabels[i] = String.format("%02d:00-%02d:00", FIRST_HOUR + i, FIRST_HOUR + i + 1);
        }

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        panel.addView(titleView);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker dayPicker = wheel(dayLabels);
        final NumberPicker hourPicker = wheel(hourLabels);
        wheels.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(hourPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(wheels);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss because PopupWindow.dismiss calls the dismiss listener
                // directly. Without the flag, a confirm would also be reported as a cancel.
                selected = true;
                popup.dismiss();
                int index = hourPicker.getValue();
                listener.onTimeSelected(days[dayPicker.getValue()], FIRST_HOUR + index, hourLabels[index]);
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);

        // Focusable and outside-touchable with a background drawable, so back presses and outside
        // touches close the popup. Those closes reach onCancel.
        popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!selected) {
                    listener.onCancel();
                }
            }
        });
    }

    private NumberPicker wheel(String[] labels) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        // Wrapping is off, so the wheels stop at their ends. Blocking descendant focus keeps the
        // picker's text field from taking focus and opening a keyboard.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public void show(final int gravity, final int x, final int y, long delay) {
        final View parent = activity.getWindow().getDecorView();
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Resetting the flag on each showing lets a reused picker report a cancel again
                // after an earlier confirm.
                selected = false;
                popup.showAtLocation(parent, gravity, x, y);
            }
        };
        // A positive delay posts through the decor view; otherwise the popup opens at once. x and
        // y are offsets relative to gravity.
        if (delay > 0) {
            parent.postDelayed(action, delay);
        } else {
            action.run();
        }
    }

    public void dismiss() {
        popup.dismiss();
    }
}
