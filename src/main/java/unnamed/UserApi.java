/*
 * Builds requests for the user endpoints. Each static method sets a path, the class the response
 * is parsed into and its params, then returns an ApiRequest that the caller must still give a
 * callback and execute. Only getUserInfo(Activity, …) and getMyInfo execute the request
 * themselves. The singleton is needed only for the instance method newNeighbours.
 */
package unnamed;

import android.app.Activity;

import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.response.BuildinglistResponse;
import com.calnovan.client.bean.response.CityListResponse;
import com.calnovan.client.bean.response.CommunityListResponse;
import com.calnovan.client.bean.response.HouseCodeListResponse;
import com.calnovan.client.bean.response.Response;
import com.calnovan.client.bean.response.TokenInfoResponse;
import com.calnovan.client.bean.response.UnitListResponse;
import com.calnovan.client.bean.response.UserInfoLstResponse;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.bean.response.VerifiCodeInfoResponse;

import java.util.Map;

public class UserApi {

    private static final UserApi INSTANCE = new UserApi();

    /**
     * The one shared instance, created when the class loads.
     */
    public static UserApi getInstance() {
        return INSTANCE;
    }

    public static ApiRequest<TokenInfoResponse> login(String username, String password) {
        // Username and password go as plain params, and the reply is parsed into
        // TokenInfoResponse.
        return new ApiRequest<TokenInfoResponse>("/user/login", TokenInfoResponse.class).param("username", username).param("password", password);
    }

    public static ApiRequest<Response> register(String username, String verifyCode, String password, String inviteCode) {
        // All four values go to param exactly as given, including a null invite code.
        return new ApiRequest<Response>("/user/register", Response.class).param("username", username).param("verify_code", verifyCode).param("password", password).param("invite_code", inviteCode);
    }

    public static ApiRequest<VerifiCodeInfoResponse> getVerifyCode(String phoneNumber) {
        return new ApiRequest<VerifiCodeInfoResponse>("/user/getVerifyCode", VerifiCodeInfoResponse.class).param("phone_number", phoneNumber);
    }

    public static ApiRequest<Response> resetPassword(String phoneNumber, String verifyCode, String password) {
        // Keyed by phone_number rather than username, unlike register, with the verify code and
        // the new password.
        return new ApiRequest<Response>("/user/resetPassword", Response.class).param("phone_number", phoneNumber).param("verify_code", verifyCode).param("password", password);
    }

    public static ApiRequest<TokenInfoResponse> verifyPassword(String phoneNumber, String password) {
        // Answers with a TokenInfoResponse like login does, but takes phone_number instead of
        // username.
        return new ApiRequest<TokenInfoResponse>("/user/verifyPassword", TokenInfoResponse.class).param("phone_number", phoneNumber).param("password", password);
    }

    public static ApiRequest<UserInfoResponse> getUserInfo(String uuid) {
        return new ApiRequest<UserInfoResponse>("/user/getUserInfo", UserInfoResponse.class).param("uuid", uuid);
    }

    public static void getUserInfo(Activity activity, ResponseCallback<UserInfoResponse> callback) {
        // Passes a null uuid, unlike getUserInfo(String), and executes at once with a ViewFinder
        // over the activity.
        getUserInfo((String) null).setCallback(callback).execute(new ViewFinder(activity));
    }

    public static void getMyInfo(Activity activity, ResponseCallback<UserInfoResponse> callback) {
        // Sends exactly the same request as getUserInfo(activity, callback).
        getUserInfo(activity, callback);
    }

    public static ApiRequest<Response> updateInfo(Map<String, ?> info) {
        // Every map entry becomes a request param, so the caller decides which fields are sent.
        return new ApiRequest<Response>("/user/updateInfo", Response.class).params(info);
    }

    public static ApiRequest<Response> updateUserInfo(Map<String, ?> info) {
        return updateInfo(info);
    }

    public static ApiRequest<UserInfoResponse> findUserByPhone(String phone) {
        return new ApiRequest<UserInfoResponse>("/user/findUserByPhone", UserInfoResponse.class).param("phone_number", phone);
    }

    public static ApiRequest<UserInfoLstResponse> getUserInfoList(String uuids) {
        // uuids goes out as one string param, not as a list.
        return new ApiRequest<UserInfoLstResponse>("/user/getUserInfoList", UserInfoLstResponse.class).param("uuids", uuids);
    }

    public static ApiRequest<UserInfoLstResponse> getUserListByRoom(int roomId) {
        return new ApiRequest<UserInfoLstResponse>("/user/getUserListByRoom", UserInfoLstResponse.class).param("room_id", roomId);
    }

    public static ApiRequest<Response> deleteRoomMember(int userDomainId) {
        // Takes a user_domain_id, not a user uuid.
        return new ApiRequest<Response>("/user/deleteRoomMember", Response.class).param("user_domain_id", userDomainId);
    }

    public static ApiRequest<UserInfoLstResponse> getNeighbors() {
        // Sends no params at all.
        return new ApiRequest<UserInfoLstResponse>("/user/getNeighbors", UserInfoLstResponse.class);
    }

    public ApiRequest<UserInfoLstResponse> newNeighbours(ResponseCallback<UserInfoLstResponse> callback) {
        // Unlike the static builders, attaches the callback here but still leaves execute to the
        // caller.
        return getNeighbors().setCallback(callback);
    }

    public static ApiRequest<CommunityInfo> getCommunityInfo(int communityId) {
        // The reply is parsed straight into CommunityInfo, not into a response wrapper.
        return new ApiRequest<CommunityInfo>("/user/getCommunityInfo", CommunityInfo.class).param("community_id", communityId);
    }

    public static ApiRequest<CityListResponse> cityList() {
        return new ApiRequest<CityListResponse>("/user/cityList", CityListResponse.class);
    }

    public static ApiRequest<CommunityListResponse> communityList(String cityId) {
        // city_id is a String here, while the community, building and unit ids in the calls below
        // are ints.
        return new ApiRequest<CommunityListResponse>("/user/communityList", CommunityListResponse.class).param("city_id", cityId);
    }

    public static ApiRequest<BuildinglistResponse> buildingList(int communityId) {
        return new ApiRequest<BuildinglistResponse>("/user/buildingList", BuildinglistResponse.class).param("community_id", communityId);
    }

    public static ApiRequest<UnitListResponse> unitList(int buildingId) {
        return new ApiRequest<UnitListResponse>("/user/unitList", UnitListResponse.class).param("building_id", buildingId);
    }

    public static ApiRequest<HouseCodeListResponse> houseCodeList(int unitId) {
        return new ApiRequest<HouseCodeListResponse>("/user/houseCodeList", HouseCodeListResponse.class).param("unit_id", unitId);
    }
}
