/*
 * Holds the rooms the user has keys for, as the server returns them: a code and message, then a
 * DataEntity with a list of Key entries. Key is Parcelable, so a single room can be handed to
 * another screen in an Intent. Its Parcel constructor reads the seven strings in the same order
 * writeToParcel writes them. Every value, including the ownership type, stays a string.
 */
package com.calnovan.client.business.guard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reply of /intelligent/myKey.json: the rooms the user holds keys for.
 */
public class MyAttestation {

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
         * An ArrayList instead of a List, so the keys can go straight into APIs that require one,
         * such as Intent.putParcelableArrayListExtra.
         */
        private ArrayList<Key> keys;

        public ArrayList<Key> getKeys() {
            return keys;
        }

        /**
         * One room of the user; type "1" owner, "2" family, "3" tenant.
         */
        public static class Key implements Parcelable {

            private String id;
            private String roomId;
            private String communityName;
            private String building;
            private String unit;
            private String room;
            /**
             * Held as the server's string, for example "1". Nothing here converts it, so
             * comparisons must use equals on the exact text.
             */
            private String type;

            /**
             * Needed because declaring the Parcel constructor removes Java's default one.
             */
            public Key() {
            }

            public String getId() {
                return id;
            }

            public String getRoomId() {
                return roomId;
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

            /**
             * Same field order as writeToParcel: id, roomId, communityName, building, unit, room,
             * type.
             */
            protected Key(Parcel in) {
                id = in.readString();
                roomId = in.readString();
                communityName = in.readString();
                building = in.readString();
                unit = in.readString();
                room = in.readString();
                type = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(roomId);
                dest.writeString(communityName);
                dest.writeString(building);
                dest.writeString(unit);
                dest.writeString(room);
                dest.writeString(type);
            }

            /**
             * Found by name when unparcelling, so it must stay public, static and named CREATOR.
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
