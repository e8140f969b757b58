/*
 * Popup menu that reports a choice as a PopupListItem to its own listener; like PopMenu it
 * overrides the base hook without calling it, so only this listener hears selections.
 */
package unnamed;

import android.app.Activity;

public class PopupListMenu extends PopupMenu {

    public interface OnItemSelectedListener {
        void onItemSelected(PopupListItem item);
    }

    private OnItemSelectedListener selectedListener;

    public PopupListMenu(Activity activity) {
        super(activity);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    @Override
    protected void onItemSelected(int index, String text) {
        if (selectedListener != null) {
            selectedListener.onItemSelected(new PopupListItem(index, text));
        }
    }
}
