package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Holds the one popup a screen shows at a time: an option list (init, then show under an anchor)
 * or a ready content view.
 */
public class PopupHelper {

    private static View content;
    private static PopupWindow popup;

    /** Builds the option list; each option view is tagged with its label and calls the listener. */
    public static void init(Context context, String[] labels, View.OnClickListener listener) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int padding = DensityUtil.dip2px(context, 12);
        for (String label : labels) {
            TextView option = new TextView(context);
            option.setText(label);
            option.setTag(label);
            option.setPadding(padding, padding, padding, padding);
            option.setOnClickListener(listener);
            list.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        content = list;
    }

    /** Under an anchor on screen, shows the list from init; a view not on screen is itself shown at the bottom. */
    public static void show(View view) {
        dismiss();
        if (view.getWindowToken() != null && content != null) {
            popup = create(content);
            popup.showAsDropDown(view);
        } else if (view.getContext() instanceof Activity) {
            content = view;
            popup = create(view);
            popup.showAtLocation(((Activity) view.getContext()).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /** Shows that the feature is not open yet. */
    public static void show(Activity activity, View anchor, int type) {
        new NotOpenPopup(activity, anchor).show();
    }

    public static void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** Closes the popup if it shows, else shows it again at the bottom. */
    public static void dismiss(View view) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (popup != null && view.getWindowToken() != null) {
            popup.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /** Forgets the popup and its content once their screen is destroyed, so the closed screen is not kept. */
    public static void release(Activity activity) {
        if (content != null && content.getContext() == activity) {
            dismiss();
            content = null;
            popup = null;
        }
    }

    private static PopupWindow create(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        return window;
    }
}
