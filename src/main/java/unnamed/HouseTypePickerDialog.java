/*
 * Shows a room/hall/bath picker in an AlertDialog and reports the choice as text plus three
 * counts. The four show overloads only adapt different listener interfaces onto one
 * OnHouseTypePickListener and one close action for open. Picker changes are copied into instance
 * fields, and confirming reads them back. The counts and picked are therefore state shared between
 * the picker, the buttons and the dismiss handler of the dialog opened most recently.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calnovan.client.widget.HouseTypeNumberPicker;

public class HouseTypePickerDialog {

    public interface HouseTypeListener {
        void onSelected(String houseType, int rooms, int halls, int baths);
    }

    public interface OnHouseTypeSelectListener {
        void onSelected(String houseType, int rooms, int halls, int baths);
    }

    public interface OnHouseTypeSelectedListener {
        void onHouseTypeSelected(String houseType, int rooms, int halls, int baths);
    }

    public interface OnHouseTypePickListener {
        void onPick(String houseType, int rooms, int halls, int baths);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * These are not reset by open. A confirm made before the picker reports any change sends
     * whatever they last held, which is 0 on a new instance.
     */
    private int rooms;
    private int halls;
    private int baths;
    private boolean picked;

    public void show(Activity activity, HouseTypeListener listener, DismissListener dismissListener) {
        // Dismiss-style listeners run on every close, including after a confirm.
        open(activity, listener::onSelected, dismissListener::onDismiss);
    }

    public void show(Activity activity, OnHouseTypeSelectListener listener, OnCancelListener cancelListener) {
        // Cancel-style listeners run only when the dialog closes without a confirm. This relies on
        // the positive click setting picked before the dialog's dismiss fires.
        open(activity, listener::onSelected, () -> {
            if (!picked) cancelListener.onCancel();
        });
    }

    public void show(Activity activity, OnHouseTypeSelectedListener listener, OnCancelListener cancelListener) {
        open(activity, listener::onHouseTypeSelected, () -> {
            if (!picked) cancelListener.onCancel();
        });
    }

    public void show(Activity activity, OnHouseTypePickListener listener, OnDismissListener dismissListener) {
        open(activity, listener::onPick, dismissListener::onDismiss);
    }

    private void open(Activity activity, final OnHouseTypePickListener listener, final Runnable onClose) {
        // Cleared on each opening so that a confirm in an earlier dialog does not suppress this
        // one's cancel.
        picked = false;
        HouseTypeNumberPicker picker = new HouseTypeNumberPicker(activity);
        picker.setOnHouseTypeChangedListener(new HouseTypeNumberPicker.OnHouseTypeChangedListener() {
            @Override
            public void onHouseTypeChanged(HouseTypeNumberPicker view, int bedrooms, int livingRooms, int bathrooms) {
                rooms = bedrooms;
                halls = livingRooms;
                baths = bathrooms;
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("选择户型").setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked = true;
                        // The text is built from the counts; for example, 3, 2 and 1 give
                        // "3室2厅1卫".
                        listener.onPick(rooms + "室" + halls + "厅" + baths + "卫", rooms, halls, baths);
                    }
                })
                .setNegativeButton("取消", null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onClose.run();
            }
        });
        dialog.show();
    }
}
