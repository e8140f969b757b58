/*
 * Splits a path string into a list through ImageUtil.splitImagePaths.
 */
package unnamed;

import java.util.ArrayList;

public class StringListUtil extends ImageUtil {

    public static ArrayList<String> split(String paths) {
        return splitImagePaths(paths);
    }
}
