package unnamed;

/**
 * Holds two category display names in one public static array.
 */
public class CategoryConstants {

    public static final String[] hiddenNames = {"约活动", "分享"};
}
