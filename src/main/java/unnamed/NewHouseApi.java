/*
 * Factory methods for the house-listing endpoints under /apartment2. Each call builds a new
 * ApiRequest with its response class and parameters, but does not send it. The caller attaches a
 * callback and runs execute, as MaintenanceApi does. Page numbers and ids are passed as strings
 * exactly as given, and no defaults are filled in.
 */
package unnamed;

import com.calnovan.client.bean.HouseTypePicBean;
import com.calnovan.client.bean.NewHouseBean;
import com.calnovan.client.bean.NewHouseContacts;
import com.calnovan.client.bean.NewHouseDetaiBean;
import com.calnovan.client.bean.NewHouseInfoBean;
import com.calnovan.client.bean.NewHouseRecommentBean;
import com.calnovan.client.bean.apartment.MyRecommentNewHouseBean;
import com.calnovan.client.bean.apartment.MyRenmaiBean;
import com.calnovan.client.bean.apartment.ShareSDKBean;
import com.google.gson.Gson;

import java.util.List;

public class NewHouseApi {

    /**
     * The category is the only filter. newHouseList sends the same category with a page number for
     * later pages.
     */
    public static ApiRequest<NewHouseBean> newHouseHome(String category) {
        return new ApiRequest<NewHouseBean>("/apartment2/newHouseHome", NewHouseBean.class).param("category", category);
    }

    public static ApiRequest<NewHouseBean> newHouseList(String category, String currentPage) {
        return new ApiRequest<NewHouseBean>("/apartment2/newHouseList", NewHouseBean.class).param("category", category).param("currentPage", currentPage);
    }

    /**
     * Paging here uses currentPage. getMyRenmaiList uses pageNum, and getRecommendNewHouse uses
     * page, so each endpoint needs its own parameter name.
     */
    public static ApiRequest<NewHouseBean> getHouseList(String houseType, String currentPage) {
        return new ApiRequest<NewHouseBean>("/apartment2/getHouseList", NewHouseBean.class).param("houseType", houseType).param("currentPage", currentPage);
    }

    /**
     * Takes no parameters, so the request has only the path and the response class.
     */
    public static ApiRequest<NewHouseBean> getActivityList() {
        return new ApiRequest<NewHouseBean>("/apartment2/getActivityList", NewHouseBean.class);
    }

    /**
     * getNewHouseDetail, getHouseInfo, getHouseTypePics and shareHouse all key on the same houseId
     * parameter but return different response classes.
     */
    public static ApiRequest<NewHouseDetaiBean> getNewHouseDetail(String houseId) {
        return new ApiRequest<NewHouseDetaiBean>("/apartment2/getNewHouseDetail", NewHouseDetaiBean.class).param("houseId", houseId);
    }

    public static ApiRequest<NewHouseInfoBean> getHouseInfo(String houseId) {
        return new ApiRequest<NewHouseInfoBean>("/apartment2/getHouseInfo", NewHouseInfoBean.class).param("houseId", houseId);
    }

    public static ApiRequest<HouseTypePicBean> getHouseTypePics(String houseId) {
        return new ApiRequest<HouseTypePicBean>("/apartment2/getHouseTypePics", HouseTypePicBean.class).param("houseId", houseId);
    }

    public static ApiRequest<MyRenmaiBean> getMyRenmaiList(String pageNum) {
        return new ApiRequest<MyRenmaiBean>("/apartment2/getMyRenmaiList", MyRenmaiBean.class).param("pageNum", pageNum);
    }

    public static ApiRequest<MyRecommentNewHouseBean> getRecommendNewHouse(String tag, String page) {
        return new ApiRequest<MyRecommentNewHouseBean>("/apartment2/getRecommendNewHouse", MyRecommentNewHouseBean.class).param("tag", tag).param("page", page);
    }

    public static ApiRequest<NewHouseRecommentBean> recommendCustomers(List<NewHouseContacts> contacts, String tenantId, String houseId) {
        // The whole contact list is serialized by Gson into a single JSON string parameter, and
        // then sent together with the tenant and house ids.
        return new ApiRequest<NewHouseRecommentBean>("/apartment2/recommendCustomers", NewHouseRecommentBean.class).param("contacts", new Gson().toJson(contacts)).param("tenantId", tenantId).param("houseId", houseId);
    }

    public static ApiRequest<ShareSDKBean> shareHouse(String houseId) {
        return new ApiRequest<ShareSDKBean>("/apartment2/shareHouse", ShareSDKBean.class).param("houseId", houseId);
    }
}
