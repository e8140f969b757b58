/*
 * Shows the widget DateTimePicker in an AlertDialog. A Calendar created per call tracks the
 * current choice: each wheel change is reported, confirm reports the final value, and any close
 * reports dismissal. All three listeners may be null.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Calendar;

public class DateTimePicker {

    public interface OnDateChangeListener {
        void onDateChanged(long date);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnDateConfirmListener {
        void onDateConfirmed(long date);
    }

    public void show(Activity activity, long initialMillis, final OnDateChangeListener changeListener,
                     final OnDismissListener dismissListener, final OnDateConfirmListener confirmListener) {
        final Calendar selected = Calendar.getInstance();
        // Seconds and milliseconds are cleared so every reported value is a whole minute, e.g.
        // 10:15:42.500 starts as 10:15:00.000. set(year, …, minute) leaves them at zero
        // afterwards.
        selected.setTimeInMillis(initialMillis);
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        com.calnovan.client.widget.DateTimePicker picker = new com.calnovan.client.widget.DateTimePicker(activity);
        picker.setOnDateTimeChangedListener(new com.calnovan.client.widget.DateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(com.calnovan.client.widget.DateTimePicker view, int year, int month, int dayOfMonth, int hour, int minute) {
                selected.set(year, month, dayOfMonth, hour, minute);
                if (changeListener != null) {
                    changeListener.onDateChanged(selected.getTimeInMillis());
                }
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (confirmListener != null) {
                            confirmListener.onDateConfirmed(selected.getTimeInMillis());
                        }
                    }
                })
                .create();
        // Fires on every close: after confirm, after cancel, and after back or an outside touch.
        // Callers cannot tell from this callback alone how the dialog was closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        dialog.show();
    }
}
