/*
 * Data model for a shopping cart listing response: a code and a message at the top, then a data
 * block holding a list of per-merchant carts, each with its own goods list. Every value except the
 * per-item selection flag is a String, so prices, counts and states stay as sent and callers must
 * parse them themselves. Only the goods entries implement Parcelable, so they alone can be written
 * into a Parcel. The selection flag travels through that Parcel even though JSON mapping leaves it
 * alone.
 */
package com.calnovan.client.business.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartListBean {

    private final static String TAG = "ShoppingCartListBean";

    /**
     * The status code is kept as a String; IShoppingCartListImpl treats only "1" as success and
     * otherwise passes this code with msg to onFail.
     */
    private String code;
    private String msg;
    /**
     * Passed as is to the listener on a "1" code, so a listener may get null when the response has
     * no data key.
     */
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Payload wrapper whose only content is the list of merchant carts.
     */
    public static class DataEntity {

        /**
         * Stays null if the response omits the list; order follows the order of the JSON array.
         */
        private List<ShoppingCartEntity> shoppingCarts;

        public List<ShoppingCartEntity> getShoppingCarts() {
            return shoppingCarts;
        }

        public void setShoppingCarts(List<ShoppingCartEntity> shoppingCarts) {
            this.shoppingCarts = shoppingCarts;
        }

        /**
         * One cart entry that groups merchant-level String fields with that cart's goods list.
         */
        public static class ShoppingCartEntity {

            /**
             * None of these Strings is parsed or checked here, and any key missing from the JSON
             * leaves its field null, so code doing arithmetic on prices or conditions must handle
             * null and non-numeric text.
             */
            private String merchantState;
            private String merchantDiscountCondition;
            private String merchantDiscountPrice;
            private String merchantId;
            private String merchantName;
            private String merchantFreightType;
            private String merchantFreightPreCondition;
            private String merchantFreightDiscount;
            private String merchantFreightFee;
            /**
             * ConfirmGoodsPost has a shoppingCartId field of the same type, which this value can
             * fill.
             */
            private String shoppingCartId;
            private String totalPrice;
            private String totalPriceWithoutDiscount;
            private String discount;
            private String merchantSufficientCondition;

            /**
             * Its ArrayList type matches Android's ArrayList-typed Parcelable list methods. The
             * getter hands back this same list object, not a copy, so edits such as toggling an
             * item's check flag are seen by every holder of this cart.
             */
            private ArrayList<GoodsInShoppingCartEntity> goodsInShoppingCarts;

            public String getMerchantState() {
                return merchantState;
            }

            public void setMerchantState(String merchantState) {
                this.merchantState = merchantState;
            }

            public String getMerchantDiscountCondition() {
                return merchantDiscountCondition;
            }

            public void setMerchantDiscountCondition(
                    String merchantDiscountCondition) {
                this.merchantDiscountCondition = merchantDiscountCondition;
            }

            public String getMerchantDiscountPrice() {
                return merchantDiscountPrice;
            }

            public void setMerchantDiscountPrice(String merchantDiscountPrice) {
                this.merchantDiscountPrice = merchantDiscountPrice;
            }

            public String getMerchantId() {
                return merchantId;
            }

            public void setMerchantId(String merchantId) {
                this.merchantId = merchantId;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public String getMerchantFreightType() {
                return merchantFreightType;
            }

            public void setMerchantFreightType(String merchantFreightType) {
                this.merchantFreightType = merchantFreightType;
            }

            public String getMerchantFreightPreCondition() {
                return merchantFreightPreCondition;
            }

            public void setMerchantFreightPreCondition(
                    String merchantFreightPreCondition) {
                this.merchantFreightPreCondition = merchantFreightPreCondition;
            }

            public String getMerchantFreightDiscount() {
                return merchantFreightDiscount;
            }

            public void setMerchantFreightDiscount(String merchantFreightDiscount) {
                this.merchantFreightDiscount = merchantFreightDiscount;
            }

            public String getMerchantFreightFee() {
                return merchantFreightFee;
            }

            public void setMerchantFreightFee(String merchantFreightFee) {
                this.merchantFreightFee = merchantFreightFee;
            }

            public String getShoppingCartId() {
                return shoppingCartId;
            }

            public void setShoppingCartId(String shoppingCartId) {
                this.shoppingCartId = shoppingCartId;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(String totalPrice) {
                this.totalPrice = totalPrice;
            }

            public String getTotalPriceWithoutDiscount() {
                return totalPriceWithoutDiscount;
            }

            public void setTotalPriceWithoutDiscount(
                    String totalPriceWithoutDiscount) {
                this.totalPriceWithoutDiscount = totalPriceWithoutDiscount;
            }

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public String getMerchantSufficientCondition() {
                return merchantSufficientCondition;
            }

            public void setMerchantSufficientCondition(
                    String merchantSufficientCondition) {
                this.merchantSufficientCondition = merchantSufficientCondition;
            }


            public ArrayList<GoodsInShoppingCartEntity> getGoodsInShoppingCarts() {
                return goodsInShoppingCarts;
            }

            public void setGoodsInShoppingCarts(ArrayList<GoodsInShoppingCartEntity> goodsInShoppingCarts) {
                this.goodsInShoppingCarts = goodsInShoppingCarts;
            }


            /**
             * One line item in a cart. Its Parcel format is seven Strings in declaration order
             * followed by one byte for the check flag; writeToParcel and the Parcel constructor
             * must keep that exact sequence, or fields shift into each other when read back.
             */
            public static class GoodsInShoppingCartEntity implements Parcelable {
                private String goodsPic;
                private String goodsId;
                private String goodsName;
                private String goodsPrice;
                private String goodsNum;
                private String goodsStock;
                private String goodsAvailable;
                /**
                 * Selection state. Being transient, it is skipped by Java serialization and by
                 * Gson under default settings, so it is false on freshly parsed items, yet
                 * writeToParcel still carries it.
                 */
                private transient boolean isCheck;

                public String getGoodsPic() {
                    return goodsPic;
                }

                public void setGoodsPic(String goodsPic) {
                    this.goodsPic = goodsPic;
                }

                public boolean isCheck() {
                    return isCheck;
                }

                public void setIsCheck(boolean isCheck) {
                    this.isCheck = isCheck;
                }

                public String getGoodsId() {
                    return goodsId;
                }

                public void setGoodsId(String goodsId) {
                    this.goodsId = goodsId;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                public String getGoodsPrice() {
                    return goodsPrice;
                }

                public void setGoodsPrice(String goodsPrice) {
                    this.goodsPrice = goodsPrice;
                }

                public String getGoodsNum() {
                    return goodsNum;
                }

                public void setGoodsNum(String goodsNum) {
                    this.goodsNum = goodsNum;
                }

                public String getGoodsStock() {
                    return goodsStock;
                }

                public void setGoodsStock(String goodsStock) {
                    this.goodsStock = goodsStock;
                }

                public String getGoodsAvailable() {
                    return goodsAvailable;
                }

                public void setGoodsAvailable(String goodsAvailable) {
                    this.goodsAvailable = goodsAvailable;
                }


                /**
                 * Returns zero because the Parcel holds only Strings and a byte, with no file
                 * descriptors.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Parcel.writeString accepts null, so fields absent from the JSON round-trip as
                 * null; the flag becomes byte 1 or 0.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.goodsPic);
                    dest.writeString(this.goodsId);
                    dest.writeString(this.goodsName);
                    dest.writeString(this.goodsPrice);
                    dest.writeString(this.goodsNum);
                    dest.writeString(this.goodsStock);
                    dest.writeString(this.goodsAvailable);
                    dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
                }

                /**
                 * Declaring the Parcel constructor removes Java's implicit no-argument
                 * constructor, so this one is spelled out for callers that build empty items.
                 */
                public GoodsInShoppingCartEntity() {
                }

                /**
                 * Reads in the same order that writeToParcel wrote; CREATOR below calls it, which
                 * is why it can stay protected rather than public.
                 */
                protected GoodsInShoppingCartEntity(Parcel in) {
                    this.goodsPic = in.readString();
                    this.goodsId = in.readString();
                    this.goodsName = in.readString();
                    this.goodsPrice = in.readString();
                    this.goodsNum = in.readString();
                    this.goodsStock = in.readString();
                    this.goodsAvailable = in.readString();
                    // Any nonzero byte reads as true, so the 1 written above restores true and 0
                    // restores false.
                    this.isCheck = in.readByte() != 0;
                }

                /**
                 * Android finds this static field by its name CREATOR to rebuild items from a
                 * Parcel, for example when a list of them is read back from an Intent extra.
                 */
                public static final Creator<GoodsInShoppingCartEntity> CREATOR = new Creator<GoodsInShoppingCartEntity>() {
                    @Override
                    public GoodsInShoppingCartEntity createFromParcel(Parcel source) {
                        return new GoodsInShoppingCartEntity(source);
                    }

                    @Override
                    public GoodsInShoppingCartEntity[] newArray(int size) {
                        return new GoodsInShoppingCartEntity[size];
                    }
                };
            }
        }
    }
}
