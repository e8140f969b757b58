/*
 * Carries a contact's name and number between activities as a Parcelable. The two public fields
 * are written and read in the same order, name then number; changing that order on only one side
 * swaps them on arrival.
 */
package com.calnovan.client.business.guard.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact picked from the phone book, returned as the "contact" extra.
 */
public class Contacts implements Parcelable {

    public String name;
    public String number;

    /**
     * Lets code fill name and number directly, as ContactsActivity does.
     */
    public Contacts() {
    }

    protected Contacts(Parcel in) {
        name = in.readString();
        number = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
    }

    public static final Creator<Contacts> CREATOR = new Creator<Contacts>() {
        @Override
        public Contacts createFromParcel(Parcel source) {
            return new Contacts(source);
        }

        @Override
        public Contacts[] newArray(int size) {
            return new Contacts[size];
        }
    };
}
