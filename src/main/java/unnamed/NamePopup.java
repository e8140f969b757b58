/*
 * Builds an edit dialog entirely in code: a title, a single-line text field pre-filled with the
 * given value, and two equal-width buttons, all inside a focusable PopupWindow. The first button
 * only closes the popup. The second closes it and passes the trimmed text to the subclass's
 * onConfirm. show() must be called to display it; the anchor only gives the window to center in.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class NamePopup {

    private final View anchor;
    private final PopupWindow popup;

    public NamePopup(Activity activity, View anchor, String title, String value) {
        this.anchor = anchor;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(30, 30, 30, 30);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        layout.addView(titleView);
        final EditText edit = new EditText(activity);
        edit.setSingleLine();
        edit.setText(value);
        layout.addView(edit);
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button confirm = new Button(activity);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        // The last argument makes the popup focusable, so the EditText can receive keyboard input.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background keeps the white layout's look while giving the popup a
        // background drawable.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // The popup closes before onConfirm runs. The text is trimmed, so "  Tom " arrives as
        // "Tom", and an all-blank entry arrives as an empty string.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                onConfirm(edit.getText().toString().trim());
            }
        });
    }

    public abstract void onConfirm(String value);

    /**
     * Centers the popup in the anchor's window; the offsets are zero.
     */
    public void show() {
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
