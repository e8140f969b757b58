package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class nt {

    public final ImageLoaderConfiguration configuration;

    nt(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a extends ImageLoaderConfiguration.Builder {

        public a(Context context) {
            super(context);
        }

        public a e(int size) {
            diskCacheSize(size);
            return this;
        }

        public a g(int count) {
            diskCacheFileCount(count);
            return this;
        }

        public nt c() {
            return new nt(build());
        }
    }
}
