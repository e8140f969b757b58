/*
 * Builds a title-less dialog whose padded vertical panel shows a fixed notice above a single
 * button. By default the button only dismisses the dialog. setOnConfirmListener replaces that
 * handler, so a caller who installs one also takes over closing the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmDialog extends Dialog {

    private final Button confirmButton;

    public ConfirmDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels for the current screen density, e.g. 32 px at a density of 2.0;
        // the same value pads all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setText("借阅申请已提交，请按时取书");
        panel.addView(text);
        confirmButton = new Button(activity);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(confirmButton);
        setContentView(panel);
    }

    /**
     * Replaces the default handler rather than adding to it, so the given listener must call
     * dismiss itself if the dialog should close.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
