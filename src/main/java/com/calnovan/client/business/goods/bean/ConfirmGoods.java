/*
 * Holds the server's reply to building an order: a code and message, then a DataEntity wrapping
 * one ConfirmOrder with its prices, candidate delivery addresses and the goods being bought.
 * ConfirmOrder, Address and Goods are Parcelable, so the whole order can travel between activities
 * in an Intent. Each of them writes its fields to a Parcel in a fixed order, and its Parcel
 * constructor reads them back in that same order. The two lists go through the nested types' own
 * CREATORs. Money amounts stay strings exactly as received; nothing here computes or checks them.
 */
package com.calnovan.client.business.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of /mall/confirmGoods.json: the order built from a cart or a "buy now".
 */
public class ConfirmGoods {

    private String code;
    private String msg;
    /**
     * Nothing in this class assigns it, so getData() may return null and callers reaching
     * getData().getConfirmOrder() must check each step.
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

    public static class DataEntity {

        private ConfirmOrder confirmOrder;

        public ConfirmOrder getConfirmOrder() {
            return confirmOrder;
        }

        /**
         * The order to confirm. Parcelable: passed to ConfirmOrderActivity as the "confirmOrder" extra.
         */
        public static class ConfirmOrder implements Parcelable {

            /**
             * GoodsPurchasePost has matching shoppingCartId, merchantId, totalPrice and payPrice
             * fields for placing this order.
             */
            private String shoppingCartId;
            private String merchantId;
            private String merchantName;
            /**
             * totalPrice, discount, freightFee and payPrice are kept as the server's strings. No
             * arithmetic ties them together here, so payPrice is never recomputed from the others.
             */
            private String totalPrice;
            private String discount;
            private String freightFee;
            private String payPrice;
            /**
             * Either list may be null. writeTypedList and createTypedArrayList carry a null list
             * across a parcel as null, so null survives the trip rather than becoming empty.
             */
            private List<Address> addressList;
            private List<Goods> goodsList;

            /**
             * An explicit no-argument constructor is needed because declaring the Parcel
             * constructor removes Java's default one.
             */
            public ConfirmOrder() {
            }

            public String getShoppingCartId() {
                return shoppingCartId;
            }

            public String getMerchantId() {
                return merchantId;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public String getDiscount() {
                return discount;
            }

            public String getFreightFee() {
                return freightFee;
            }

            public String getPayPrice() {
                return payPrice;
            }

            public List<Address> getAddressList() {
                return addressList;
            }

            public List<Goods> getGoodsList() {
                return goodsList;
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them: seven strings, then the
             * addresses, then the goods. Reordering or adding a field on only one side shifts
             * every later read; for example, discount would come back holding freightFee.
             */
            protected ConfirmOrder(Parcel in) {
                shoppingCartId = in.readString();
                merchantId = in.readString();
                merchantName = in.readString();
                totalPrice = in.readString();
                discount = in.readString();
                freightFee = in.readString();
                payPrice = in.readString();
                // The Address and Goods CREATORs build each element, so those classes must keep
                // their own read and write order in step as well.
                addressList = in.createTypedArrayList(Address.CREATOR);
                goodsList = in.createTypedArrayList(Goods.CREATOR);
            }

            @Override
            public int describeContents() {
                // 0 means the parcel holds no special objects such as file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(shoppingCartId);
                dest.writeString(merchantId);
                dest.writeString(merchantName);
                dest.writeString(totalPrice);
                dest.writeString(discount);
                dest.writeString(freightFee);
                dest.writeString(payPrice);
                // A typed list is written as a count followed by each element's own writeToParcel,
                // with no class names. That is why reading it needs the element type's CREATOR.
                dest.writeTypedList(addressList);
                dest.writeTypedList(goodsList);
            }

            /**
             * Android finds this public static field by the name CREATOR when unparcelling, so
             * renaming it or making it non-static breaks reading the order back from an Intent.
             */
            public static final Creator<ConfirmOrder> CREATOR = new Creator<ConfirmOrder>() {
                @Override
                public ConfirmOrder createFromParcel(Parcel source) {
                    return new ConfirmOrder(source);
                }

                @Override
                public ConfirmOrder[] newArray(int size) {
                    // Used when a parcel holds an array of orders; every element starts as null.
                    return new ConfirmOrder[size];
                }
            };

            /**
             * One delivery address offered for the order. It splits the location into community,
             * building, unit and room, as AddOrderAddressPost does, and adds an id plus the
             * recipient's uName and uPhone.
             */
            public static class Address implements Parcelable {

                private String id;
                private String communityName;
                private String buildingNo;
                private String unitNo;
                private String roomNo;
                private String uName;
                private String uPhone;

                public Address() {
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

                public String getuName() {
                    return uName;
                }

                public String getuPhone() {
                    return uPhone;
                }

                /**
                 * Reads seven strings in the same order writeToParcel uses, with id first.
                 */
                protected Address(Parcel in) {
                    id = in.readString();
                    communityName = in.readString();
                    buildingNo = in.readString();
                    unitNo = in.readString();
                    roomNo = in.readString();
                    uName = in.readString();
                    uPhone = in.readString();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(id);
                    dest.writeString(communityName);
                    dest.writeString(buildingNo);
                    dest.writeString(unitNo);
                    dest.writeString(roomNo);
                    dest.writeString(uName);
                    dest.writeString(uPhone);
                }

                public static final Creator<Address> CREATOR = new Creator<Address>() {
                    @Override
                    public Address createFromParcel(Parcel source) {
                        return new Address(source);
                    }

                    @Override
                    public Address[] newArray(int size) {
                        return new Address[size];
                    }
                };
            }

            /**
             * GoodsPurchasePost reuses this type for purchaseGoodsList, so any field added here
             * also becomes part of each purchased item there.
             */
            public static class Goods implements Parcelable {

                private String goodsId;
                private String goodsName;
                private String goodsPic;
                /**
                 * Kept as text; nothing here parses it as a number.
                 */
                private String purchaseNum;

                public Goods() {
                }

                public String getGoodsId() {
                    return goodsId;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public String getGoodsPic() {
                    return goodsPic;
                }

                public String getPurchaseNum() {
                    return purchaseNum;
                }

                /**
                 * Reads four strings in writeToParcel's order.
                 */
                protected Goods(Parcel in) {
                    goodsId = in.readString();
                    goodsName = in.readString();
                    goodsPic = in.readString();
                    purchaseNum = in.readString();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(goodsId);
                    dest.writeString(goodsName);
                    dest.writeString(goodsPic);
                    dest.writeString(purchaseNum);
                }

                public static final Creator<Goods> CREATOR = new Creator<Goods>() {
                    @Override
                    public Goods createFromParcel(Parcel source) {
                        return new Goods(source);
                    }

                    @Override
                    public Goods[] newArray(int size) {
                        return new Goods[size];
                    }
                };
            }
        }
    }
}
