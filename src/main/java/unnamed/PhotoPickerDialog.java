/*
 * Image picker with a single-pick switch and several show aliases. The switch acts through
 * setMaxCount, and every show alias ends in the inherited four-argument show with a last argument
 * of 0.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class PhotoPickerDialog extends ImagePicker {

    public interface Listener extends ImagePicker.Callback {
    }

    public interface OnPhotoPickedListener extends Listener {
    }

    private final boolean single;

    public PhotoPickerDialog(Activity activity, View anchor, boolean single, Listener listener) {
        super(activity, anchor, listener);
        this.single = single;
    }

    @Override
    public PhotoPickerDialog setMaxCount(int maxCount) {
        // With single set, any requested count becomes 1, e.g. setMaxCount(9) gives 1.
        super.setMaxCount(single ? 1 : maxCount);
        return this;
    }

    public void show(int gravity, int x, int y) {
        show(gravity, x, y, 0);
    }

    public void showAt(int gravity, int x, int y) {
        show(gravity, x, y);
    }

    public void showAtLocation(int gravity, int x, int y) {
        show(gravity, x, y);
    }

    public void showAtGravity(int gravity, int x, int y) {
        show(gravity, x, y);
    }
}
