/*
 * Builds the region requests: the city list under a parent id, and communities for a city and area
 * with sinceId and count passed as given; nothing here sends them.
 */
package unnamed;

import com.calnovan.client.bean.apartment.CityList;
import com.calnovan.client.bean.apartment.CommunityList;

public class RegionApi {

    public static ApiRequest<CityList> getCityList(String parentId) {
        return new ApiRequest<CityList>("/region/getCityList", CityList.class).param("parentId", parentId);
    }

    public static ApiRequest<CommunityList> getCommunityList(String cityId, String areaId, String sinceId, String count) {
        return new ApiRequest<CommunityList>("/region/getCommunityList", CommunityList.class).param("cityId", cityId).param("areaId", areaId).param("sinceId", sinceId).param("count", count);
    }
}
