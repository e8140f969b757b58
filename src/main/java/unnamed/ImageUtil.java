/*
 * Parses a pipe-separated string of image paths into trimmed, non-empty entries, and picks the
 * first one.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

public class ImageUtil {

    /** Splits a "|"-separated list of image paths, skipping empty entries. */
    public static ArrayList<String> splitImagePaths(String paths) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(paths)) {
            // The pipe is escaped because split takes a regex, and an unescaped "|" would split
            // between every character. " a.jpg| |b.jpg " gives [a.jpg, b.jpg].
            for (String path : paths.split("\\|")) {
                if (!TextUtils.isEmpty(path.trim())) {
                    list.add(path.trim());
                }
            }
        }
        return list;
    }

    public static String getFirstImage(String paths) {
        ArrayList<String> list = splitImagePaths(paths);
        // Returns null when no entry survives, which includes null or empty input.
        return list.isEmpty() ? null : list.get(0);
    }
}
