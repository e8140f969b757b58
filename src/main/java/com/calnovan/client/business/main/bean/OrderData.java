/*
 * Models the order-detail reply: an int code and message, then an OrderInfo with merchant, status,
 * money and time fields. OrderInfo also holds a GoodsInfo list and an OtherInfo block for the
 * order number, payment and address. Status is the only int in the detail; every price, count and
 * time is text, so screens must parse before doing arithmetic. There are no setters, so the
 * objects keep the reply exactly as parsed.
 */
package com.calnovan.client.business.main.bean;

import java.util.List;

/**
 * Reply of /order/showOrderDetail.json: one order in detail.
 */
public class OrderData {

    private int code;
    private String msg;
    /**
     * Stays null unless the reply has a data member, so check it before use.
     */
    private OrderInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public OrderInfo getData() {
        return data;
    }

    /**
     * remainTime: milliseconds left to pay, as a string.
     */
    public static class OrderInfo {

        private String orderId;
        private String merchantId;
        private String merchantName;
        private String merchantPhone;
        private String platformPhone;
        /**
         * orderStatus carries the number, and orderStatusDesc carries ready-made text for it.
         */
        private int orderStatus;
        private String orderStatusDesc;
        /**
         * orderCommented is a string here, whereas the list reply's commented field is an int.
         */
        private String orderCommented;
        private String createOrderTime;
        /**
         * A value of "90000" means 90 seconds. Parse it with Long.parseLong before starting a
         * countdown, since it is text.
         */
        private String remainTime;
        /**
         * The four prices arrive as text such as "12.50". Parse them as decimals before adding or
         * comparing.
         */
        private String totalOrderPrice;
        private String deliverPrice;
        private String discountPrice;
        private String acturalPayPrice;
        private List<GoodsInfo> goodsList;
        private OtherInfo otherInfo;

        public String getOrderId() {
            return orderId;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantPhone() {
            return merchantPhone;
        }

        public String getPlatformPhone() {
            return platformPhone;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getOrderStatusDesc() {
            return orderStatusDesc;
        }

        public String getOrderCommented() {
            return orderCommented;
        }

        public String getCreateOrderTime() {
            return createOrderTime;
        }

        public String getRemainTime() {
            return remainTime;
        }

        public String getTotalOrderPrice() {
            return totalOrderPrice;
        }

        public String getDeliverPrice() {
            return deliverPrice;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getActuralPayPrice() {
            return acturalPayPrice;
        }

        public List<GoodsInfo> getGoodsList() {
            return goodsList;
        }

        public OtherInfo getOtherInfo() {
            return otherInfo;
        }

        /**
         * GoodsInfo uses goodsPic and the string userBoughtNum. The list reply's Goods instead
         * uses goodsPicUrl and the int goodsNum.
         */
        public static class GoodsInfo {

            private String goodsId;
            private String goodsName;
            private String goodsPic;
            private String goodsPrice;
            private String userBoughtNum;

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsPic() {
                return goodsPic;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public String getUserBoughtNum() {
                return userBoughtNum;
            }
        }

        /**
         * payType: "1" WeChat, "2" Alipay.
         */
        public static class OtherInfo {

            /**
             * orderNo sits beside the enclosing orderId; the two are separate fields.
             */
            private String orderNo;
            private String orderCreateTime;
            private String payType;
            private String payTypeDesc;
            private String remark;
            /**
             * communityName, buildingNo, unitNo and roomNo together give the address. The last
             * three match the fields sent when an address is added.
             */
            private String communityName;
            private String buildingNo;
            private String unitNo;
            private String roomNo;

            public String getOrderNo() {
                return orderNo;
            }

            public String getOrderCreateTime() {
                return orderCreateTime;
            }

            public String getPayType() {
                return payType;
            }

            public String getPayTypeDesc() {
                return payTypeDesc;
            }

            public String getRemark() {
                return remark;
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
        }
    }
}
