/*
 * Holds one contact-list entry: a user or group id, a display name, sort letters, an optional
 * Group and several flags. It moves between components as a Parcelable. writeToParcel and the
 * CREATOR's readPerson must keep the same field order: three strings, then one five-element
 * boolean array. The group field is not part of the parcel, so a copy read back from a parcel has
 * a null group.
 */
package com.calnovan.client.view.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnovan.imsdk.entity.Group;

public class Person implements Parcelable {

    private String userId;
    private String name = "";
    /**
     * Empty by default, so the sort-letter getters return a non-null string on a freshly built
     * Person. A value read from a parcel replaces it, and is null if null was written.
     */
    private String sortLetters = "";
    private boolean isStar;
    private boolean isGroup = false;
    private boolean isAdmin = false;
    private Group   group;
    private boolean isChecked = false;
    private boolean isGroupMember = false;

    public boolean isGroupMember() {
        return isGroupMember;
    }

    public void setGroupMember(boolean isGroupMember) {
        this.isGroupMember = isGroupMember;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String jid) {
        this.userId = jid;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Alias for getSortLetters. Both names read and write the same sortLetters field.
     */
    public String getSortLetter() {
        return getSortLetters();
    }

    public void setSortLetter(String sortLetter) {
        setSortLetters(sortLetter);
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked(){
        return isChecked;
    }

    public void setChecked(boolean isChecked){
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(sortLetters);
        // The flags travel packed in this fixed order. readPerson unpacks indexes 0 to 4 as
        // isStar, isChecked, isAdmin, isGroup, isGroupMember, so reordering either side silently
        // swaps flag values.
        dest.writeBooleanArray(new boolean[]{isStar, isChecked, isAdmin, isGroup, isGroupMember});
    }

    /**
     * The static CREATOR field is what the Android Parcelable contract looks up to rebuild
     * instances. newArray only allocates an empty typed array of the requested size.
     */
    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        public Person createFromParcel(Parcel in) {
            return readPerson(in);
        }

        public Person[] newArray(int size) {
            return newPersonArray(size);
        }

        public Person readPerson(Parcel in){
            Person mPerson = new Person();
            mPerson.userId = in.readString();
            mPerson.name = in.readString();
            mPerson.sortLetters = in.readString();
            // The array length must equal the five flags written, because readBooleanArray fills a
            // preallocated array rather than creating one.
            boolean[] b = new boolean[5];
            in.readBooleanArray(b);
            mPerson.isStar = b[0];
            mPerson.isChecked = b[1];
            mPerson.isAdmin = b[2];
            mPerson.isGroup = b[3];
            mPerson.isGroupMember = b[4];
            return mPerson;
        }

        public Person[] newPersonArray(int size){
            return new Person[size];
        }
    };

    @Override
    public String toString() {
        return "Person{" +
                "name='" + name + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", isStar=" + isStar +
                ", isGroup=" + isGroup +
                ", isAdmin=" + isAdmin +
                ", isChecked=" + isChecked +
                ", userID='" + userId + '\'' +
                ", group=" + group +
                ", isGroupMember=" + isGroupMember +
                '}';
    }
}
