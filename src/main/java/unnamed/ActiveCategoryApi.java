/*
 * Thin static entry points over the inherited activity request builders; each returns an unsent
 * request for the caller to configure and execute.
 */
package unnamed;

import com.calnovan.client.bean.o2o.ActiveListResponse;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.likeResultResponse;

public class ActiveCategoryApi extends ActivityCategoryApi {

    /**
     * categoryUuid is a primitive, so the boxed value is never null and category_uuid is always
     * sent, even for 0.
     */
    public static ApiRequest<ActiveListResponse> getActiveList(long categoryUuid) {
        return activeList().param("category_uuid", categoryUuid);
    }

    public static ApiRequest<likeResultResponse> like(Long activeUuid) {
        return likeActive(activeUuid);
    }

    public static ApiRequest<O2oResponse> delete(Long uuid) {
        return deleteActive(uuid);
    }
}
