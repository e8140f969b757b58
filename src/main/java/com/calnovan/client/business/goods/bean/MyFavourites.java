/*
 * Holds the user's favourite goods as received: a DataEntity wrapping a list of FavouriteGoods.
 * FavouriteGoods sits at the top level rather than inside DataEntity, so it is referred to as
 * MyFavourites.FavouriteGoods. Prices are strings. Unlike the other replies, this type has no code
 * or msg field.
 */
package com.calnovan.client.business.goods.bean;

import java.util.List;

/**
 * Reply of /user/myFavourites.json.
 */
public class MyFavourites {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<FavouriteGoods> favouriteGoodsList;

        public List<FavouriteGoods> getFavouriteGoodsList() {
            return favouriteGoodsList;
        }
    }

    public static class FavouriteGoods {

        private String goodsId;
        private String goodsName;
        private String goodsPic;
        private String merchantName;
        private String price;
        private String origPrice;

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPic() {
            return goodsPic;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getPrice() {
            return price;
        }

        public String getOrigPrice() {
            return origPrice;
        }
    }
}
