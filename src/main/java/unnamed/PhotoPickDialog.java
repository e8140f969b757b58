/*
 * Image picker with its own listener type; the constructor hands activity, anchor and listener to
 * the picker unchanged.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class PhotoPickDialog extends ImagePicker {

    public interface Listener extends ImagePicker.Callback {
    }

    public PhotoPickDialog(Activity activity, View anchor, Listener callback) {
        super(activity, anchor, callback);
    }
}
