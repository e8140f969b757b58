/*
 * Maps a shop reply: a string code and message plus a DataEntity for the shop. DataEntity holds
 * the name, picture, address, phone, hours, counts, freight and discount terms, and a tag list. It
 * is Parcelable, so the whole shop record can be written into a Parcel and rebuilt. The parcel
 * constructor and writeToParcel handle the seventeen strings and the tag list in one fixed order.
 * Every value, times, scores and money included, is a string left for callers to parse.
 */
package com.calnovan.client.business.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reply of /mall/merchant/index.json: one shop.
 */
public class ShopIndexMerchantBean {

    private String code;
    private String msg;
    /**
     * Stays null unless the reply has a data member, so check it before reading the shop.
     */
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

    /**
     * Parcelable: passed to ShopIndexDetailActivity as the "merchantInfo" extra.
     */
    public static class DataEntity implements Parcelable {

        private String merchantName;
        private String merchantPic;
        private String address;
        private String phone;
        /**
         * startTime and endTime are text as the server sends them. No parsing or range check
         * happens here.
         */
        private String startTime;
        private String endTime;
        /**
         * commentScore, goodsNum and orderNum are numbers sent as strings. Convert them before
         * sorting or doing math.
         */
        private String commentScore;
        private String goodsNum;
        private String orderNum;
        /**
         * Four freight strings are passed through as given. Their meaning and units come from the
         * reply.
         */
        private String merchantFreightType;
        private String merchantFreightFee;
        private String merchantFreightPreCondition;
        private String merchantFreightDiscount;
        /**
         * The discount condition, discount price and sufficient condition are text amounts. Parse
         * them before comparing with shoppingCartTotalPrice.
         */
        private String merchantDiscountCondition;
        private String merchantDiscountPrice;
        private String merchantSufficientCondition;
        private String shoppingCartTotalPrice;
        /**
         * Declared as ArrayList so it pairs with createStringArrayList when rebuilt from a Parcel.
         */
        private ArrayList<String> tags;

        /**
         * No-arg constructor kept beside the parcel constructor, so the class can still be created
         * without a Parcel.
         */
        public DataEntity() {
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantPic() {
            return merchantPic;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getCommentScore() {
            return commentScore;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getMerchantFreightType() {
            return merchantFreightType;
        }

        public String getMerchantFreightFee() {
            return merchantFreightFee;
        }

        public String getMerchantFreightPreCondition() {
            return merchantFreightPreCondition;
        }

        public String getMerchantFreightDiscount() {
            return merchantFreightDiscount;
        }

        public String getMerchantDiscountCondition() {
            return merchantDiscountCondition;
        }

        public String getMerchantDiscountPrice() {
            return merchantDiscountPrice;
        }

        public String getMerchantSufficientCondition() {
            return merchantSufficientCondition;
        }

        public String getShoppingCartTotalPrice() {
            return shoppingCartTotalPrice;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: seventeen strings, then
         * the tag list. A new field must be inserted at the same spot in both methods, otherwise
         * later values shift into the wrong fields.
         */
        protected DataEntity(Parcel in) {
            merchantName = in.readString();
            merchantPic = in.readString();
            address = in.readString();
            phone = in.readString();
            startTime = in.readString();
            endTime = in.readString();
            commentScore = in.readString();
            goodsNum = in.readString();
            orderNum = in.readString();
            merchantFreightType = in.readString();
            merchantFreightFee = in.readString();
            merchantFreightPreCondition = in.readString();
            merchantFreightDiscount = in.readString();
            merchantDiscountCondition = in.readString();
            merchantDiscountPrice = in.readString();
            merchantSufficientCondition = in.readString();
            shoppingCartTotalPrice = in.readString();
            // createStringArrayList pairs with writeStringList. A null list written there comes
            // back as null, and an empty one as an empty list.
            tags = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(merchantName);
            dest.writeString(merchantPic);
            dest.writeString(address);
            dest.writeString(phone);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(commentScore);
            dest.writeString(goodsNum);
            dest.writeString(orderNum);
            dest.writeString(merchantFreightType);
            dest.writeString(merchantFreightFee);
            dest.writeString(merchantFreightPreCondition);
            dest.writeString(merchantFreightDiscount);
            dest.writeString(merchantDiscountCondition);
            dest.writeString(merchantDiscountPrice);
            dest.writeString(merchantSufficientCondition);
            dest.writeString(shoppingCartTotalPrice);
            dest.writeStringList(tags);
        }

        /**
         * Android finds this by the name CREATOR to rebuild DataEntity objects, and arrays of
         * them, from a Parcel. Renaming it breaks unparceling.
         */
        public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel source) {
                return new DataEntity(source);
            }

            @Override
            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };
    }
}
