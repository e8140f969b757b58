/*
 * Extends BaseResponse with a list of City entries, each giving an id and province, city and
 * county names.
 */
package com.calnovan.client.bean.apartment;

import java.util.ArrayList;

public class CityList extends BaseResponse {
    public ArrayList<City> city_list;
    
    public class City {
        
        public String id;
        
        public String city_name;
        
        public String county_name;
        
        public String province_name;
    }
}
