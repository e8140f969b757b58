package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class DisplayImageOptions {

    public final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    protected DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {

        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        public Builder showImageOnFail(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheInMemory() {
            return cacheInMemory(true);
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public Builder cacheOnDisk() {
            return cacheOnDisk(true);
        }

        public Builder imageScaleType(ImageScaleType type) {
            builder.imageScaleType(type);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public nr build() {
            return new nr(builder.build());
        }

        public Builder a(int resId) {
            return showImageOnLoading(resId);
        }

        public Builder b(int resId) {
            return showImageForEmptyUri(resId);
        }

        public Builder c(int resId) {
            return showImageOnFail(resId);
        }

        public Builder a() {
            return cacheInMemory();
        }

        public Builder b() {
            return cacheOnDisk();
        }

        public Builder a(boolean cache) {
            return cacheInMemory(cache);
        }

        public Builder c(boolean cache) {
            return cacheOnDisk(cache);
        }

        public Builder a(Bitmap.Config config) {
            return bitmapConfig(config);
        }

        public Builder a(ImageScaleType type) {
            return imageScaleType(type);
        }

        public Builder a(BitmapDisplayer displayer) {
            return displayer(displayer);
        }

        public nr c() {
            return build();
        }
    }
}
