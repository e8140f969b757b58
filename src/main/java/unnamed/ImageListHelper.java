/*
 * Alias holder exposing ImageUtil.getFirstImage as firstPath.
 */
package unnamed;

public class ImageListHelper extends ImageListUtil {

    public static String firstPath(String paths) {
        return getFirstImage(paths);
    }
}
