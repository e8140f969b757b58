/*
 * Popup menu that reports a choice as a PopMenuItem to its own listener. Its override replaces the
 * base dispatch, so a listener set through the base setOnItemSelectListener is not called.
 */
package unnamed;

import android.app.Activity;

public class PopMenu extends PopupMenu {

    public interface OnItemSelectedListener {
        void onItemSelected(PopMenuItem item);
    }

    private OnItemSelectedListener selectedListener;

    public PopMenu(Activity activity) {
        super(activity);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    @Override
    protected void onItemSelected(int index, String text) {
        if (selectedListener != null) {
            selectedListener.onItemSelected(new PopMenuItem(index, text));
        }
    }
}
