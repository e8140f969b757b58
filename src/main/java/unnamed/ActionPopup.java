/*
 * Builds a centered confirmation popup in code: a white padded panel with a message and either a
 * single acknowledging button or cancel and confirm buttons of equal width. Subclasses supply
 * onConfirm and may override onCancel. The confirmed flag decides which one runs, because every
 * way out (the buttons, an outside touch or dismiss) passes through the dismiss listener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class ActionPopup {

    protected final Activity activity;
    protected final View anchor;
    private final PopupWindow popup;
    /**
     * Stays true once set, so showing the same popup again after a confirm never calls onCancel.
     */
    private boolean confirmed;

    public ActionPopup(Activity activity, View anchor) {
        // The public constructor always uses the fixed default message with both buttons.
        this(activity, anchor, "确认送货吗？", true);
    }

    protected ActionPopup(Activity activity, View anchor, String message, boolean withCancel) {
        this.activity = activity;
        this.anchor = anchor;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        panel.addView(text);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (withCancel) {
            buttons.addView(button("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        buttons.addView(button(withCancel ? "确定" : "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss so that the dismiss listener sees it and skips
                // onCancel; onConfirm runs after the popup is gone.
                confirmed = true;
                popup.dismiss();
                onConfirm();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);
        // Making it focusable, giving it a background and allowing outside touches lets a tap
        // outside or the back key dismiss it, which counts as a cancel.
        popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This also fires when dismiss() is called from outside, since any dismissal
                // before a confirm counts as a cancel.
                if (!confirmed) {
                    onCancel();
                }
            }
        });
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    public abstract void onConfirm();

    public void onCancel() {
    }

    public void show() {
        // Without an anchor, the popup centers on the activity's decor view.
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
