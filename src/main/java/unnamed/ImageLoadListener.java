/*
 * Empty subclass of the library's no-op loading listener, so callers override only the events they
 * need.
 */
package unnamed;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoadListener extends SimpleImageLoadingListener {
}
