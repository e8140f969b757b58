/*
 * Extends BaseResponse with a Result that describes one rental property in full: flat string
 * attributes, two lists of SecondhandOrRentHouse entries, and lists of tags, facilities, pictures
 * and ReserveRent bookings. Tag, Facility, Pics and ReserveRent are sibling inner classes of the
 * outer bean, not of Result.
 */
package com.calnovan.client.bean.apartment;

import java.io.Serializable;
import java.util.ArrayList;

public class RentHouseDetail extends BaseResponse {

    public Result result;

    public class Result {

        public String propertyId;

        public String publisherId;

        public String publishTime;

        public String headId;

        public String floor;

        public String totalFloor;

        public String faceCode;

        public String years;

        public String price;

        /**
         * similarProperty comes with similarPropertiesNum and sameRegionId with sameRegionNum;
         * nothing here checks that a count equals its list's size.
         */
        public ArrayList<SecondhandOrRentHouse> similarProperty;

        public String sourceType;

        public String address;

        public String imUuid;

        public String commissionType;

        public String room;

        /**
         * Coordinates are strings and must be parsed before use; a null or malformed value fails
         * at that parse.
         */
        public String longitude;

        public String regionId;

        public String regionName;

        public String status;

        public String apartmentOne;

        public String apartmentTwo;

        public String apartmentThree;

        public String meterSquare;

        public String buildingNo;

        public String unitNo;

        public String leaseType;

        public String leaseTypeName;

        public String ownerTel;

        public String commission;

        public String houseType;

        public String houseTypeName;

        public String ownerName;

        public String sameRegionNum;

        public String totalLookNum;

        public String propertyExpenses;

        public String similarPropertiesNum;

        /**
         * Holds a list of SecondhandOrRentHouse entries rather than a single id.
         */
        public ArrayList<SecondhandOrRentHouse> sameRegionId;

        public String latitude;

        public String useLookNum;

        public String rentType;

        public String houseDescription;

        public String rentTypeName;

        public String propertyRight;

        public String decoration;

        public String decorationName;

        public ArrayList<Tag> tags;

        public ArrayList<Facility> facilities;

        public ArrayList<Pics> pics;

        public ArrayList<ReserveRent> reserveRent;
    }

    /**
     * The only nested type in this file that implements Serializable.
     */
    public class ReserveRent implements Serializable {
        public String recommendTel;

        public String visitTime;

        public String flowStatusName;

        public String propertyId;

        public String reserveRentId;

        public String recommendName;

        public String customerTel;

        public String customerName;

        public String flowStatus;
    }

    /**
     * Has picId and picDescription, whereas PublishLease.Pics has picId and description, so the
     * two types don't match field by field.
     */
    public class Pics {
        public String picId;

        public String picDescription;
    }

    /**
     * Tag and Facility have identical fields but are distinct types and can't be interchanged.
     */
    public class Tag {
        public String name;
        public String id;
    }

    public class Facility {
        public String name;
        public String id;
    }

}
