/*
 * Same split as ImageUtil.splitImagePaths, under the name splitToList.
 */
package unnamed;

import java.util.ArrayList;

public class StringUtil extends ImageUtil {

    public static ArrayList<String> splitToList(String paths) {
        return splitImagePaths(paths);
    }
}
