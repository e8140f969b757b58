package unnamed;

import android.widget.ImageView;

import com.calnovan.client.MainApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ImageLoader2 extends ImageLoader {

    public static ImageLoader2 getInstance() {
        return unnamed.ImageLoader.getInstance();
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, com.nostra13.universalimageloader.core.DisplayImageOptions options,
            ImageSize targetSize, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        if (!isInited()) {
            init(ImageLoaderConfiguration.createDefault(MainApplication.getInstance()));
        }
        super.displayImage(uri, imageAware, options, targetSize, listener, progressListener);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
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
}
