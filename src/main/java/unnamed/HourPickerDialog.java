/*
 * Builds a wheel picker of hour counts inside an AlertDialog and reports the choice through
 * OnHourSetListener. show defers all view work to the main looper after the given delay, so it can
 * be called from any thread. Each call builds a fresh picker and dialog and passes gravity and
 * offsets to PlacedDialog.place before showing it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.NumberPicker;

/**
 * Picks a number of hours, from first for count choices.
 */
public class HourPickerDialog {

    public interface OnHourSetListener {
        void onCancel();

        void onHourSet(int hour);
    }

    private final Activity activity;
    private final String title;
    private final int first;
    private final int count;
    private final OnHourSetListener listener;

    public HourPickerDialog(Activity activity, String title, int first, int count, OnHourSetListener listener) {
        this.activity = activity;
        this.title = title;
        this.first = first;
        // Clamped to at least 1 so the label array is never empty and the picker's maximum never
        // drops below its minimum.
        this.count = Math.max(1, count);
        this.listener = listener;
    }

    public void show(final int gravity, final int x, final int y, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                final NumberPicker picker = new NumberPicker(activity);
                String[] labels = new String[count];
                for (int i = 0; i < count; i++) {
                    labels[i] = (first + i) + "小时";
                }
                // Values run from first to first + count - 1, exactly one per label as
                // setDisplayedValues requires. With first 1 and count 3, the wheel holds 1..3
                // shown as "1小时".."3小时", and getValue returns the hour, not the label index.
                picker.setMinValue(first);
                picker.setMaxValue(first + count - 1);
                picker.setDisplayedValues(labels);
                picker.setWrapSelectorWheel(false);
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(picker)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the negative button reports a cancel. Closing the dialog
                                // any other way, such as with Back, reaches neither callback.
                                listener.onCancel();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onHourSet(picker.getValue());
                            }
                        }).create();
                PlacedDialog.place(dialog, gravity, x, y);
                dialog.show();
            }
        }, delay);
    }
}
