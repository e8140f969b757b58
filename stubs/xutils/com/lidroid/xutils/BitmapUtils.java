// Stand-in for xUtils 2 (not served): loads images into views, handing on to Universal-Image-Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class BitmapUtils {

    private final Context context;
    private final ImageLoader loader = ImageLoader.getInstance();
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context;
        // Sets up the shared Universal-Image-Loader singleton with its default configuration on
        // first use, whereas xUtils keeps its own caches per BitmapUtils.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public void display(ImageView container, String uri) {
        loader.displayImage(uri, container, options());
    }

    public void display(final ImageView container, final String uri, final BitmapLoadCallBack<ImageView> callBack) {
        final BitmapDisplayConfig config = new BitmapDisplayConfig();
        if (loadingImage != 0) config.setLoadingDrawable(context.getResources().getDrawable(loadingImage));
        if (loadFailedImage != 0) config.setLoadFailedDrawable(context.getResources().getDrawable(loadFailedImage));
        // The source is guessed from the caches before loading starts, unlike xUtils, which
        // reports where the bitmap actually came from; a null uri always counts as URI.
        final BitmapLoadFrom from = uri == null ? BitmapLoadFrom.URI
                : !MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader.getMemoryCache()).isEmpty()
                ? BitmapLoadFrom.MEMORY_CACHE
                : DiskCacheUtils.findInCache(uri, loader.getDiskCache()) != null ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
        // Universal-Image-Loader already puts the bitmap into the view, whereas in xUtils a custom
        // callback's onLoadCompleted is what sets it.
        loader.displayImage(uri, container, options(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                callBack.onLoadStarted(container, uri, config);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callBack.onLoadCompleted(container, uri, loadedImage, config, from);
            }
        });
    }

    private DisplayImageOptions options() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(loadFailedImage)
                .showImageOnFail(loadFailedImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
