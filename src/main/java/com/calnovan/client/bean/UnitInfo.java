/*
 * Holds one unit record that can travel in an Android Parcel. writeToParcel writes the five
 * fields, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 * equals and hashCode both cover all five fields, so instances with equal values match in
 * hash-based collections.
 */
package com.calnovan.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.Entity;

/**
 * 单元信息
 */
public final class UnitInfo implements Parcelable, Entity {
    
    /**
     * 单元id
     */
    public int id;
    
    /**
     * 建筑物id
     */
    public int building_id;
    
    /**
     * 单元名称
     */
    public String name;
    
    /**
     * 单元描述
     */
    public String desc;
    
    /**
     * 单元编码
     */
    public String unit_code;
    
    /**
     * Android reads this static field to rebuild instances from a Parcel; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<UnitInfo> CREATOR = new Creator<UnitInfo>() {
        @Override
        public UnitInfo createFromParcel(Parcel in) {
            return new UnitInfo(in);
        }
        
        @Override
        public UnitInfo[] newArray(int size) {
            return new UnitInfo[size];
        }
    };
    
    /**
     * Leaves both ints at 0 and all three strings null.
     */
    public UnitInfo() {
        
    }
    
    /**
     * Read order must match writeToParcel exactly; Parcel does not tag values, so swapping two
     * reads would silently assign values to the wrong fields.
     */
    protected UnitInfo(Parcel in) {
        id = in.readInt();
        building_id = in.readInt();
        name = in.readString();
        desc = in.readString();
        unit_code = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(building_id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(unit_code);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        
        UnitInfo unitInfo = (UnitInfo) o;
        
        if (id != unitInfo.id) return false;
        if (building_id != unitInfo.building_id) return false;
        // Null-aware comparison: two nulls count as equal, and null against a non-null string
        // counts as unequal.
        if (name != null ? !name.equals(unitInfo.name) : unitInfo.name != null) return false;
        if (desc != null ? !desc.equals(unitInfo.desc) : unitInfo.desc != null) return false;
        return unit_code != null ? unit_code.equals(unitInfo.unit_code) : unitInfo.unit_code == null;
        
    }
    
    @Override
    public int hashCode() {
        // Example: id 1, building_id 2 and all strings null give 1, then 33, then 1023, 31713 and
        // 983103; larger values overflow int and wrap, which still yields a usable hash.
        int result = id;
        result = 31 * result + building_id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (unit_code != null ? unit_code.hashCode() : 0);
        return result;
    }
}
