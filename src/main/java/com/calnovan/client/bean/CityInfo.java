/*
 * City record that is both Parcelable and Serializable, with three string fields. writeToParcel
 * and the Parcel constructor handle id, city_name and province_name in the same order. Equality
 * and hash use id alone, treating null safely.
 */
package com.calnovan.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import unnamed.Entity;

/**
 * 城市信息
 */
public final class CityInfo implements Parcelable, Serializable, Entity {

    public String id;
    public String city_name;
    public String province_name;

    public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel in) {
            return new CityInfo(in);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };

    public CityInfo() {
    }

    /**
     * Reads follow writeToParcel's order; all three fields are strings, so a wrong order would
     * swap values without any error.
     */
    protected CityInfo(Parcel in) {
        id = in.readString();
        city_name = in.readString();
        province_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(city_name);
        dest.writeString(province_name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CityInfo other = (CityInfo) o;
        // Equal when both ids are equal strings, and also when both are null; names are ignored.
        return (id != null ? id.equals(other.id) : other.id == null);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating two null ids as equal.
        return (id != null ? id.hashCode() : 0);
    }
}
