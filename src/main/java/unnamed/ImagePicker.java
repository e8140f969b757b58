/*
 * Lets the user take a photo or choose gallery images, then delivers each as a downscaled JPEG
 * file through a Callback. show either goes straight to the camera or gallery, or opens a popup
 * with three choices. The chosen intent is started from a headless ResultFragment on the activity,
 * whose onActivityResult hands the result once to onResult. onResult decodes with power-of-two
 * sampling, shrinks the image to fit maxWidth by maxHeight and writes the file; a cancel or any
 * error ends in callback.onCancel.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePicker {

    /**
     * Each single-file default calls the next, ending in an empty onFilePicked, and the picker
     * only calls onFileSelected. An implementation may override any one of the four, provided it
     * overrides no earlier one in the chain without passing the call on; the array methods chain
     * the same way.
     */
    public interface Callback {
        default void onFileSelected(File file) { onPicked(file); }
        default void onPicked(File file) { onPhotoPicked(file); }
        default void onPhotoPicked(File file) { onFilePicked(file); }
        default void onFilePicked(File file) { }

        default void onFilesSelected(File[] files) { onPickedMultiple(files); }
        default void onPickedMultiple(File[] files) { onPhotosPicked(files); }
        default void onPhotosPicked(File[] files) { onFilesPicked(files); }
        default void onFilesPicked(File[] files) { }

        default void onCancel() { }
    }

    private static final int SOURCE_ASK = 0;
    private static final int SOURCE_CAMERA = 1;
    private static final int SOURCE_GALLERY = 2;
    private static final String FRAGMENT_TAG = "unnamed.ImagePicker";

    protected final Activity activity;
    protected final View anchor;
    protected final Callback callback;
    /**
     * maxWidth and maxHeight bound both the sampling in decode and the final size set in scale.
     */
    private int maxWidth = 1024;
    private int maxHeight = 1024;
    /**
     * Size of the choice popup, full width and as tall as its buttons by default.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int source = SOURCE_ASK;
    private int maxCount = 1;
    private PopupWindow popup;
    /** The file a single pick is written to; null writes a fresh file in the cache. */
    protected File output;

    public ImagePicker(Activity activity, View anchor, Callback callback) {
        this.activity = activity;
        this.anchor = anchor;
        this.callback = callback;
    }

    public ImagePicker setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImagePicker setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ImagePicker setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImagePicker setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        // Values below 1 are raised to 1, which means a single pick.
        this.maxCount = Math.max(1, maxCount);
        return this;
    }

    public ImagePicker cameraOption() {
        source = SOURCE_CAMERA;
        return this;
    }

    public ImagePicker galleryOption() {
        source = SOURCE_GALLERY;
        return this;
    }

    public void showAt(int gravity, int x, int y, long delay) {
        show(gravity, x, y, delay);
    }

    public void show(final int gravity, final int x, final int y, long delay) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (source == SOURCE_CAMERA) {
                    pickFromCamera();
                } else if (source == SOURCE_GALLERY) {
                    pickFromGallery();
                } else {
                    showChoices(gravity, x, y);
                }
            }
        };
        // The delay only takes effect when there is an anchor to post on; without one the action
        // runs at once.
        if (delay > 0 && anchor != null) {
            anchor.postDelayed(action, delay);
        } else {
            action.run();
        }
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    private void showChoices(int gravity, int x, int y) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(choice("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the pick starts, so it is not left over the screen
                // when the result comes back.
                popup.dismiss();
                pickFromCamera();
            }
        }));
        panel.addView(choice("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                pickFromGallery();
            }
        }));
        panel.addView(choice("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                callback.onCancel();
            }
        }));
        // The popup takes focus, and the transparent background together with the
        // outside-touchable flag lets a tap outside close it without any callback.
        popup = new PopupWindow(panel, width, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // Falls back to the activity's decor view when no anchor was given.
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        popup.showAtLocation(parent, gravity, x, y);
    }

    private Button choice(String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void pickFromCamera() {
        // No output Uri is passed, so the camera returns only a small bitmap in the "data" extra,
        // which onResult reads.
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Multiple selection is only requested when maxCount is above 1; onResult trims any extra
        // items.
        if (maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        start(intent);
    }

    private void start(Intent intent) {
        FragmentManager manager = activity.getFragmentManager();
        // An existing fragment is found by tag and reused, so repeated picks do not add more
        // fragments. commitNow attaches a new one at once, so it can start an activity right away.
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        // Set on every start, so the most recent picker receives the result.
        fragment.picker = this;
        try {
            fragment.startActivityForResult(intent, 1);
        } catch (RuntimeException e) {
            callback.onCancel();
        }
    }

    void onResult(int resultCode, Intent data) {
        // Back from the camera or gallery without a choice, or a result without data, counts as a
        // cancel.
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            return;
        }
        try {
            ClipData clip = data.getClipData();
            if (maxCount > 1 && clip != null && clip.getItemCount() > 0) {
                // The count is capped at maxCount: with maxCount 3 and five items chosen, only the
                // first three are decoded and saved.
                File[] files = new File[Math.min(maxCount, clip.getItemCount())];
                for (int i = 0; i < files.length; i++) {
                    files[i] = save(scale(decode(clip.getItemAt(i).getUri())));
                }
                callback.onFilesSelected(files);
                return;
            }
            Bitmap bitmap;
            Uri uri = data.getData();
            if (uri != null) {
                bitmap = decode(uri);
            } else {
                // Without a content Uri this reads the bitmap the camera returns in the "data"
                // extra.
                bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            }
            if (bitmap == null) {
                callback.onCancel();
                return;
            }
            callback.onFileSelected(save(scale(bitmap)));
        } catch (IOException e) {
            callback.onCancel();
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles while the halved image would still reach a limit. A 4000 by 3000
        // image with limits of 1024 gives 2, because 4000/2 is at least 1024 but 4000/4 and 3000/4
        // are below it, so it decodes at 2000 by 1500.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private Bitmap scale(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("unreadable image");
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The ratio is capped at 1 so images are never enlarged. For 2000 by 1500 it is min(0.512,
        // 0.683) = 0.512, which gives 1024 by 768.
        float ratio = Math.min(1f, Math.min((float) maxWidth / w, (float) maxHeight / h));
        if (ratio >= 1f) {
            return bitmap;
        }
        // Math.max keeps each side at least 1 pixel for very thin images.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * ratio)), Math.max(1, (int) (h * ratio)), true);
    }

    private File save(Bitmap bitmap) throws IOException {
        // The caller's output file is used only for a single pick; multiple picks always get new
        // cache files named by the current time.
        File file = output != null && maxCount == 1 ? output
                : new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    public static class ResultFragment extends Fragment {
        ImagePicker picker;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // picker is cleared before dispatch, so one start delivers at most one result and a
            // later stray result is ignored.
            if (picker != null) {
                ImagePicker target = picker;
                picker = null;
                target.onResult(resultCode, data);
            }
        }
    }
}
