/*
 * Builds unsent requests for the apartment endpoints: house listings and details, the user's own,
 * recommended and reserved properties, audit and management lists, and the publish, update, status
 * and reservation actions. Query-style methods send every argument as a named string param.
 * Because param drops null values, a caller leaves a filter out by passing null. Publishing and
 * updating methods flatten a bean into form fields instead. Several methods are aliases that
 * return the same request as another.
 */
package unnamed;

import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.GreatProperties;
import com.calnovan.client.bean.apartment.MyProperties;
import com.calnovan.client.bean.apartment.MyRecommendProperties;
import com.calnovan.client.bean.apartment.MyReserve;
import com.calnovan.client.bean.apartment.PropertyAuditList;
import com.calnovan.client.bean.apartment.PropertyManage;
import com.calnovan.client.bean.apartment.PublishLease;
import com.calnovan.client.bean.apartment.PublishSale;
import com.calnovan.client.bean.apartment.RecommendCreate;
import com.calnovan.client.bean.apartment.RentHouseDetail;
import com.calnovan.client.bean.apartment.ReserveCreate;
import com.calnovan.client.bean.apartment.SecondhandHouseDetail;
import com.calnovan.client.bean.apartment.SecondhandOrRentHouseList;
import com.calnovan.client.bean.apartment.UpdateLease;
import com.calnovan.client.bean.apartment.UpdateSale;
import com.calnovan.client.bean.apartment.UserManagerList;

public class ApartmentApi {

    public static ApiRequest<GreatProperties> getGreatProperties() {
        return new ApiRequest<GreatProperties>("/apartment/getGreatProperties", GreatProperties.class);
    }

    /**
     * All filters are strings sent unchanged, in the order written, since params keep insertion
     * order; e.g. with only type and page_num non-null, the request carries just those two fields.
     */
    public static ApiRequest<SecondhandOrRentHouseList> getHouseList(String type, String minPrice, String maxPrice, String room, String area, String decoration, String floor, String regionId, String cityId, String sort, String pageNum) {
        return new ApiRequest<SecondhandOrRentHouseList>("/apartment/getHouseList", SecondhandOrRentHouseList.class).param("type", type).param("min_price", minPrice).param("max_price", maxPrice).param("room", room).param("area", area).param("decoration", decoration).param("floor", floor).param("region_id", regionId).param("city_id", cityId).param("sort", sort).param("page_num", pageNum);
    }

    public static ApiRequest<SecondhandHouseDetail> getHouseDetail(String propertyId) {
        // Sale and rent details use separate endpoints and response classes; getSecondhandDetail
        // returns this sale request under another name.
        return new ApiRequest<SecondhandHouseDetail>("/apartment/getHouseDetail", SecondhandHouseDetail.class).param("property_id", propertyId);
    }

    public static ApiRequest<SecondhandHouseDetail> getSecondhandDetail(String propertyId) {
        return getHouseDetail(propertyId);
    }

    public static ApiRequest<RentHouseDetail> getRentHouseDetail(String propertyId) {
        return new ApiRequest<RentHouseDetail>("/apartment/getRentHouseDetail", RentHouseDetail.class).param("property_id", propertyId);
    }

    /**
     * house_type selects which of the user's own listings come back; page_num is passed through
     * without any check.
     */
    public static ApiRequest<MyProperties> getMyProperties(String houseType, String pageNum) {
        return new ApiRequest<MyProperties>("/apartment/getMyProperties", MyProperties.class).param("house_type", houseType).param("page_num", pageNum);
    }

    public static ApiRequest<MyRecommendProperties> getRecommendProperties(String tag, String pageNum) {
        return new ApiRequest<MyRecommendProperties>("/apartment/getRecommendProperties", MyRecommendProperties.class).param("tag", tag).param("page_num", pageNum);
    }

    /**
     * Reservation list filtered by the type and tag strings, with page_num for paging; any of the
     * three may be null and is then left out.
     */
    public static ApiRequest<MyReserve> getReserveList(String type, String tag, String pageNum) {
        return new ApiRequest<MyReserve>("/apartment/getReserveList", MyReserve.class).param("type", type).param("tag", tag).param("page_num", pageNum);
    }

    /**
     * Audit list filtered by type and status strings; each of the three arguments is optional
     * because null values are dropped.
     */
    public static ApiRequest<PropertyAuditList> listPropertyAudits(String type, String status, String pageNum) {
        return new ApiRequest<PropertyAuditList>("/apartment/listPropertyAudits", PropertyAuditList.class).param("type", type).param("status", status).param("page_num", pageNum);
    }

    public static ApiRequest<PropertyManage> managePropertyList(String tag, String pageNum) {
        return new ApiRequest<PropertyManage>("/apartment/managePropertyList", PropertyManage.class).param("tag", tag).param("page_num", pageNum);
    }

    public static ApiRequest<UserManagerList> getUserManagerList(String type, String status, String pageNum) {
        return new ApiRequest<UserManagerList>("/apartment/getUserManagerList", UserManagerList.class).param("type", type).param("status", status).param("page_num", pageNum);
    }

    /**
     * Changes the status of one reservation, identified by reserve_id.
     */
    public static ApiRequest<BaseResponse> updateUserStatus(String type, String reserveId, String status) {
        return new ApiRequest<BaseResponse>("/apartment/updateUserStatus", BaseResponse.class).param("type", type).param("reserve_id", reserveId).param("status", status);
    }

    public static ApiRequest<BaseResponse> auditProperty(String houseType, String recommendId, String status, String reason) {
        // reason is sent only when it is non-null; the other three fields are likewise optional at
        // this layer.
        return new ApiRequest<BaseResponse>("/apartment/auditProperty", BaseResponse.class).param("house_type", houseType).param("recommend_id", recommendId).param("status", status).param("reason", reason);
    }

    public static ApiRequest<BaseResponse> updatePropertyStatus(String houseType, String propertyId, String status, String reason, String auditStatus) {
        // updateHouseStatus and operateLease both forward their five arguments here unchanged, so
        // all three hit the same endpoint.
        return new ApiRequest<BaseResponse>("/apartment/updatePropertyStatus", BaseResponse.class).param("house_type", houseType).param("property_id", propertyId).param("status", status).param("reason", reason).param("audit_status", auditStatus);
    }

    public static ApiRequest<BaseResponse> updateHouseStatus(String houseType, String propertyId, String status, String reason, String auditStatus) {
        return updatePropertyStatus(houseType, propertyId, status, reason, auditStatus);
    }

    public static ApiRequest<BaseResponse> operateLease(String houseType, String propertyId, String status, String reason, String auditStatus) {
        return updatePropertyStatus(houseType, propertyId, status, reason, auditStatus);
    }

    public static ApiRequest<BaseResponse> publishSale(PublishSale sale) {
        // Gson flattens the bean: primitives become strings, nested objects and arrays become JSON
        // text, and null fields are omitted.
        return new ApiRequest<BaseResponse>("/apartment/publishSale", BaseResponse.class).body(sale);
    }

    public static ApiRequest<BaseResponse> publishLease(PublishLease lease) {
        return new ApiRequest<BaseResponse>("/apartment/publishLease", BaseResponse.class).body(lease);
    }

    public static ApiRequest<BaseResponse> updateSecondhand(UpdateSale sale) {
        // Updates go to separate sale and lease endpoints, matching publishSale and publishLease.
        return new ApiRequest<BaseResponse>("/apartment/updateSecondhand", BaseResponse.class).body(sale);
    }

    public static ApiRequest<BaseResponse> updateLease(UpdateLease lease) {
        return new ApiRequest<BaseResponse>("/apartment/updateLease", BaseResponse.class).body(lease);
    }

    public static ApiRequest<BaseResponse> createRecommend(RecommendCreate recommend) {
        // Creating a recommendation or a reservation also sends its bean as flattened form fields.
        return new ApiRequest<BaseResponse>("/apartment/createRecommend", BaseResponse.class).body(recommend);
    }

    public static ApiRequest<BaseResponse> createReserve(ReserveCreate reserve) {
        return new ApiRequest<BaseResponse>("/apartment/createReserve", BaseResponse.class).body(reserve);
    }
}
