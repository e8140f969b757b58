package unnamed;

public class nr extends ImageOptions {

    nr(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        super(options);
    }

    public static class a extends DisplayImageOptions.Builder {
    }
}
