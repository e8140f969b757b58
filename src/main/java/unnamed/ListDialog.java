/*
 * PopupMenu subclass whose setSize only sets the menu's row height.
 */
package unnamed;

import android.app.Activity;

public class ListDialog extends PopupMenu {

    public ListDialog(Activity activity) {
        super(activity);
    }

    public void setSize(int itemHeight) {
        setItemHeight(itemHeight);
    }
}
