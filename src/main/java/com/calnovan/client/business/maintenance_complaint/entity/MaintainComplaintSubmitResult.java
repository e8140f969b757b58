/*
 * Carries the reply to a submission as plain beans: the outer object wraps a Message holding an
 * IncidentID string and a Head with an error text and an int status. Setters store values as
 * given, and getters return them unchecked.
 */
package com.calnovan.client.business.maintenance_complaint.entity;

public final class MaintainComplaintSubmitResult
{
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
        // The label reads ComplaintResult, the same as in the history result class.
        return "ComplaintResult [Message=" + Message + "]";
    }

    public static final class Message
    {
        /**
         * Kept as a String as set; it stays null when the reply contained none.
         */
        private String IncidentID;

        private Head Head;

        public String getIncidentID()
        {
            return IncidentID;
        }

        public void setIncidentID(String incidentID)
        {
            this.IncidentID = incidentID;
        }

        public Head getHead()
        {
            return Head;
        }

        public void setHead(Head head)
        {
            this.Head = head;
        }

        @Override
        public String toString()
        {
            return "Message [IncidentID=" + IncidentID + ", Head=" + Head + "]";
        }

        public static final class Head
        {
            private String ErrMsg;

            /**
             * Defaults to 0 until set; this class gives no meaning to its values.
             */
            private int IsSucc;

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

            @Override
            public String toString()
            {
                return "Head [ErrMsg=" + ErrMsg + ", IsSucc=" + IsSucc + "]";
            }
        }
    }
}
