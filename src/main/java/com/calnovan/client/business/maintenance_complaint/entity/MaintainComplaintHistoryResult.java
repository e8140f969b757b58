/*
 * Holds a result made of nested plain beans: the outer object wraps a Message, which pairs a Head
 * carrying an error text and three int values with a Lists wrapper around a java.util.List of
 * History records. No method does more than store, return or print a field. Every reference starts
 * null and every int starts at 0 until a setter runs, so callers reading down the chain must check
 * each level for null. Fields share their capitalized names with the nested types, and Java picks
 * the meaning from context.
 */
package com.calnovan.client.business.maintenance_complaint.entity;

import java.util.List;

import unnamed.HistoryItem;

public final class MaintainComplaintHistoryResult
{
    /**
     * The field and its type are both called Message; in the getter and setter the bare name means
     * the field, because in expression position a variable takes precedence over a type with the
     * same simple name.
     */
    private Message Message;

    public Message getMessage()
    {
        return Message;
    }

    public void setMessage(Message message)
    {
        this.Message = message;
    }

    @Override
    public String toString()
    {
        // The text starts with ComplaintResult, as in the submit result class, so a logged line
        // alone does not tell the two apart.
        return "ComplaintResult [Message=" + Message + "]";
    }

    public static final class Message
    {
        /**
         * The field is named like its type Head; declaring it needs no qualification because the
         * declaration's type position can only mean a type.
         */
        private Head Head;

        /**
         * Holds the wrapper around the record list, not the list itself, so reaching records takes
         * getLists().getList().
         */
        private Lists Lists;

        public Head getHead()
        {
            return Head;
        }

        public void setHead(Head head)
        {
            this.Head = head;
        }

        public Lists getLists()
        {
            return Lists;
        }

        public void setLists(Lists lists)
        {
            // This setter has no this. prefix, yet Lists still assigns the field, since a variable
            // obscures a type of the same simple name.
            Lists = lists;
        }

        @Override
        public String toString()
        {
            // String concatenation calls each nested object's toString, so one call prints the
            // whole tree, with null for unset parts.
            return "Message [Head=" + Head + ", Lists=" + Lists + "]";
        }

        public static final class Lists
        {
            /**
             * The declared type resolves to the imported java.util.List, while the bare name List
             * inside getList and setList refers to this field.
             */
            private List<History> List;

            public List<History> getList()
            {
                // Returns the stored list reference itself, so changes the caller makes to the
                // list are seen through this object.
                return List;
            }

            public void setList(List<History> list)
            {
                this.List = list;
            }

            @Override
            public String toString()
            {
                return "Lists [List=" + List + "]";
            }

            /**
             * One history record, usable wherever a HistoryItem is expected. Every attribute,
             * including those named for dates and fees, is kept as a String exactly as set, with
             * no parsing, trimming or validation here.
             */
            public static final class History implements HistoryItem
            {
                private String CustComments;

                private String DealMan;

                private String DealSituation;

                private String DealState;

                private String DispDate;

                private String DispMan;

                private String DispType;

                private String IncidentContent;

                private String IncidentDate;

                private String IncidentFees;

                private String IncidentID;

                private String MainEndDate;

                private String Pic;

                private String RoomSign;

                private String ServiceQuality;

                private String SignDate;

                public String getCustComments()
                {
                    return CustComments;
                }

                public void setCustComments(String custComments)
                {
                    CustComments = custComments;
                }

                public String getDealMan()
                {
                    return DealMan;
                }

                public void setDealMan(String dealMan)
                {
                    DealMan = dealMan;
                }

                public String getDealSituation()
                {
                    return DealSituation;
                }

                public void setDealSituation(String dealSituation)
                {
                    DealSituation = dealSituation;
                }

                public String getDealState()
                {
                    return DealState;
                }

                public void setDealState(String dealState)
                {
                    DealState = dealState;
                }

                public String getDispDate()
                {
                    return DispDate;
                }

                public void setDispDate(String dispDate)
                {
                    DispDate = dispDate;
                }

                public String getDispMan()
                {
                    return DispMan;
                }

                public void setDispMan(String dispMan)
                {
                    DispMan = dispMan;
                }

                public String getDispType()
                {
                    return DispType;
                }

                public void setDispType(String dispType)
                {
                    DispType = dispType;
                }

                public String getIncidentContent()
                {
                    return IncidentContent;
                }

                public void setIncidentContent(String incidentContent)
                {
                    IncidentContent = incidentContent;
                }

                public String getIncidentDate()
                {
                    return IncidentDate;
                }

                public void setIncidentDate(String incidentDate)
                {
                    IncidentDate = incidentDate;
                }

                public String getIncidentFees()
                {
                    return IncidentFees;
                }

                public void setIncidentFees(String incidentFees)
                {
                    IncidentFees = incidentFees;
                }

                public String getIncidentID()
                {
                    return IncidentID;
                }

                public void setIncidentID(String incidentID)
                {
                    IncidentID = incidentID;
                }

                public String getMainEndDate()
                {
                    return MainEndDate;
                }

                public void setMainEndDate(String mainEndDate)
                {
                    MainEndDate = mainEndDate;
                }

                public String getPic()
                {
                    return Pic;
                }

                public void setPic(String pic)
                {
                    Pic = pic;
                }

                public String getRoomSign()
                {
                    return RoomSign;
                }

                public void setRoomSign(String roomSign)
                {
                    RoomSign = roomSign;
                }

                public String getServiceQuality()
                {
                    return ServiceQuality;
                }

                public void setServiceQuality(String serviceQuality)
                {
                    ServiceQuality = serviceQuality;
                }

                public String getSignDate()
                {
                    return SignDate;
                }

                public void setSignDate(String signDate)
                {
                    SignDate = signDate;
                }

                @Override
                public String toString()
                {
                    // Lists all sixteen fields in declaration order; any field never set prints as
                    // null.
                    return "History [CustComments=" + CustComments + ", DealMan=" + DealMan + ", DealSituation="
                            + DealSituation + ", DealState=" + DealState + ", DispDate=" + DispDate + ", DispMan="
                            + DispMan + ", DispType=" + DispType + ", IncidentContent=" + IncidentContent
                            + ", IncidentDate=" + IncidentDate + ", IncidentFees=" + IncidentFees + ", IncidentID="
                            + IncidentID + ", MainEndDate=" + MainEndDate + ", Pic=" + Pic + ", RoomSign=" + RoomSign
                            + ", ServiceQuality=" + ServiceQuality + ", SignDate=" + SignDate + "]";
                }
            }
        }

        /**
         * The int fields default to 0 when never set, which a caller cannot tell apart from an
         * explicit 0.
         */
        public static final class Head
        {
            private String ErrMsg;

            /**
             * Kept as an int rather than a boolean; nothing in this class gives meaning to its
             * values.
             */
            private int IsSucc;

            private int Counts;

            private int PageCount;

            public String getErrMsg()
            {
                return ErrMsg;
            }

            public void setErrMsg(String errMsg)
            {
                ErrMsg = errMsg;
            }

            public int getIsSucc()
            {
                return IsSucc;
            }

            public void setIsSucc(int isSucc)
            {
                IsSucc = isSucc;
            }

            public int getCounts()
            {
                return Counts;
            }

            public void setCounts(int counts)
            {
                Counts = counts;
            }

            public int getPageCount()
            {
                return PageCount;
            }

            public void setPageCount(int pageCount)
            {
                PageCount = pageCount;
            }

            @Override
            public String toString()
            {
                // Prints the error text and the three ints; ErrMsg shows as null when unset.
                return "Head [ErrMsg=" + ErrMsg + ", IsSucc=" + IsSucc + ", Counts=" + Counts + ", PageCount="
                        + PageCount + "]";
            }
        }
    }
}
