/*
 * Turns PopupMenu's onItemSelected callback into a MenuItem built from the selected index and
 * text, and passes it to one optional listener. With no listener set, the selection is dropped.
 */
package unnamed;

import android.app.Activity;

public class ActionMenu extends PopupMenu {

    public interface OnItemClickListener {
        void onItemClick(MenuItem item);
    }

    private OnItemClickListener clickListener;

    public ActionMenu(Activity activity) {
        super(activity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onItemSelected(int index, String text) {
        if (clickListener != null) {
            clickListener.onItemClick(new MenuItem(index, text));
        }
    }
}
