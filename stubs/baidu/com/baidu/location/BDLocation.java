// Stand-in for the Baidu location SDK: one location result.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;

    int locType;
    double latitude;
    double longitude;
    String addrStr;
    String city;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /**
     * Always null here, as are province, district, street and city code; the Baidu SDK fills them
     * in when an address was requested.
     */
    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return null;
    }

    public String getCityCode() {
        return null;
    }
}
