/*
 * Alias exposing ImageUtil.splitImagePaths as parse.
 */
package unnamed;

import java.util.ArrayList;

public class ImagePathParser extends ImageUtil {

    public static ArrayList<String> parse(String paths) {
        return splitImagePaths(paths);
    }
}
