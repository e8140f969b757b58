/*
 * Holds the keys the user has given to family members or tenants: a code and message, then a
 * DataEntity with a type string and the list of Key entries. Each Key names the holder, the room
 * it opens and how much time remains. Key is Parcelable so a single key can go to another screen
 * in an Intent. Its Parcel constructor reads the ten strings in exactly the order writeToParcel
 * writes them.
 */
package com.calnovan.client.business.guard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of /intelligent/myIssuedKey.json: the keys the user gave to others.
 */
public class MyIssuedKey {

    private String code;
    private String msg;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * There is a type at list level as well as on each Key; nothing here relates the two.
         */
        private String type;
        private List<Key> keys;

        public String getType() {
            return type;
        }

        public List<Key> getKeys() {
            return keys;
        }

        /**
         * One key the user gave; type "2" family, "3" tenant.
         */
        public static class Key implements Parcelable {

            private String id;
            private String name;
            private String phone;
            private String communityName;
            private String building;
            private String unit;
            private String room;
            private String type;
            /**
             * residualTime and residualTimeType are separate strings and neither is parsed here,
             * so a caller showing the remaining time must combine them itself.
             */
            private String residualTime;
            private String residualTimeType;

            /**
             * Kept because the Parcel constructor removes Java's default no-argument constructor.
             */
            public Key() {
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getCommunityName() {
                return communityName;
            }

            public String getBuilding() {
                return building;
            }

            public String getUnit() {
                return unit;
            }

            public String getRoom() {
                return room;
            }

            public String getType() {
                return type;
            }

            public String getResidualTime() {
                return residualTime;
            }

            public String getResidualTimeType() {
                return residualTimeType;
            }

            /**
             * Ten reads that match writeToParcel one for one. A new field must go at the same
             * position in both; otherwise, for example, residualTime would come back holding
             * residualTimeType.
             */
            protected Key(Parcel in) {
                id = in.readString();
                name = in.readString();
                phone = in.readString();
                communityName = in.readString();
                building = in.readString();
                unit = in.readString();
                room = in.readString();
                type = in.readString();
                residualTime = in.readString();
                residualTimeType = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(phone);
                dest.writeString(communityName);
                dest.writeString(building);
                dest.writeString(unit);
                dest.writeString(room);
                dest.writeString(type);
                dest.writeString(residualTime);
                dest.writeString(residualTimeType);
            }

            /**
             * Separate from MyAttestation.DataEntity.Key.CREATOR despite the same simple class
             * name; the two Key types cannot be read from each other's parcels.
             */
            public static final Creator<Key> CREATOR = new Creator<Key>() {
                @Override
                public Key createFromParcel(Parcel source) {
                    return new Key(source);
                }

                @Override
                public Key[] newArray(int size) {
                    return new Key[size];
                }
            };
        }
    }
}
