/*
 * Mutable address filled field by field through setters. Only city, latitude and longtitude have
 * getters, and toString prints all nine fields.
 */
package com.calnovan.client.framework.map.bean;

/**
 * A located address; latitude and longtitude are decimal degrees as strings.
 */
public class XAddress {

    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String area;
    private String street;
    private String addressName;
    /**
     * Kept as text exactly as set; nothing here parses it or checks its range.
     */
    private String latitude;
    /**
     * Spelled longtitude in the field, getter and setter alike; renaming any of them changes the
     * accessors callers use and the key a reflection-based serializer would write.
     */
    private String longtitude;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null shows as 'null' and an empty string as
        // ''.
        return "XAddress{" +
                "country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", area='" + area + '\'' +
                ", street='" + street + '\'' +
                ", addressName='" + addressName + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longtitude='" + longtitude + '\'' +
                '}';
    }
}
