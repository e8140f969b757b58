/*
 * Extends BaseResponse with a list of Community records; each record holds location, address,
 * region names and timestamps as strings.
 */
package com.calnovan.client.bean.apartment;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityList extends BaseResponse {
    public ArrayList<Community> community_list;
    
    public class Community implements Serializable {
        public String id;
        
        /**
         * Latitude and longitude are strings and must be parsed before use as coordinates; a null
         * or malformed value fails at that parse.
         */
        public String latitude;
        
        public String county_name;
        
        public String province_id;
        
        public String desc;
        
        public String city_id;
        
        public String longitude;
        
        public String county_id;
        
        public String chanquan;
        
        public String city_name;
        
        public String build_date;
        
        public String province_name;
        
        public String address;
        
        public String wuyefei;
        
        public String update_time;
        
        public String name;
        
        public String community_code;
        
        public String create_time;
    }
}
