/*
 * Wraps a CommentDateTimePicker in an AlertDialog. Each change on the picker is written into
 * selected, and the confirm button hands selected to the subclass through onDateSet. selected
 * starts at the given date, or at the current time when date is null.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calnovan.client.widget.CommentDateTimePicker;

import java.util.Calendar;
import java.util.Date;

public abstract class DateSelectDialog {

    private final AlertDialog dialog;
    private final Calendar selected = Calendar.getInstance();

    public DateSelectDialog(Activity activity, Date date) {
        this(activity, date, 0);
    }

    public DateSelectDialog(Activity activity, Date date, final int mode) {
        if (date != null) {
            selected.setTime(date);
        }
        CommentDateTimePicker picker = new CommentDateTimePicker(activity, mode);
        picker.setOnDateTimeChangedListener(new CommentDateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(CommentDateTimePicker view, int year, int month, int dayOfMonth, int hour, int minute) {
                // Seconds are zeroed on every change. In mode 1 the hour and minute are also
                // cleared, so the result is the start of the chosen day.
                selected.set(year, month, dayOfMonth, hour, minute, 0);
                if (mode == 1) {
                    selected.set(Calendar.HOUR_OF_DAY, 0);
                    selected.set(Calendar.MINUTE, 0);
                }
            }
        });
        dialog = new AlertDialog.Builder(activity)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Confirming without touching the picker reports the starting value, with
                        // its original time. Cancel has no listener, so onDateSet is never called.
                        onDateSet(selected.getTime());
                    }
                })
                .create();
    }

    public abstract void onDateSet(Date date);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
