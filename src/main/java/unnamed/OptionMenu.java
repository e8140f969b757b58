/*
 * PopupMenu that turns each selection into an OptionItem holding the index and text, and sends it
 * to the listener if one is set. Without a listener, selections are ignored.
 */
package unnamed;

import android.app.Activity;

public class OptionMenu extends PopupMenu {

    public interface Listener {
        void onItemClick(OptionItem item);
    }

    private Listener optionListener;

    public OptionMenu(Activity activity) {
        super(activity);
    }

    public void setOnItemClickListener(Listener listener) {
        this.optionListener = listener;
    }

    /**
     * The float height is cast to int, which drops the fraction, so 44.9f becomes 44.
     */
    public void setItemHeight(float itemHeight) {
        setItemHeight((int) itemHeight);
    }

    @Override
    protected void onItemSelected(int index, String text) {
        if (optionListener != null) {
            optionListener.onItemClick(new OptionItem(index, text));
        }
    }
}
