/*
 * Short names for ImageUtil's path splitting and first-image lookup.
 */
package unnamed;

import java.util.ArrayList;

public class ImageListUtil extends ImageUtil {

    public static String firstImage(String paths) {
        return getFirstImage(paths);
    }

    public static ArrayList<String> toPathList(String paths) {
        return splitImagePaths(paths);
    }
}
