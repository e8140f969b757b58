/*
 * Response pairing a ResponseHeader with a body that nests bound card info, registration info and
 * a status string.
 */
package com.calnovan.client.bean.p2p;

public class UserInforState {
    public ResponseHeader header;
    public Body body;
    
    public class Body{
        public BandCardInfo bandCardInfo;
        public RegisterInfo registerInfo;
        public String status;
        
        /**
         * Card number, bank name and mobile of the bound card; as a non-static inner class it
         * needs an enclosing Body.
         */
        public class BandCardInfo{
            /**卡号*/
            public String cardNo;
            /**银行名称*/
            public String bankName;
            /** 4手机号*/
            public String mobile;
        }
        /**
         * Identity number, real name and registered mobile, also tied to an enclosing Body.
         */
        public class RegisterInfo{
            /**身份证号**/
            public String identifyNum;
            /**真实姓名**/
            public String userName;
            /**注册手机号**/
            public String mobile;
        }
    }
    
}
