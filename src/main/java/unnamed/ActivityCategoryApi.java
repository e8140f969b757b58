/*
 * Builds unsent requests for the activity-category endpoints. Each method pairs a server path with
 * the response class the JSON reply is parsed into, then adds an active_uuid query field or form
 * fields taken from a bean. Callers attach a callback and execute the request; nothing is sent
 * here. Several methods are aliases that return the same request as another.
 */
package unnamed;

import com.calnovan.client.bean.o2o.ActiveComment;
import com.calnovan.client.bean.o2o.ActiveCreate;
import com.calnovan.client.bean.o2o.ActiveDetailResponse;
import com.calnovan.client.bean.o2o.ActiveListResponse;
import com.calnovan.client.bean.o2o.ActivityCategoryListResponse;
import com.calnovan.client.bean.o2o.IsJoinedActiveResponse;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.likeResultResponse;

public class ActivityCategoryApi {

    public static ApiRequest<ActivityCategoryListResponse> getCategories() {
        // Every call makes a new request object, so params or callbacks set by one caller never
        // leak into another.
        return new ApiRequest<ActivityCategoryListResponse>("/activitycategory/getCategories", ActivityCategoryListResponse.class);
    }

    public static ApiRequest<ActivityCategoryListResponse> categoryList() {
        return getCategories();
    }

    /**
     * No filter is attached here; ActiveCategoryApi.getActiveList adds category_uuid on top of
     * this request.
     */
    public static ApiRequest<ActiveListResponse> activeList() {
        return new ApiRequest<ActiveListResponse>("/activitycategory/activeList", ActiveListResponse.class);
    }

    public static ApiRequest<ActiveListResponse> getInvolvedActiveList() {
        return new ApiRequest<ActiveListResponse>("/activitycategory/getInvolvedActiveList", ActiveListResponse.class);
    }

    public static ApiRequest<ActiveListResponse> getMyPublishedActives() {
        return new ApiRequest<ActiveListResponse>("/activitycategory/getMyPublishedActives", ActiveListResponse.class);
    }

    public static ApiRequest<ActiveDetailResponse> activeDetail(long activeUuid) {
        // The primitive id is boxed and never null, so active_uuid is always sent, even for 0.
        return new ApiRequest<ActiveDetailResponse>("/activitycategory/activeDetail", ActiveDetailResponse.class).param("active_uuid", activeUuid);
    }

    public static ApiRequest<O2oResponse> createActive(ActiveCreate active) {
        // body flattens the bean's fields into form fields through Gson, and fields that are null
        // are left out.
        return new ApiRequest<O2oResponse>("/activitycategory/createActive", O2oResponse.class).body(active);
    }

    public static ApiRequest<O2oResponse> createActivity(ActiveCreate active) {
        return createActive(active);
    }

    public static ApiRequest<O2oResponse> deleteActive(Long activeUuid) {
        // The boxed id may be null, in which case param drops it and the request goes out without
        // active_uuid.
        return new ApiRequest<O2oResponse>("/activitycategory/deleteActive", O2oResponse.class).param("active_uuid", activeUuid);
    }

    public static ApiRequest<O2oResponse> addComment(ActiveComment comment) {
        return new ApiRequest<O2oResponse>("/activitycategory/addComment", O2oResponse.class).body(comment);
    }

    public static ApiRequest<O2oResponse> joinActive(Long activeUuid) {
        return new ApiRequest<O2oResponse>("/activitycategory/joinActive", O2oResponse.class).param("active_uuid", activeUuid);
    }

    public static ApiRequest<IsJoinedActiveResponse> isJoinedActive(Long activeUuid) {
        return new ApiRequest<IsJoinedActiveResponse>("/activitycategory/isJoinedActive", IsJoinedActiveResponse.class).param("active_uuid", activeUuid);
    }

    public static ApiRequest<likeResultResponse> likeActive(Long activeUuid) {
        return new ApiRequest<likeResultResponse>("/activitycategory/likeActive", likeResultResponse.class).param("active_uuid", activeUuid);
    }
}
