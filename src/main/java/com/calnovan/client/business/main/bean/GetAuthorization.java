/*
 * Holds the parsed key reply: a code and message at the top, then an authentication state and a
 * list of Key entries under data. Key is Parcelable, so a single key can be written into a Parcel
 * and rebuilt from it. Its parcel constructor reads the fields in the exact order writeToParcel
 * writes them.
 */
package com.calnovan.client.business.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reply of /intelligent/getAuthorization.json: the door keys of the signed-in user.
 */
public class GetAuthorization {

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

        private String authenticationState;
        /**
         * Stays null unless the reply fills it, so check it before iterating.
         */
        private ArrayList<Key> keys;

        public String getAuthenticationState() {
            return authenticationState;
        }

        public ArrayList<Key> getKeys() {
            return keys;
        }

        /**
         * One door the user may open: the lock's device id, its key, and the signal strength needed to open it.
         */
        public static class Key implements Parcelable {

            private String deviceId;
            private String key;
            private int signalIntensity;

            /**
             * Public no-arg constructor kept beside the parcel constructor, so a Key can still be
             * created without a Parcel.
             */
            public Key() {
            }

            public String getDeviceId() {
                return deviceId;
            }

            public String getKey() {
                return key;
            }

            public int getSignalIntensity() {
                return signalIntensity;
            }

            /**
             * Reads deviceId, then key, then signalIntensity. This order must match writeToParcel,
             * or values land in the wrong fields.
             */
            protected Key(Parcel in) {
                deviceId = in.readString();
                key = in.readString();
                signalIntensity = in.readInt();
            }

            @Override
            public int describeContents() {
                // Returns 0 because no field holds a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(deviceId);
                dest.writeString(key);
                dest.writeInt(signalIntensity);
            }

            /**
             * Android looks this up by the name CREATOR to rebuild Key objects, and arrays of
             * them, from a Parcel. Renaming it breaks unparceling.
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
