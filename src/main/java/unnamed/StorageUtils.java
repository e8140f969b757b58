/*
 * Exposes FileUtils.prepareFile as a path under the name StorageUtils.
 */
package unnamed;

public class StorageUtils extends FileUtils {

    /** Absolute path of a fresh file of this name in the app's cache directory. */
    public static String cacheFilePath(String fileName) {
        return prepareFile(fileName).getAbsolutePath();
    }
}
