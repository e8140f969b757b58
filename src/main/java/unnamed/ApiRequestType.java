/*
 * Absolute URLs for the p2p endpoints, each made of the base URL plus a fixed path. The base comes
 * from the app.p2pBaseUrl system property, read once at class load, so setting the property later
 * has no effect.
 */
package unnamed;

public class ApiRequestType {

	public static final String BASE_URL = System.getProperty("app.p2pBaseUrl", "http://p2p.example:8080");

	/**
	 * Lowercase names such as this one are aliases that hold the same strings as the capitalised
	 * constants.
	 */
	public static final String baseUrl = BASE_URL;

	public static final String PRODUCT_LIST = BASE_URL + "/product/list";

	public static final String PRODUCT_INFO = BASE_URL + "/product/allInfo";

	public static final String productInvestorsUrl = BASE_URL + "/product/investors";

	public static final String INVESTORS = productInvestorsUrl;

	public static final String LOAN_CONTRACT = BASE_URL + "/product/loanContract";

	public static final String SERVICE_AGREEMENT = BASE_URL + "/product/serviceAgreement";

	public static final String GUARANTEE_CONTRACT = BASE_URL + "/product/guaranteeContract";

	public static final String INCOME_INFO = BASE_URL + "/user/incomeInfo";

	public static final String USER_ASSETS = BASE_URL + "/user/assets";

	/**
	 * Same value as USER_ASSETS, not a separate endpoint.
	 */
	public static final String p2pUrl = USER_ASSETS;

	public static final String USER_PROFIT = BASE_URL + "/user/profit";

	public static final String BID_INFO = BASE_URL + "/user/bidInfo";

	public static final String userBidsUrl = BASE_URL + "/user/allBids";

	public static final String paymentUrl = BASE_URL + "/user/allPayments";

	public static final String FUND_RECORDS = BASE_URL + "/user/fundRecords";

	public static final String POST = BASE_URL + "/user/sendpassword";

	public static final String BANK_RATE = BASE_URL + "/other/bankRate";

	public static final String repayUrl = BASE_URL + "/repayment/list";
}
