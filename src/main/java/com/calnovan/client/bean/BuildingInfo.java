/*
 * Building record that can cross Android component boundaries as a Parcelable or as Serializable.
 * writeToParcel writes id, community_id and name in that order, and the Parcel constructor reads
 * them back in the same order. Equality and hash code depend on id alone.
 */
package com.calnovan.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import unnamed.Entity;

/**
 * 楼栋信息
 */
public final class BuildingInfo implements Parcelable, Serializable, Entity {

    public int id;
    public int community_id;
    public String name;

    public static final Creator<BuildingInfo> CREATOR = new Creator<BuildingInfo>() {
        @Override
        public BuildingInfo createFromParcel(Parcel in) {
            return new BuildingInfo(in);
        }

        @Override
        public BuildingInfo[] newArray(int size) {
            return new BuildingInfo[size];
        }
    };

    public BuildingInfo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping the two readInt calls would
     * silently exchange id and community_id, because both are ints.
     */
    protected BuildingInfo(Parcel in) {
        id = in.readInt();
        community_id = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(community_id);
        dest.writeString(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BuildingInfo other = (BuildingInfo) o;
        // Two buildings with the same id are equal even when name or community_id differ, so sets
        // and maps keep one entry per id.
        return id == other.id;
    }

    @Override
    public int hashCode() {
        // Using id as the hash keeps hashCode consistent with equals.
        return id;
    }
}
