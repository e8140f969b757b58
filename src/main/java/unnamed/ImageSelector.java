package unnamed;

import android.app.Activity;
import android.view.View;

import java.io.File;

public class ImageSelector extends ImagePicker {

    public interface Callback extends ImagePicker.Callback {
        void a();

        void a(File file);

        void a(File[] files);

        @Override
        default void onFilePicked(File file) {
            a(file);
        }

        @Override
        default void onFilesPicked(File[] files) {
            a(files);
        }

        @Override
        default void onCancel() {
            a();
        }
    }

    public ImageSelector(Activity activity, View anchor, File output, boolean crop, Callback callback) {
        super(activity, anchor, callback);
    }

    public void a(int gravity, int x, int y) {
        show(gravity, x, y, 0);
    }
}
