/*
 * Photo picker dialog that accepts only the photo-picked listener type; everything is passed to
 * the parent unchanged.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class PhotoPickerPopup extends PhotoPickerDialog {

    public PhotoPickerPopup(Activity activity, View anchor, boolean single, OnPhotoPickedListener listener) {
        super(activity, anchor, single, listener);
    }
}
