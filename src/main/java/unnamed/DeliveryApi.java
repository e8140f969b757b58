/*
 * Builds one ApiRequest per delivery endpoint, holding the path, the response class and any
 * parameters. Object parameters are serialised to JSON with Gson and sent as a single string
 * parameter. Some methods only forward to others under another name.
 */
package unnamed;

import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.delivery.CollectionCreate;
import com.calnovan.client.bean.o2o.delivery.CollectionListResponse;
import com.calnovan.client.bean.o2o.delivery.CollectionObtion;
import com.calnovan.client.bean.o2o.delivery.CollectionRequest;
import com.calnovan.client.bean.o2o.delivery.DeliveryTimeResponse;
import com.calnovan.client.bean.o2o.delivery.OriginCategoryListResponse;
import com.calnovan.client.bean.o2o.delivery.OriginListResponse;
import com.google.gson.Gson;

public class DeliveryApi {

    public static ApiRequest<CollectionListResponse> collectionList(int type) {
        return new ApiRequest<CollectionListResponse>("/delivery/collectionList", CollectionListResponse.class).param("type", type);
    }

    public static ApiRequest<CollectionListResponse> buildParams(int type) {
        return collectionList(type);
    }

    public static ApiRequest<O2oResponse> confirmReceipt(int uuid, CollectionObtion obtion) {
        // obtion travels as a JSON string under the key "obtion", next to the numeric uuid.
        return new ApiRequest<O2oResponse>("/delivery/confirmReceipt", O2oResponse.class).param("uuid", uuid).param("obtion", new Gson().toJson(obtion));
    }

    public static ApiRequest<DeliveryTimeResponse> deliveryTime(String uuid) {
        // The uuid is a String here, while the other delivery calls take an int.
        return new ApiRequest<DeliveryTimeResponse>("/delivery/deliveryTime", DeliveryTimeResponse.class).param("uuid", uuid);
    }

    public static ApiRequest<O2oResponse> deliver(int uuid) {
        return new ApiRequest<O2oResponse>("/delivery/deliver", O2oResponse.class).param("uuid", uuid);
    }

    public static ApiRequest<O2oResponse> scheduleDelivery(int uuid, String time) {
        return new ApiRequest<O2oResponse>("/delivery/scheduleDelivery", O2oResponse.class).param("uuid", uuid).param("time", time);
    }

    public static ApiRequest<OriginListResponse> fetchOrigins() {
        return new ApiRequest<OriginListResponse>("/delivery/fetchOrigins", OriginListResponse.class);
    }

    public static ApiRequest<OriginCategoryListResponse> fetchCategories() {
        return new ApiRequest<OriginCategoryListResponse>("/delivery/fetchCategories", OriginCategoryListResponse.class);
    }

    public static ApiRequest<OriginCategoryListResponse> getCategories() {
        return fetchCategories();
    }

    public static ApiRequest<O2oResponse> createCollection(CollectionCreate collection) {
        return new ApiRequest<O2oResponse>("/delivery/createCollection", O2oResponse.class).param("collection", new Gson().toJson(collection));
    }

    public static ApiRequest<O2oResponse> submitCollection(CollectionRequest collection) {
        return new ApiRequest<O2oResponse>("/delivery/submitCollection", O2oResponse.class).param("collection", new Gson().toJson(collection));
    }

    public static String getUserKnowUrl() {
        // Returns a full URL built from AppConfig.baseUrl, not an ApiRequest, for a page opened
        // directly.
        return AppConfig.baseUrl() + "/delivery/userKnow";
    }
}
