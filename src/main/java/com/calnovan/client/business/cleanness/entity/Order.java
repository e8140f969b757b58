/*
 * Holds one cleaning order, with its status, times and duration, the assigned Cleaner, the
 * ordering Userinfo and an optional review, and passes it through a Parcel. writeToParcel and
 * createFromParcel share one field order: cleaner, uuid, status, review, begin time, duration.
 * user, create_time and end_time are not parcelled, so a copy read back has them null. The nested
 * cleanerOrderComment holds the review and parcels all eight of its own fields, so it survives the
 * round trip whole inside the order.
 */
package com.calnovan.client.business.cleanness.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnovan.client.bean.o2o.Userinfo;

import unnamed.Entity;

public final class Order implements Parcelable, Entity {

    private String uuid;

    /**
     * Userinfo is not written to the parcel, so this field is null on any copy made by CREATOR.
     */
    private Userinfo user;

    private String cleaner_order_status;

    private cleanerOrderComment cleaner_order_comment;

    /**
     * The times are kept as Strings. Across a parcel, begin_time is kept while create_time and
     * end_time are dropped.
     */
    private String create_time;

    private String begin_time;

    private String end_time;

    private int service_duration;

    private Cleaner cleaner;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCleaner_order_status() {
        return cleaner_order_status;
    }

    public void setCleaner_order_status(String cleaner_order_status) {
        this.cleaner_order_status = cleaner_order_status;
    }

    public cleanerOrderComment getCleaner_order_comment() {
        return cleaner_order_comment;
    }

    public void setCleaner_order_comment(cleanerOrderComment cleaner_order_comment) {
        this.cleaner_order_comment = cleaner_order_comment;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public int getService_duration() {
        return service_duration;
    }

    public void setService_duration(int service_duration) {
        this.service_duration = service_duration;
    }

    public Cleaner getCleaner() {
        return cleaner;
    }

    public void setCleaner(Cleaner cleaner) {
        this.cleaner = cleaner;
    }

    public Userinfo getUser() {
        return user;
    }

    public void setUser(Userinfo user) {
        this.user = user;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and this output includes user,
        // create_time and end_time, which parcelling does not keep.
        return "Order [uuid=" + uuid + ", user=" + user + ", cleaner_order_status=" + cleaner_order_status + ", cleaner_order_comment="
                        + cleaner_order_comment + ", create_time=" + create_time + ", begin_time=" + begin_time + ", end_time=" + end_time
                        + ", service_duration=" + service_duration + ", cleaner=" + cleaner + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null and records it, so an order without a cleaner or a review
        // reads back with null in that field.
        dest.writeParcelable(cleaner, 0);
        dest.writeString(uuid);
        dest.writeString(cleaner_order_status);
        dest.writeParcelable(cleaner_order_comment, 0);
        dest.writeString(begin_time);
        dest.writeInt(service_duration);
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }

        @Override
        public Order createFromParcel(Parcel in) {
            Order order = new Order();

            // Reads must follow the write order exactly. The class loader passed in lets
            // readParcelable create the class recorded in the parcel.
            order.cleaner = in.readParcelable(Cleaner.class.getClassLoader());
            order.uuid = in.readString();
            order.cleaner_order_status = in.readString();
            // readParcelable loads the class named in the parcel through the loader passed here,
            // so that loader must be able to see cleanerOrderComment.
            order.cleaner_order_comment = in.readParcelable(Comment.class.getClassLoader());
            order.begin_time = in.readString();
            order.service_duration = in.readInt();
            return order;
        }
    };

    /**
     * Holds one review of an order: its own uuid, the order, cleaner and user it links, its text,
     * its star rating, its time and the reviewer's nickname.
     */
    public static final class cleanerOrderComment implements Parcelable {

        private String uuid;

        private String cleaner_order_uuid;

        private String content;

        private int star_level;

        private String comment_time;

        private String cleaner_uuid;

        private String user_uuid;

        private String nickname;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getCleaner_order_uuid() {
            return cleaner_order_uuid;
        }

        public void setCleaner_order_uuid(String cleaner_order_uuid) {
            this.cleaner_order_uuid = cleaner_order_uuid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStar_level() {
            return star_level;
        }

        public void setStar_level(int star_level) {
            this.star_level = star_level;
        }

        public String getComment_time() {
            return comment_time;
        }

        public void setComment_time(String comment_time) {
            this.comment_time = comment_time;
        }

        public String getCleaner_uuid() {
            return cleaner_uuid;
        }

        public void setCleaner_uuid(String cleaner_uuid) {
            this.cleaner_uuid = cleaner_uuid;
        }

        public String getUser_uuid() {
            return user_uuid;
        }

        public void setUser_uuid(String user_uuid) {
            this.user_uuid = user_uuid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public String toString() {
            // The label printed is cleaner_order_comment, which is the field name used in Order.
            return "cleaner_order_comment [uuid=" + uuid + ", cleaner_order_uuid=" + cleaner_order_uuid + ", content=" + content
                            + ", star_level=" + star_level + ", comment_time=" + comment_time + ", cleaner_uuid=" + cleaner_uuid
                            + ", user_uuid=" + user_uuid + ", nickname=" + nickname + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All eight fields are written, in the same order in which createFromParcel reads them
            // back.
            dest.writeString(uuid);
            dest.writeString(cleaner_order_uuid);
            dest.writeString(content);
            dest.writeInt(star_level);
            dest.writeString(comment_time);
            dest.writeString(cleaner_uuid);
            dest.writeString(user_uuid);
            dest.writeString(nickname);
        }

        public static final Creator<cleanerOrderComment> CREATOR = new Creator<cleanerOrderComment>() {

            @Override
            public cleanerOrderComment[] newArray(int size) {
                return new cleanerOrderComment[size];
            }

            @Override
            public cleanerOrderComment createFromParcel(Parcel source) {
                // The review is filled through its fields directly, without going through the
                // setters.
                cleanerOrderComment comment = new cleanerOrderComment();

                comment.uuid = source.readString();
                comment.cleaner_order_uuid = source.readString();

                comment.content = source.readString();
                comment.star_level = source.readInt();
                comment.comment_time = source.readString();
                comment.cleaner_uuid = source.readString();

                comment.user_uuid = source.readString();
                comment.nickname = source.readString();

                return comment;
            }
        };

    }
}
