/*
 * Refills AppConfig at startup from stored data: the cached activity categories and the saved
 * session.
 */
package unnamed;

import com.calnovan.client.bean.o2o.ActivityCategoryListResponse;

public class StartupHelper {

    /** Puts the last activity categories the server sent back into AppConfig. */
    public static void restoreCache() {
        ActivityCategoryListResponse cached = ActivityCategoryApi.getCategories().getCache(0L);
        // No cache, or a cache without data, leaves AppConfig's categories as they were.
        if (cached != null && cached.data != null) {
            AppConfig.setCategories(cached.data);
        }
    }

    /** Reads the token and user kept in prefs "common" back into AppConfig. */
    public static void restoreSession() {
        AppConfig.restore();
    }
}
