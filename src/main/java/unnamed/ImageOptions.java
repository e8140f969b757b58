/*
 * Package option type built over the library's DisplayImageOptions through its parent wrapper. Its
 * Builder subclass is what ImageLoader.createOptions uses.
 */
package unnamed;

public class ImageOptions extends DisplayImageOptions {

    protected ImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        super(options);
    }

    public static class Builder extends DisplayImageOptions.Builder {
    }
}
