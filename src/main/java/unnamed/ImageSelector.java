/*
 * Picker whose output file is fixed in the constructor and whose show runs without delay; its
 * Callback adds nothing to the picker's.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.io.File;

public class ImageSelector extends ImagePicker {

    public interface Callback extends ImagePicker.Callback {
    }

    public ImageSelector(Activity activity, View anchor, File output, boolean crop, Callback callback) {
        super(activity, anchor, callback);
        this.output = output;
    }

    public void show(int gravity, int x, int y) {
        show(gravity, x, y, 0);
    }
}
