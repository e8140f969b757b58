/*
 * Response pairing a ResponseHeader with a body of card details, fee and amount limits, all kept
 * as Strings.
 */
package com.calnovan.client.bean.p2p;

public class P2pVoucherBeen {
	public ResponseHeader header;
	public Body body;
	/**
	 * Non-static inner class, so each Body instance needs an enclosing P2pVoucherBeen.
	 */
	public class Body{
		/**银行代码*/
		public String cardimgurl;
		/**银行名称*/
		public String cardname;
		/**银行卡号*/
		public String cardnum;
		/**手续费*/
		public String counterFee;
		/**最大金额*/
		public String maxamount;
		/**月度额度*/
		public String monthamount;
		/**单笔额度*/
		public String singelmaxamount;
	}
}
