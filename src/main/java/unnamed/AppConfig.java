/*
 * Keeps the app's session state in static fields: token, logged-in user, permission level, current
 * community and city, loaded category maps and service URLs. restore reloads the token and user
 * from preferences when the class loads. setUserInfo updates all the user fields at once and saves
 * the user, while setSession clears them but keeps the chosen community. Many fields and getters
 * are aliases: every user field points to the same object and every level field holds the same
 * number, so writes must go through these setters to keep them equal.
 */
package unnamed;

import android.text.TextUtils;

import com.calnovan.client.MainApplication;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.o2o.ActiveCategory;
import com.calnovan.client.bean.o2o.ActiveCategoryList;
import com.calnovan.client.bean.o2o.HomeUrls;
import com.calnovan.client.bean.o2o.HomeUrlsList;
import com.calnovan.client.bean.o2o.MerchantCategory;
import com.calnovan.client.bean.o2o.MerchantCategoryList;
import com.calnovan.client.bean.o2o.ShoppingCategory;
import com.calnovan.client.bean.o2o.ShoppingCategoryList;
import com.calnovan.client.bean.response.UserInfoResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppConfig {

    public static final String DEFAULT_BASE_URL = "http://client.portal.example/app-web";
    public static final int CLEANER_FEES = 1;

    public static String token;
    public static String loginToken;

    public static UserInfoResponse loginInfo;
    public static UserInfoResponse loginUser;
    public static UserInfoResponse currentUser;
    public static UserInfoResponse userInfoResponse;
    public static UserInfoResponse userInfo;
    public static UserInfoResponse currentAccount;

    public static int permissionLevel;
    public static int userRole;
    public static int userLevel;
    public static int userType;
    public static int platformType;
    public static int clientType;
    public static int authStatus;
    public static int loginState;
    public static int userState;
    public static int approveStatus;

    public static DomainInfo currentDomain;
    public static String communityName;
    public static String communityUuid;
    public static int cityId;
    public static int currentCityId;
    public static int locatedCityId;
    public static int cityMode;
    public static int locationType;

    public static ActiveCategoryList categoryData;
    public static List<ActiveCategory> activeCategories;
    public static Map<String, String> categoryIdMap = new HashMap<String, String>();
    public static Map<String, String> shareTypeIds = new HashMap<String, String>();
    public static List<MerchantCategory> categoryList;
    public static List<ShoppingCategory> cachedCategories;
    public static Map<String, String> serviceUrls = new HashMap<String, String>();

    public static String imAppId = "calnovan";
    public static String imSecret = "calnovan";
    /**
     * Computed once at class load from baseUrl, so a later change to the app.baseUrl property does
     * not move it.
     */
    public static String imServerUrl = baseUrl() + "/im";
    /**
     * Strips a trailing /app-web from the base URL to reach the site root; a base that doesn't end
     * that way is kept as it is.
     */
    public static String webUrl = baseUrl().replaceFirst("/app-web$", "");
    public static String[] groupNames = {"未认证", "注册用户", "业主", "家属", "租客", "管家", "商户"};
    public static int addressEnabled;
    public static boolean isLargeLayout;
    public static boolean isTablet;

    static {
        // restore runs only when the application instance exists; otherwise the session stays
        // empty until restore is called.
        if (MainApplication.getInstance() != null) {
            restore();
        }
    }

    public static String baseUrl() {
        // Read on every call, unlike imServerUrl and webUrl, which were fixed at class load.
        return System.getProperty("app.baseUrl", DEFAULT_BASE_URL);
    }

    public static String getToken() {
        return token;
    }

    /** Reads the session kept in prefs "common" (token, user info) back into memory. */
    public static void restore() {
        // A missing token becomes the empty string, and ApiRequest sends no Authorization header
        // for an empty token.
        token = PrefsUtil.getString("common", "token", "");
        String json = PrefsUtil.getString("common", "userinfo", "");
        if (!TextUtils.isEmpty(json)) {
            UserInfoResponse saved = ApiRequest.GSON.fromJson(json, UserInfoResponse.class);
            // Domain fields are set only when the saved user has a domain; otherwise the current
            // community stays as it was.
            if (saved.current_domain != null) {
                setDomain(saved);
            }
            setUserInfo(saved);
        }
    }

    public static void setUserInfo(UserInfoResponse result) {
        // Every user field gets the same object and loginToken copies the current token; a null
        // result clears the user and saves an empty string.
        loginInfo = loginUser = currentUser = userInfoResponse = userInfo = currentAccount = result;
        loginToken = token;
        setLevel(levelOf(result));
        PrefsUtil.putString("common", "userinfo", result == null ? "" : ApiRequest.GSON.toJson(result));
    }

    public static void saveUserInfo(UserInfoResponse result) {
        setUserInfo(result);
    }

    private static int levelOf(UserInfoResponse result) {
        // 0 means no user or no domain, 1 means a domain without a room (room_id 0), and otherwise
        // the level is the group id with a floor of 2; e.g. group "5" gives 5, "1" gives 2 and a
        // non-number gives 2.
        if (result == null || result.user_info == null || result.current_domain == null) {
            return 0;
        }
        if (result.current_domain.room_id == 0) {
            return 1;
        }
        try {
            return Math.max(2, Integer.parseInt(result.user_info.group_id));
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    private static void setLevel(int level) {
        // All ten level fields always hold the same value.
        permissionLevel = userRole = userLevel = userType = platformType = clientType = authStatus = loginState
                = userState = approveStatus = level;
    }

    public static UserInfo getUserInfo() {
        return loginInfo == null ? null : loginInfo.user_info;
    }

    public static UserInfo getUser() {
        return getUserInfo();
    }

    public static UserInfo getInstance() {
        return getUserInfo();
    }

    public static String getUuid() {
        return getUserInfo() == null ? null : getUserInfo().uuid;
    }

    public static String getUserId() {
        return getUuid();
    }

    public static String getRandomUuid() {
        return UUID.randomUUID().toString();
    }

    public static DomainInfo getDomainInfo() {
        return loginInfo == null ? null : loginInfo.current_domain;
    }

    public static String getAddress() {
        // Returns an empty string instead of null when no domain is known, so callers can display
        // the result directly.
        return getDomainInfo() == null ? "" : getDomainInfo().address();
    }

    public static String getAccountName() {
        return getAddress();
    }

    public static String getRoomName() {
        return getAddress();
    }

    public static DomainInfo getCurrentDomain() {
        return currentDomain;
    }

    public static void setCurrentDomain(UserInfoResponse result) {
        // result.current_domain must be non-null here; restore checks this before it calls in.
        DomainInfo domain = result.current_domain;
        setCurrentDomain(domain.city_id, domain.community_id, domain.community_name);
        // The helper sets community and city fields from a fresh DomainInfo with only three
        // fields; that object is then replaced by the full domain from the user, while the fields
        // it set remain.
        currentDomain = domain;
    }

    public static void saveCurrentDomain(UserInfoResponse result) {
        setCurrentDomain(result);
    }

    public static void setDomain(UserInfoResponse result) {
        setCurrentDomain(result);
    }

    public static void setCurrentDomain(long cityId, long communityId, String name) {
        DomainInfo domain = new DomainInfo();
        // The ids are narrowed to int by a cast, so a long outside the int range wraps.
        domain.city_id = (int) cityId;
        domain.community_id = (int) communityId;
        domain.community_name = name;
        currentDomain = domain;
        communityName = name;
        communityUuid = String.valueOf(communityId);
        AppConfig.cityId = currentCityId = locatedCityId = (int) cityId;
    }

    /** Signs the session out of its community: ids -1, no user, level 0. */
    public static void setSession(long cityId, long communityId, String name) {
        // The given community and city are set first and stay; only the user fields, the login
        // token and the level are reset.
        setCurrentDomain(cityId, communityId, name);
        loginInfo = loginUser = currentUser = userInfoResponse = userInfo = currentAccount = null;
        loginToken = "";
        setLevel(0);
    }

    public static void setCategories(ActiveCategoryList data) {
        // Both maps are rebuilt from scratch, so categories absent from the new data disappear,
        // and a null list leaves both maps empty.
        categoryData = data;
        activeCategories = data == null ? null : data.category_list;
        categoryIdMap.clear();
        shareTypeIds.clear();
        if (activeCategories != null) {
            for (ActiveCategory category : activeCategories) {
                // Keyed by name, so a later category with the same name overwrites the earlier id.
                categoryIdMap.put(category.category_name, String.valueOf(category.uuid));
                // Only children of the parent whose name equals this literal also go into
                // shareTypeIds.
                if (category.parent_category != null && "分享".equals(category.parent_category.category_name)) {
                    shareTypeIds.put(category.category_name, String.valueOf(category.uuid));
                }
            }
        }
    }

    public static void saveCategories(ActiveCategoryList data) {
        setCategories(data);
    }

    public static void saveCategories(ShoppingCategoryList data) {
        // This overload for the shopping list only sets cachedCategories and leaves the activity
        // maps untouched.
        cachedCategories = data == null ? null : data.category_list;
    }

    public static void setCategoryData(MerchantCategoryList data) {
        categoryList = data == null ? null : data.category_list;
    }

    public static void saveCategoryData(MerchantCategoryList data) {
        setCategoryData(data);
    }

    public static ActiveCategory getCategory(long uuid) {
        if (activeCategories != null) {
            for (ActiveCategory category : activeCategories) {
                // Linear scan that returns the first match, or null when nothing matches or no
                // categories are loaded.
                if (category.uuid == uuid) {
                    return category;
                }
            }
        }
        return null;
    }

    public static ActiveCategory findCategory(String name) {
        if (activeCategories != null && name != null) {
            for (ActiveCategory category : activeCategories) {
                if (name.equals(category.category_name)) {
                    return category;
                }
            }
        }
        return null;
    }

    public static ActiveCategory getNeighbourChannel(String channel) {
        return findCategory(channel);
    }

    public static String getShopChannel(String channel) {
        return channel;
    }

    /** Keeps the web address of each service module the server names (module_name to url). */
    public static void setServiceUrls(HomeUrlsList data) {
        // Cleared first; a later module with the same name overwrites the earlier url.
        serviceUrls.clear();
        if (data != null && data.module_list != null) {
            for (HomeUrls module : data.module_list) {
                serviceUrls.put(module.module_name, module.url);
            }
        }
    }

    public static String getServiceUrl(String title) {
        // Returns null when the title is not the name of a loaded module.
        return serviceUrls.get(title);
    }
}
