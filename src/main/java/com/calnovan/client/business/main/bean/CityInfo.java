/*
 * Reply nested three deep: data holds cityList, each City holds its communityList, and each Home
 * is one community. Every class only exposes getters, so values can only arrive through
 * reflection. A City's cityId and a Home's id are separate keys at two levels. Coordinates stay
 * strings, so a caller must parse them before doing arithmetic.
 */
package com.calnovan.client.business.main.bean;

import java.util.List;

/**
 * Reply of /basic/cityCommunityList.json: the cities and the communities ("homes") in each.
 */
public class CityInfo {

    private int code;
    private String msg;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<City> cityList;

        public List<City> getCityList() {
            return cityList;
        }

        public static class City {

            private String cityId;
            private String cityName;
            /**
             * The communities of this city only, returned as stored.
             */
            private List<Home> communityList;

            public String getCityId() {
                return cityId;
            }

            public String getCityName() {
                return cityName;
            }

            public List<Home> getCommunityList() {
                return communityList;
            }

            /**
             * One community; latitude and longitude are decimal degrees as strings.
             */
            public static class Home {

                private String id;
                private String name;
                private String address;
                /**
                 * Strings as received, for example "31.23". Parse with Double.parseDouble before
                 * using them as numbers.
                 */
                private String latitude;
                private String longitude;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getAddress() {
                    return address;
                }

                public String getLatitude() {
                    return latitude;
                }

                public String getLongitude() {
                    return longitude;
                }
            }
        }
    }
}
