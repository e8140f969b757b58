/*
 * ImagePicker under another name, with its own Callback type that adds nothing to
 * ImagePicker.Callback.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class ImageChooseDialog extends ImagePicker {

    public interface Callback extends ImagePicker.Callback {
    }

    public ImageChooseDialog(Activity activity, View anchor, Callback callback) {
        super(activity, anchor, callback);
    }
}
