/*
 * Community record that is both Parcelable and Serializable, with two ints and three strings.
 * writeToParcel writes id, city_id, name, city_name and address in that order, and the Parcel
 * constructor reads them back in the same order. Equality and hash code use id alone.
 */
package com.calnovan.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import unnamed.Entity;

/**
 * 小区信息
 */
public final class CommunityInfo implements Parcelable, Serializable, Entity {

    public int id;
    public int city_id;
    public String name;
    public String city_name;
    public String address;

    public static final Creator<CommunityInfo> CREATOR = new Creator<CommunityInfo>() {
        @Override
        public CommunityInfo createFromParcel(Parcel in) {
            return new CommunityInfo(in);
        }

        @Override
        public CommunityInfo[] newArray(int size) {
            return new CommunityInfo[size];
        }
    };

    public CommunityInfo() {
    }

    /**
     * The order must match writeToParcel field for field; both ints come first, then the three
     * strings, so any reordering swaps values silently.
     */
    protected CommunityInfo(Parcel in) {
        id = in.readInt();
        city_id = in.readInt();
        name = in.readString();
        city_name = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(city_id);
        dest.writeString(name);
        dest.writeString(city_name);
        dest.writeString(address);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommunityInfo other = (CommunityInfo) o;
        // Two communities with the same id are equal even when name, city or address differ.
        return id == other.id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with the id-only equals.
        return id;
    }
}
