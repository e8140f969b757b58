/*
 * Room record that is both Parcelable and Serializable. writeToParcel writes id, unit_id and name
 * in that order, and the Parcel constructor reads them back in the same order. Equality and hash
 * code use id alone.
 */
package com.calnovan.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import unnamed.Entity;

/**
 * 房间信息
 */
public final class HouseCodeInfo implements Parcelable, Serializable, Entity {

    public int id;
    public int unit_id;
    public String name;

    public static final Creator<HouseCodeInfo> CREATOR = new Creator<HouseCodeInfo>() {
        @Override
        public HouseCodeInfo createFromParcel(Parcel in) {
            return new HouseCodeInfo(in);
        }

        @Override
        public HouseCodeInfo[] newArray(int size) {
            return new HouseCodeInfo[size];
        }
    };

    public HouseCodeInfo() {
    }

    /**
     * Must mirror writeToParcel; id and unit_id are both ints, so swapping the reads would
     * exchange them without any error.
     */
    protected HouseCodeInfo(Parcel in) {
        id = in.readInt();
        unit_id = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(unit_id);
        dest.writeString(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HouseCodeInfo other = (HouseCodeInfo) o;
        // Two rooms with the same id are equal regardless of unit_id or name.
        return id == other.id;
    }

    @Override
    public int hashCode() {
        // hashCode is id, consistent with equals.
        return id;
    }
}
