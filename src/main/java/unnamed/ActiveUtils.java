/*
 * Fetches the activity categories, stores them in the shared config, then calls an empty hook that
 * subclasses can override.
 */
package unnamed;

import com.calnovan.client.bean.o2o.ActivityCategoryListResponse;

public class ActiveUtils {

    public void loadCategories(ViewFinder viewFinder) {
        ApiRequest<ActivityCategoryListResponse> request = ActivityCategoryApi.getCategories();
        request.setCallback(new ResponseCallback<ActivityCategoryListResponse>() {
            @Override
            public void callback(String url, ActivityCategoryListResponse result, ResponseStatus status) {
                // A non-200 status, a missing body or missing data is dropped silently: earlier
                // categories stay and the hook is not called.
                if (status.getCode() == 200 && result != null && result.data != null) {
                    AppConfig.setCategories(result.data);
                    onCategoriesLoaded();
                }
            }
        });
        request.execute(viewFinder, -1L);
    }

    public void onCategoriesLoaded() {
    }
}
