/*
 * Singleton over the Universal Image Loader that sets itself up with the library's default
 * configuration the first time it displays or pauses, so callers never call init. The static
 * helpers build option sets through createOptions, where one resource id serves as the loading,
 * empty-URI and failure image, and the optional boolean flags turn caching on by default. They
 * then display into a plain ImageView or into the view held by a ViewFinder.
 */
package unnamed;

import android.widget.ImageView;

import com.calnovan.client.MainApplication;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static ImageLoader instance;

    /**
     * Synchronized lazy creation gives one shared loader per process, which NetWorkActivity
     * reaches through its imageLoader field.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * In the library the shorter displayImage overloads end in this full signature, so each
     * display path below passes through initIfNeeded first.
     */
    @Override
    public void displayImage(String uri, ImageAware imageAware, com.nostra13.universalimageloader.core.DisplayImageOptions options,
            ImageSize targetSize, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        initIfNeeded();
        super.displayImage(uri, imageAware, options, targetSize, listener, progressListener);
    }

    /** Sets the loader up with the default configuration the first time it is used. */
    private void initIfNeeded() {
        if (!isInited()) {
            // Uses the MainApplication instance as context, so it works even when the caller has
            // no Context to pass.
            init(ImageLoaderConfiguration.createDefault(MainApplication.getInstance()));
        }
    }

    @Override
    public void pause() {
        initIfNeeded();
        super.pause();
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        // Unwraps the options field of the given object, and a null argument becomes null library
        // options, which means the loader's defaults.
        displayImage(uri, imageView, options == null ? null : options.options);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        displayImage(uri, imageView, options == null ? null : options.options, listener);
    }

    public void display(String uri, ImageView imageView) {
        displayImage(uri, imageView);
    }

    public void display(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options);
    }

    public static ImageOptions createOptions(int resId, boolean... cache) {
        // A missing flag counts as true: createOptions(r) caches in memory and on disk,
        // createOptions(r, false) caches on disk only, and createOptions(r, false, false) caches
        // nowhere.
        boolean memory = cache.length < 1 || cache[0];
        boolean disk = cache.length < 2 || cache[1];
        return new ImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
                .cacheInMemory(memory).cacheOnDisk(disk).build();
    }

    /**
     * This and the following factories differ only in name; each passes straight to createOptions
     * with the same arguments.
     */
    public static ImageOptions buildOptions(int resId, boolean... cache) {
        return createOptions(resId, cache);
    }

    public static ImageOptions options(int resId, boolean... cache) {
        return createOptions(resId, cache);
    }

    public static ImageOptions getOptions(int resId, boolean... cache) {
        return createOptions(resId, cache);
    }

    public static ImageOptions placeholderOptions(int resId, boolean... cache) {
        return createOptions(resId, cache);
    }

    public static ImageOptions loadOptions(int resId, boolean... cache) {
        return createOptions(resId, cache);
    }

    public static ImageOptions imageOptions(int resId, boolean... cache) {
        return createOptions(resId, cache);
    }

    public static ImageOptions avatarOptions(int resId, boolean... cache) {
        return createOptions(resId, cache);
    }

    public static ImageOptions defaultOptions(int resId, boolean... cache) {
        return createOptions(resId, cache);
    }

    public static ImageOptions buildDefaultOptions(int resId, boolean... cache) {
        return createOptions(resId, cache);
    }

    public static ImageOptions defaultImage(int resId, boolean... cache) {
        return createOptions(resId, cache);
    }

    public static ImageOptions display(int resId, boolean memory, boolean... disk) {
        // Here memory must be given while disk still defaults to true, so display(r, false) equals
        // createOptions(r, false, true).
        return createOptions(resId, memory, disk.length < 1 || disk[0]);
    }

    public static ImageOptions load(int resId, boolean memory, boolean... disk) {
        return display(resId, memory, disk);
    }

    public static void display(ViewFinder finder, String url, ImageOptions options, boolean... flags) {
        // Does nothing when the finder is null or its view is not an ImageView; the trailing flags
        // are not read.
        if (finder != null && finder.getView() instanceof ImageView) {
            getInstance().displayImage(url, (ImageView) finder.getView(), options);
        }
    }

    public static void display(ViewFinder finder, String url, int resId, boolean... flags) {
        // Uses default caching in memory and on disk, with resId as the placeholder for every
        // state.
        display(finder, url, createOptions(resId));
    }

    public static void displayImage(ViewFinder finder, String url, ImageOptions options, boolean... flags) {
        display(finder, url, options);
    }

    public static void showImage(ViewFinder finder, String url, ImageOptions options, boolean... flags) {
        display(finder, url, options);
    }

    public static void loadImage(ViewFinder finder, String url, ImageOptions options, boolean... flags) {
        display(finder, url, options);
    }

    public static void load(ViewFinder finder, String url, ImageOptions options, boolean... flags) {
        display(finder, url, options);
    }

    public static void load(ViewFinder finder, String url, int resId) {
        display(finder, url, resId);
    }

    public static void load(ImageView imageView, String url, int resId) {
        // A null view is ignored, so the load is skipped rather than failing.
        if (imageView != null) {
            getInstance().displayImage(url, imageView, createOptions(resId));
        }
    }

    public static void load(ImageView imageView, String url) {
        if (imageView != null) {
            getInstance().displayImage(url, imageView);
        }
    }
}
