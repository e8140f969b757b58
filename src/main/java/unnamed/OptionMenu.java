package unnamed;

import android.app.Activity;
import android.view.View;

public class OptionMenu extends PopupMenu {

    public interface Listener {
        void a(OptionItem item);
    }

    private Listener optionListener;

    public OptionMenu(Activity activity) {
        super(activity);
    }

    public void a(Listener listener) {
        this.optionListener = listener;
    }

    public void a(String[] items) {
        setItems(items);
    }

    public void a(int width) {
        setWidth(width);
    }

    public void a(float itemHeight) {
        setItemHeight((int) itemHeight);
    }

    public void a(View anchor) {
        show(anchor);
    }

    @Override
    protected void onItemSelected(int index, String text) {
        if (optionListener != null) {
            optionListener.a(new OptionItem(index, text));
        }
    }
}
