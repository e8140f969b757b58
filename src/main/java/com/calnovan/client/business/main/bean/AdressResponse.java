/*
 * Reply for the address list, nested as code and msg, then data, then addressList. The outer
 * classes only expose getters. Adress is Parcelable so that one address can travel in an Intent
 * extra. writeToParcel and the Parcel constructor must handle the same eight strings in the same
 * order, or values land in the wrong fields.
 */
package com.calnovan.client.business.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of /mall/orderAddressList.json: the signed-in user's delivery addresses.
 */
public class AdressResponse {

    private int code;
    private String msg;
    private AdressInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AdressInfo getData() {
        return data;
    }

    public static class AdressInfo {

        /**
         * Read-only. The getter returns the list itself, not a copy.
         */
        private List<Adress> addressList;

        public List<Adress> getAddressList() {
            return addressList;
        }

        /**
         * One delivery address; defaultAddress is "1" for the default one. Parcelable: handed back
         * to ConfirmOrderActivity as the "address" extra.
         */
        public static class Adress implements Parcelable {

            private String id;
            private String communityName;
            private String buildingNo;
            private String unitNo;
            private String roomNo;
            private String uname;
            private String uphone;
            private String defaultAddress;

            /**
             * Leaves every field null. Since there are no setters, values can only arrive through
             * reflection or the Parcel constructor.
             */
            public Adress() {
            }

            public String getId() {
                return id;
            }

            public String getCommunityName() {
                return communityName;
            }

            public String getBuildingNo() {
                return buildingNo;
            }

            public String getUnitNo() {
                return unitNo;
            }

            public String getRoomNo() {
                return roomNo;
            }

            public String getUname() {
                return uname;
            }

            public String getUphone() {
                return uphone;
            }

            public String getDefaultAddress() {
                return defaultAddress;
            }

            /**
             * Must read in exactly the order writeToParcel writes: id, communityName, buildingNo,
             * unitNo, roomNo, uname, uphone, defaultAddress. A new field has to go at the same
             * position in both methods. A null string written is read back as null.
             */
            protected Adress(Parcel in) {
                id = in.readString();
                communityName = in.readString();
                buildingNo = in.readString();
                unitNo = in.readString();
                roomNo = in.readString();
                uname = in.readString();
                uphone = in.readString();
                defaultAddress = in.readString();
            }

            @Override
            public int describeContents() {
                // 0 because the parcel carries only strings and no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same order as the Parcel constructor; changing one side alone breaks every
                // address passed this way.
                dest.writeString(id);
                dest.writeString(communityName);
                dest.writeString(buildingNo);
                dest.writeString(unitNo);
                dest.writeString(roomNo);
                dest.writeString(uname);
                dest.writeString(uphone);
                dest.writeString(defaultAddress);
            }

            /**
             * Parcelable requires a static field named CREATOR. The framework uses
             * createFromParcel to rebuild an Adress, and newArray to build a typed array.
             */
            public static final Creator<Adress> CREATOR = new Creator<Adress>() {
                @Override
                public Adress createFromParcel(Parcel source) {
                    return new Adress(source);
                }

                @Override
                public Adress[] newArray(int size) {
                    return new Adress[size];
                }
            };
        }
    }
}
