/*
 * Image picker whose callback turns the picker's file events into onResult and onMultiResult
 * through default methods, so an implementer only writes those two; single limits the pick count
 * as in the parent dialog.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.io.File;

public class PhotoPicker extends PhotoPickerDialog {

    public interface Callback extends PhotoPickerDialog.Listener {
        void onResult(File file);

        void onMultiResult(File[] files);

        @Override
        default void onFileSelected(File file) {
            onResult(file);
        }

        @Override
        default void onFilesSelected(File[] files) {
            onMultiResult(files);
        }
    }

    public PhotoPicker(Activity activity, View anchor, boolean single, Callback callback) {
        super(activity, anchor, single, callback);
    }
}
