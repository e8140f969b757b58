/*
 * PopupMenu that reports a chosen entry as a new SelectItem whose id is the entry's index; with no
 * listener set, the choice is dropped.
 */
package unnamed;

import android.app.Activity;

public class SelectMenu extends PopupMenu {

    public interface OnSelectListener {
        void onSelect(SelectItem item);
    }

    private OnSelectListener selectListener;

    public SelectMenu(Activity activity) {
        super(activity);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected void onItemSelected(int index, String text) {
        if (selectListener != null) {
            selectListener.onSelect(new SelectItem(index, text));
        }
    }
}
