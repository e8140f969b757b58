/*
 * ImagePicker variant whose Listener adds one more naming level to the default callback chain.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.io.File;

public class ImagePickDialog extends ImagePicker {

    public interface Listener extends ImagePicker.Callback {
        /**
         * The picker's chain ends at onFilePicked, and this forwards it on to onImageSelected, so
         * a Listener only needs to implement onImageSelected. Overriding onFilePicked itself
         * bypasses it.
         */
        @Override
        default void onFilePicked(File file) {
            onImageSelected(file);
        }

        default void onImageSelected(File file) {
        }

        /**
         * The same step for multiple files, ending at onImagesSelected.
         */
        @Override
        default void onFilesPicked(File[] files) {
            onImagesSelected(files);
        }

        default void onImagesSelected(File[] files) {
        }
    }

    public interface ImagePickCallback extends Listener {
    }

    /**
     * Accepts any ImagePicker.Callback, not only a Listener.
     */
    public ImagePickDialog(Activity activity, View anchor, ImagePicker.Callback callback) {
        super(activity, anchor, callback);
    }
}
