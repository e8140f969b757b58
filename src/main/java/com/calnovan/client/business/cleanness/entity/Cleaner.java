/*
 * Holds one cleaner's profile as mutable fields with plain getters and setters, and lets it travel
 * inside a Parcel. writeToParcel and CREATOR.createFromParcel must keep the same interleaved order
 * of four strings and five ints. community_ids and comment_list are not parcelled, so a copy read
 * back has them null, and toString leaves them out as well.
 */
package com.calnovan.client.business.cleanness.entity;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.Entity;

public final class Cleaner implements Parcelable, Entity {

    /**
     * The string fields start as empty strings rather than null, but setters and parcel reads can
     * still store null in them.
     */
    private String uuid = "";

    private String image = "";

    private String name = "";

    private int age;

    private String native_place = "";

    private int star_level;

    private int service_count;

    private int comment_count;

    private int my_count;

    /**
     * Unlike the strings above, these two have no initial value, so a new Cleaner holds null here.
     */
    private String community_ids;

    private String comment_list;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public int getStar_level() {
        return star_level;
    }

    public void setStar_level(int star_level) {
        this.star_level = star_level;
    }

    public int getService_count() {
        return service_count;
    }

    public void setService_count(int service_count) {
        this.service_count = service_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getMy_count() {
        return my_count;
    }

    public void setMy_count(int my_count) {
        this.my_count = my_count;
    }

    public String getCommunity_ids() {
        return community_ids;
    }

    public void setCommunity_ids(String community_ids) {
        this.community_ids = community_ids;
    }

    public String getComment_list() {
        return comment_list;
    }

    public void setComment_list(String comment_list) {
        this.comment_list = comment_list;
    }

    @Override
    public String toString() {
        return "Cleaner [uuid=" + uuid + ", image=" + image + ", name=" + name + ", age=" + age + ", native_place="
                        + native_place + ", star_level=" + star_level + ", service_count=" + service_count
                        + ", comment_count=" + comment_count + ", my_count=" + my_count + "]";
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with createFromParcel, so a new field must go at the
        // same position in both methods.
        dest.writeString(uuid);
        dest.writeString(image);
        dest.writeString(name);
        dest.writeInt(age);
        dest.writeString(native_place);
        dest.writeInt(star_level);
        dest.writeInt(service_count);
        dest.writeInt(comment_count);
        dest.writeInt(my_count);
    }

    public static final Creator<Cleaner> CREATOR = new Creator<Cleaner>() {

        @Override
        public Cleaner[] newArray(int size) {
            return new Cleaner[size];
        }

        @Override
        public Cleaner createFromParcel(Parcel in) {
            // The object is built with the no-argument constructor and filled field by field,
            // without going through the setters.
            Cleaner cleaner = new Cleaner();

            cleaner.uuid = in.readString();
            cleaner.image = in.readString();
            cleaner.name = in.readString();
            cleaner.age = in.readInt();
            cleaner.native_place = in.readString();
            cleaner.star_level = in.readInt();
            cleaner.service_count = in.readInt();
            cleaner.comment_count = in.readInt();
            cleaner.my_count = in.readInt();

            return cleaner;
        }
    };

}
