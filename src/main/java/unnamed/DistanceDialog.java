package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DistanceDialog {

    public interface CancelListener {
        void onCancel();
    }

    public interface SelectListener {
        void onSelect(String text);
    }

    private static final String[] DISTANCES = {"100米", "300米", "500米", "1公里", "2公里", "3公里", "5公里"};

    public void show(Activity activity, final CancelListener cancelListener, final SelectListener selectListener) {
        new AlertDialog.Builder(activity)
                .setTitle("选择距离")
                .setItems(DISTANCES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectListener.onSelect(DISTANCES[which]);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelListener.onCancel();
                    }
                })
                .show();
    }
}
