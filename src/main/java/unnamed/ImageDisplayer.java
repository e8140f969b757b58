/*
 * Static shortcut that loads a URL into an ImageView through ImageLoader.load, which ignores a
 * null view.
 */
package unnamed;

import android.widget.ImageView;

public class ImageDisplayer extends ImageLoader {

    public static void display(ImageView imageView, String url) {
        load(imageView, url);
    }
}
